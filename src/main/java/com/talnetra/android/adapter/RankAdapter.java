/*
 * Standings list that also shows the group chooser with GroupChooserViewHolder, the same holder
 * and layout StatsAdapter uses for ITEMTYPE_CLUB_GROUPS.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.GroupChooserViewHolder;

public class RankAdapter extends StandingsAdapter {

    public RankAdapter(RecyclerFragment recyclerFragment) {
        super(recyclerFragment);
    }

    /**
     * Adds the group chooser row, type 10003; all other types are created by StandingsAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEMTYPE_CLUB_GROUPS) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The view is inflated with attachToRoot false, and the RecyclerView adds it to parent
            // itself.
            return new GroupChooserViewHolder(this, inflater.inflate(R.layout.viewholder_club_competition_chooser,
                    parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
