/*
 * Binds one row of a standings table from a JSON object: rank, club logo and name, match counts,
 * goals, points and the form of up to five last matches. The row for the active club is drawn in
 * bold on its own background. The club id read during bind is kept, so a tap on the row opens the
 * club screen for the club last bound.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.BadgeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandingHolder extends BaseViewHolder implements View.OnClickListener {
	private final TextView positionText;
	private final ImageView logo;
	private final TextView nameText;
	private final TextView playedText;
	private final TextView winsText;
	private final TextView drawsText;
	private final TextView lossText;
	private final TextView goalsForText;
	private final TextView goalsAgainstText;
	private final TextView pointsText;
	/**
	 * Five slots, one per recent match, filled in order; a layout may lack some, so each may be
	 * null.
	 */
	private final TextView formViews[];

	public int clubId;

	public StandingHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);

		positionText = (TextView) itemView.findViewById(R.id.position);
		logo = (ImageView) itemView.findViewById(R.id.logo);
		nameText = (TextView) itemView.findViewById(R.id.name);
		playedText = (TextView) itemView.findViewById(R.id.playeds);
		winsText = (TextView) itemView.findViewById(R.id.wins);
		drawsText = (TextView) itemView.findViewById(R.id.draws);
		lossText = (TextView) itemView.findViewById(R.id.loss);
		goalsForText = (TextView) itemView.findViewById(R.id.goalsfor);
		goalsAgainstText = (TextView) itemView.findViewById(R.id.goalsagainst);
		pointsText = (TextView) itemView.findViewById(R.id.points);

		formViews = new TextView[5];
		formViews[0] = (TextView) itemView.findViewById(R.id.form_1);
		formViews[1] = (TextView) itemView.findViewById(R.id.form_2);
		formViews[2] = (TextView) itemView.findViewById(R.id.form_3);
		formViews[3] = (TextView) itemView.findViewById(R.id.form_4);
		formViews[4] = (TextView) itemView.findViewById(R.id.form_5);

		this.itemView.setOnClickListener(this);
	}

	/**
	 * Styles one form slot by result code: "W" win, "N" draw, "L" loss; any other code leaves the
	 * view as it was.
	 */
	private void setFormStyle(TextView textView, String status) {
		if ("W".equals(status)) {
			textView.setBackgroundResource(R.drawable.match_form_win_background);
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.win_color));
			textView.setText(R.string.match_home_fragment_symbole_win);
		} else if ("N".equals(status)) {
			textView.setBackgroundResource(R.drawable.match_form_draw_background);
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.draw_color));
			textView.setText(R.string.match_home_fragment_symbole_draw);
		} else if ("L".equals(status)) {
			textView.setBackgroundResource(R.drawable.match_form_loss_background);
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.loss_color));
			textView.setText(R.string.match_home_fragment_symbole_loss);
		}
	}

	@Override
	public void bind(int position) {
		BadgeItem badgeItem = (BadgeItem) adapter.getItem(position);
		JSONObject object = badgeItem.getObject();
		try {
			// Normal style unless the object's "active" flag is true, which gives bold text and
			// the active background for the whole row.
			int typeface = Typeface.NORMAL;
			int background = R.drawable.background;

			if (object.getBoolean("active")) {
				typeface = Typeface.BOLD;
				background = R.drawable.background_active;
			}

			// Stored for onClick, so a tap opens whichever club this holder bound last.
			this.clubId = object.getInt("id");

			com.squareup.picasso.Picasso.with(getContext()).load("https://app.example" + object.getString("logo")).into(logo);

			positionText.setText(getContext().getString(R.string.rank_position, object.getString("pos")));
			nameText.setText(object.getString("name"));
			playedText.setText(object.getString("played"));
			winsText.setText(object.getString("wins"));
			drawsText.setText(object.getString("draws"));
			lossText.setText(object.getString("loss"));
			// These two views are optional in the layout; when they are absent, their keys are not
			// read.
			if (goalsForText != null) {
				goalsForText.setText(object.getString("goalsfor"));
				goalsForText.setTypeface(null, typeface);
			}
			if (goalsAgainstText != null) {
				goalsAgainstText.setText(object.getString("goalsagainst"));
				goalsAgainstText.setTypeface(null, typeface);
			}
			pointsText.setText(object.getString("points"));

			JSONArray lastMatches = object.getJSONArray("lastMatchs");
			int lastMatchsCount = lastMatches.length();
			// Shows one slot per listed result, e.g. 3 results fill slots 0 to 2 and leave 3 and 4
			// invisible; entries past the fifth are not shown. Each slot is hidden first because
			// holders are reused.
			for (int i = 0; i < 5; i++) {
				if (formViews[i] == null) {
					continue;
				}
				formViews[i].setVisibility(View.INVISIBLE);
				if (i < lastMatchsCount) {
					formViews[i].setVisibility(View.VISIBLE);
					setFormStyle(formViews[i], lastMatches.getString(i));
				}
			}

			positionText.setTypeface(null, typeface);
			nameText.setTypeface(null, typeface);
			playedText.setTypeface(null, typeface);
			winsText.setTypeface(null, typeface);
			drawsText.setTypeface(null, typeface);
			lossText.setTypeface(null, typeface);

			itemView.findViewById(R.id.layout).setBackgroundResource(background);
		} catch (JSONException e) {
			// Any missing or mistyped key aborts the bind by rethrowing as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getContext(), ClubActivity.class);
		intent.putExtra("clubId", this.clubId);
		getContext().startActivity(intent);
	}
}
