/*
 * Shows the currently chosen competition of a chooser fragment and opens a
 * CompetitionChooserDialog on tap. bind takes the adapter's fragment as the selection listener and
 * shows its "all" label when nothing is selected; otherwise it searches the groups JSON for the
 * competition matching the selected id and type. onClick packs the groups, the selection and the
 * all label into the dialog's arguments and makes the same fragment the dialog's listener.
 */
package com.talnetra.android.viewholder;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.club.fragments.CompetitionChooserDialog;
import com.talnetra.android.support.AnalyticsTrackerHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChooserViewHolder extends BaseViewHolder implements View.OnClickListener {

	private TextView nameView;
	private CompetitionChooserDialog.CompetitionSelectionListener chooser;
	
	public GroupChooserViewHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);
		
		this.nameView = (TextView)itemView.findViewById(R.id.group_chooser_name);
		this.itemView.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		// Stored here and used by onClick, so bind must run before the row can be tapped.
		this.chooser = (CompetitionChooserDialog.CompetitionSelectionListener)adapter.getFragment();
		final Integer id = this.chooser.getSelectedItemId();
		final String type = this.chooser.getSelectedItemType();
		
		// -1 means there is no all label, so a null type then falls through to the search.
		if (type == null && this.chooser.getAllLabelRes() != -1) {
			this.nameView.setText(this.chooser.getAllLabelRes());
		}
		else {
			try {
				final JSONArray groups = this.chooser.getCompetitions();
				
				for (int i = 0, groupCount = groups.length(); i < groupCount; i++) {
					final JSONObject group = groups.getJSONObject(i);
					final JSONArray competitions = group.getJSONArray("competitions");
					
					for (int ii = 0, competitionCount = competitions.length(); ii < competitionCount; ii++) {
						final JSONObject competition = competitions.getJSONObject(ii);
						
						// Both id and type must match; the Integer id is unboxed here, so it must
						// not be null when this branch runs.
						if ((competition.getInt("id") == id) && competition.getString("type").equals(type)) {
							final Resources resources = getContext().getResources();
							final String comText =  resources.getString(
									R.string.club_competition_chooser_group_chooser_name,
									group.getString("name"),
									competition.getString("name"));
							this.nameView.setText(comText);
							// Stops at the first match; with no match the label keeps its previous
							// text.
							return;
						}
					}
				}
			} catch (JSONException e) {
				// A malformed groups structure is reported to analytics as a fatal exception,
				// leaving the label unchanged.
				AnalyticsTrackerHolder.getTracker(getContext())
						.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new StandardExceptionParser(getContext(), null).getDescription(Thread.currentThread().getName(), e))
								.setFatal(true)
								.build());

			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			final Bundle args = new Bundle();
			args.putString("groups", this.chooser.getCompetitions().toString());
			args.putString("selectedItemType", this.chooser.getSelectedItemType());
			args.putInt("selectedItemId", this.chooser.getSelectedItemId());
			args.putInt("allItem", this.chooser.getAllLabelRes());
			
			final CompetitionChooserDialog dialog = new CompetitionChooserDialog();
			dialog.setArguments(args);
			dialog.setListener(this.chooser);
			dialog.show(this.chooser.getFragmentManager(), CompetitionChooserDialog.class.getName());
		}
		catch (JSONException e) {
			AnalyticsTrackerHolder.getTracker(getContext())
					.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new StandardExceptionParser(getContext(), null).getDescription(Thread.currentThread().getName(), e))
							.setFatal(true)
							.build());

		}
	}

}
