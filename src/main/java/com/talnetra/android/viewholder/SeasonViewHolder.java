/*
 * Shows a season string from the chooser adapter; the row has no click handling and no selection
 * highlight.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.club.fragments.CompetitionChooserDialog;

public class SeasonViewHolder extends BaseViewHolder {

	private final TextView seasonView;
	private CompetitionChooserDialog.CompetitionChooserAdapter selector;

	public SeasonViewHolder(CompetitionChooserDialog.CompetitionChooserAdapter selector, View itemView) {
		// Null adapter, so the base context helpers must not be used.
		super(null, itemView);

		this.selector = selector;
		
		this.seasonView = (TextView)itemView.findViewById(R.id.season);
	}

	@Override
	public void bind(int position) {
		String season = (String)selector.getItem(position);

		this.seasonView.setText(season);
	}
}
