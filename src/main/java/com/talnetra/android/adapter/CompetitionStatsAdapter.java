/*
 * Creates the view holders for competition statistics rows: 10035 the choice spinner, 10037 the
 * title row and 10036 a club statistic row. Every other view type falls back to ScheduleAdapter,
 * so schedule rows can share this list.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.ChoiceSpinnerHolder;
import com.talnetra.android.viewholder.ClubStatHolder;
import com.talnetra.android.viewholder.NameHolder;

public class CompetitionStatsAdapter extends ScheduleAdapter {

    public CompetitionStatsAdapter(RecyclerFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates against parent with attachToRoot false, so the RecyclerView
        // attaches the view itself. Each holder receives this adapter.
        if (viewType == 10035) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ChoiceSpinnerHolder(this, inflater.inflate(R.layout.viewholder_competition_stats_choices,
                    parent, false));
        } else if (viewType == 10037) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new NameHolder(this, inflater.inflate(R.layout.viewholder_competition_stats_title,
                    parent, false));
        } else if (viewType == 10036) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ClubStatHolder(this, inflater.inflate(R.layout.viewholder_competition_stats_club,
                    parent, false));
        }
        // Types not matched above are created by ScheduleAdapter.
        return super.onCreateViewHolder(parent, viewType);
    }
}
