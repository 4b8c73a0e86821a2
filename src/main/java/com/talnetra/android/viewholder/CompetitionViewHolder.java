/*
 * Binds one competition in the chooser list from its JSON object, remembers its type and id,
 * highlights the selected index, and reports the remembered type and id to the chooser adapter
 * when tapped.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.club.fragments.CompetitionChooserDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionViewHolder extends BaseViewHolder implements View.OnClickListener {

	private final TextView competitionView;
	private CompetitionChooserDialog.CompetitionChooserAdapter selector;
	private String competitionType;
	private int competitionId;

	public CompetitionViewHolder(CompetitionChooserDialog.CompetitionChooserAdapter selector, View itemView) {
		// Null adapter, so the base context helpers are unusable here.
		super(null, itemView);

		this.selector = selector;
		
		this.competitionView = (TextView)itemView.findViewById(R.id.competition);
		
		itemView.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		JSONObject json = (JSONObject)this.selector.getItem(position);

		try {
			this.competitionView.setText(json.getString("name"));

			// If name, type or id is missing, the later fields keep values from a previous bind,
			// and a click would report those.
			this.competitionType = json.getString("type");
			this.competitionId = json.getInt("id");
		} catch (JSONException e) { }

		if (this.selector.getSelectedIndex() == position) {
			this.itemView.setBackgroundResource(R.drawable.background_active);
		}
		else {
			this.itemView.setBackgroundResource(R.drawable.background);
		}
	}

	@Override
	public void onClick(View v) {
		this.selector.notifySelected(this.competitionType, this.competitionId);
	}
}
