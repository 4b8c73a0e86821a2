/*
 * Competition overview list built on ScheduleAdapter. Type 10044 gives a photo grid, 10007 a title
 * and value statistic, and 10008 a club statistic. Each holder receives this adapter and an
 * unattached view.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.ClubStatViewHolder;
import com.talnetra.android.viewholder.ImageGridHolder;
import com.talnetra.android.viewholder.TitleValueHolder;

public class RoundHomeAdapter extends ScheduleAdapter {

    public RoundHomeAdapter(RecyclerFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10044) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ImageGridHolder(this, inflater.inflate(R.layout.viewholder_competition_photos,
                    parent, false));
        } else if (viewType == 10007) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TitleValueHolder(this, inflater.inflate(R.layout.viewholder_competition_stat, parent, false));

        } else if (viewType == 10008) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ClubStatViewHolder(this, inflater.inflate(R.layout.viewholder_competition_club_stat, parent, false));
        }
        // Any type not matched above is created by ScheduleAdapter, so its rows can appear in the
        // same list as these statistics.
        return super.onCreateViewHolder(parent, viewType);
    }
}
