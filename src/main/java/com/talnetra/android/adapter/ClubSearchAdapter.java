/*
 * Search results list that adds holders for club, venue and search section rows on top of the base
 * adapter's common rows.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.ClubViewHolder;
import com.talnetra.android.viewholder.SectionHolder;
import com.talnetra.android.viewholder.VenueViewHolder;

public class ClubSearchAdapter extends BaseAdapter {

    public ClubSearchAdapter(RecyclerFragment f) {
        super(f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the three search types are handled here; every other type, header included, goes to
        // BaseAdapter.onCreateViewHolder, which returns null for ids neither class knows.
        if (viewType == ITEMTYPE_CLUB_CLUB) {
            return new ClubViewHolder(this,  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_club, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_VENUE) {
            return new VenueViewHolder(this,  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_venue, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_SEARCHSECTION) {
            return new SectionHolder(this,  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_search_more, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }
}
