/*
 * Fills one statistics row with a label resource and the total, home and away values of the
 * adapter's ClubStats item.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.ClubStats;

import org.json.JSONException;

public class StatRowViewHolder extends BaseViewHolder {

	private final TextView statNameView;
	private final TextView totalView;
	private final TextView homeView;
	private final TextView awayView;

	public StatRowViewHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);
		
		this.statNameView = (TextView)itemView.findViewById(R.id.statName);
		this.totalView = (TextView)itemView.findViewById(R.id.statTotal);
		this.homeView = (TextView)itemView.findViewById(R.id.statHome);
		this.awayView = (TextView)itemView.findViewById(R.id.statAway);
	}

	@Override
	public void bind(int position) {
		final ClubStats clubStats = (ClubStats)this.adapter.getItem(position);
		
		// A JSONException from any getter stops the fills, leaving the later views with their
		// earlier text.
		try {
			this.statNameView.setText(clubStats.getStatLabelResId());
			this.totalView.setText(clubStats.getTotal());
			this.homeView.setText(clubStats.getHome());
			this.awayView.setText(clubStats.getAway());
		} catch (JSONException e) { }
	}
}
