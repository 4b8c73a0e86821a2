/*
 * Shows a one-line summary from the adapter item at the bound position, whose check-in, venue and
 * match counts fill a single formatted string resource.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.CheckinStatsModel;

public class CheckinStatsViewHolder extends BaseViewHolder
{
    private TextView statsText;

    public CheckinStatsViewHolder(BaseAdapter adapter, View view)
    {
        super(adapter, view);

        this.statsText = (TextView) view.findViewById(R.id.text);
    }

    @Override
    public void bind(final int position)
    {
        CheckinStatsModel checkinStatsModel = (CheckinStatsModel) this.adapter.getItem(position);
        // The three counts are passed in the order check-in, venue, match, so the placeholders in
        // the string resource must follow that order.
        this.statsText.setText(this.getContext().getString(R.string.user_checkins_fragment_stats, checkinStatsModel.getCheckinCount(), checkinStatsModel.getVenueCount(), checkinStatsModel.getMatchCount()));
    }
}
