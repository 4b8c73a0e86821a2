/*
 * Match wall list that passes one MatchDetail to its statistics row. It creates the stats row for
 * type 10010 and the stat chooser row for type 10040, and leaves other types to ScheduleAdapter.
 * It can also remove everything below the chooser.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model2.MatchDetail;
import com.talnetra.android.viewholder.ChooserHolder;
import com.talnetra.android.viewholder.StatsHolder;

public class MatchWallAdapter extends ScheduleAdapter {

    private com.talnetra.android.model2.MatchDetail match;

    public MatchWallAdapter(RecyclerFragment fragment, MatchDetail match) {
        super(fragment);
        this.match = match;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10010) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new StatsHolder(this, match, inflater.inflate(R.layout.viewholder_match_stats,
                    parent, false));
        } else if (viewType == 10040) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ChooserHolder(this, inflater.inflate(R.layout.viewholder_match_stat_chooser,
                    parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Removes every item that follows the stat chooser row.
     */
    public void removeItemsAfterChooser() {
        int count = getItemCount();
        int lastPosition = -1;
        // The loop runs count times but always removes the same index, because each removal shifts
        // the next item into lastPosition + 1. With five items and the chooser at 1, passes 2, 3
        // and 4 each remove index 2, leaving two items. If no chooser row exists, nothing is
        // removed.
        for (int position = 0; position < count; position++) {
            if (lastPosition > -1) {
                removeItem(lastPosition + 1);
            } else if (getItemViewType(position) == 10040) {
                lastPosition = position;
            }
        }
    }
}
