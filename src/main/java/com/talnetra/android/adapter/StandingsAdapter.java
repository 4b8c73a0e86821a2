/*
 * Standings table list that maps standing rows to StandingHolder and the rank header row to
 * EmptyViewHolder, passing every other view type to BaseAdapter.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.EmptyViewHolder;
import com.talnetra.android.viewholder.StandingHolder;

public class StandingsAdapter extends BaseAdapter {

    public StandingsAdapter(RecyclerFragment f) {
        super(f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // RankClubAdapter maps this same type id to another holder and layout.
        if (viewType == ITEMTYPE_STANDING) {
            return new StandingHolder(this,  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_rank, viewGroup, false));
        }
        else if (viewType == BaseAdapter.ITEMTYPE_RANK_HEADER) {
            return new EmptyViewHolder(this,  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_rank_table_header, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }
}
