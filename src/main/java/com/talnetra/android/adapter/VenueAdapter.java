/*
 * Venue list on BaseAdapter: rows of view type 10043 use VenueHolder with the home venue layout,
 * and every other type comes from BaseAdapter.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.VenueHolder;

public class VenueAdapter extends BaseAdapter {

    public VenueAdapter(RecyclerFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10043) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against parent without attaching, so the RecyclerView adds the view itself
            // when it lays out the holder.
            return new VenueHolder(this, inflater.inflate(R.layout.viewholder_home_venue, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
