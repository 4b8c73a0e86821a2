/*
 * Club ranking list that maps standing rows to ClubRankViewHolder with the viewholder_rank_club
 * layout and leaves all other view types to BaseAdapter.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.ClubRankViewHolder;

public class RankClubAdapter extends BaseAdapter {

    public RankClubAdapter(RecyclerFragment f) {
        super(f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // StandingsAdapter maps this same type id to a different holder and layout.
        if (viewType == ITEMTYPE_STANDING) {
            return new ClubRankViewHolder(this,  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_rank_club, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

}
