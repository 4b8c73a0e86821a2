/*
 * Per-user results list that maps result rows to MatchResultViewHolder and the stats row to
 * UserResultsStatsViewHolder, leaving other view types to BaseAdapter.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.MatchResultViewHolder;
import com.talnetra.android.viewholder.UserResultsStatsViewHolder;

public class UserResultsAdapter extends BaseAdapter {

    public UserResultsAdapter(RecyclerFragment f) {
        super(f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Layouts are inflated with attachToRoot false, so the RecyclerView attaches the views
        // itself.
        if (viewType == ITEMTYPE_USER_RESULT) {
            return new MatchResultViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_user_result, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_USER_RESULTS_STATS) {
            return new UserResultsStatsViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_user_results_stats, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

}
