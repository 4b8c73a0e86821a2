/*
 * Club statistics list on BaseAdapter. ITEMTYPE_CLUB_GROUPS shows the group chooser, 10027 a
 * statistic row and 10034 a header row held by BlankViewHolder. All remaining types go to
 * BaseAdapter.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.BlankViewHolder;
import com.talnetra.android.viewholder.GroupChooserViewHolder;
import com.talnetra.android.viewholder.StatRowViewHolder;

public class StatsAdapter extends BaseAdapter {

    public StatsAdapter(RecyclerFragment recyclerFragment) {
        super(recyclerFragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The chooser type is a named constant, unlike the numeric types below, and RankAdapter
        // shares it along with the same holder and layout.
        if (viewType == ITEMTYPE_CLUB_GROUPS) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new GroupChooserViewHolder(this, inflater.inflate(R.layout.viewholder_club_competition_chooser,
                    parent, false));
        } else if (viewType == 10027) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new StatRowViewHolder(this, inflater.inflate(R.layout.viewholder_club_stat,
                    parent, false));
        } else if (viewType == 10034) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new BlankViewHolder(this, inflater.inflate(R.layout.viewholder_club_stat_header, parent, false));
        }
        // Anything not matched above is created by BaseAdapter.
        return super.onCreateViewHolder(parent, viewType);
    }
}
