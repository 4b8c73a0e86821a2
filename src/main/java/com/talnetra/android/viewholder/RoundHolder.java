/*
 * Shows a schedule round as an expandable header row and loads its matches on demand. Tapping the
 * row toggles already loaded children in and out of the adapter list below the header. A round
 * with no children is first fetched from the server, its items are parsed into matches and events,
 * and then it is expanded. The go button opens an edition or round screen, picked by the round's
 * target. A loading flag on the ScheduleAdapter, shared by every RoundHolder of that adapter,
 * blocks a second fetch while one is in flight.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.activity.EditionActivity;
import com.talnetra.android.activity.RoundActivity;
import com.talnetra.android.adapter.ScheduleAdapter;
import com.talnetra.android.model.ActionTarget;
import com.talnetra.android.model.Match;
import com.talnetra.android.model.RegionItem;
import com.talnetra.android.model.BaseItem;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.support.AnalyticsTrackerHolder;
import com.talnetra.android.support.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoundHolder extends BaseViewHolder implements View.OnClickListener {
	/**
	 * Item and row last given to bind; onClick and loadMatches act on them, and roundPosition
	 * stays -1 until the first bind.
	 */
	private RegionItem round;
	private int roundPosition = -1;

	private final View separator;
	private final ImageView icon;
	private final TextView roundName;
	private final TextView areaName;
	private final FrameLayout goFrame;
	private final FrameLayout loadingFrame;

	private ScheduleAdapter scheduleAdapter;

	public RoundHolder(ScheduleAdapter adapter, View itemView) {
		super(adapter, itemView);

		this.scheduleAdapter = adapter;

		separator = itemView.findViewById(R.id.separator);
		icon = (ImageView) itemView.findViewById(R.id.icon);
		roundName = (TextView) itemView.findViewById(R.id.round_name);
		areaName = (TextView) itemView.findViewById(R.id.area_name);
		goFrame = (FrameLayout) itemView.findViewById(R.id.go);
		loadingFrame = (FrameLayout) itemView.findViewById(R.id.loading);

		// set color go
		((ImageView) goFrame.getChildAt(0)).setColorFilter(ContextCompat.getColor(getContext(), R.color.viewholder_date_match_round_loading_go));
		((ProgressBar) loadingFrame.getChildAt(0)).getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.viewholder_date_match_round_loading_go), PorterDuff.Mode.MULTIPLY);

		this.itemView.setOnClickListener(this);
		goFrame.setOnClickListener(this);
	}

	/**
	 * Fetches the round's wall and adds its items to the round; without a network it only shows a
	 * snackbar whose action runs this method again.
	 */
	private void loadMatches() {
		if (!ApiUrls.isNetworkAvailable(getContext())) {
			getActivity().showNoConnectionSnackbar(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMatches();
				}
			});
			return;
		}

		// Set before the request so that onClick on any row of this adapter skips a new fetch;
		// both callbacks clear it.
		scheduleAdapter.setRoundLoading(true);

		goFrame.setVisibility(View.GONE);
		loadingFrame.setVisibility(View.VISIBLE);

		Map<String, String> query = new HashMap<>();
		// Round id is sent as the "rid" query parameter on the URL built from the round's key.
		query.put("rid", round.getRegionId() + "");
		// The holder may show another round when the answer comes, so it goes to the round asked for.
		final RegionItem loading = round;

		new HttpClient(getContext(), new HttpClient.ResponseCallback() {
			@Override
			public void onError(com.android.volley.VolleyError error) {
				// Restores the go button as bind would: invisible, keeping its space, when the
				// round has no target.
				loadingFrame.setVisibility(View.GONE);
				goFrame.setVisibility(
						(round.getTarget() == null ?
								View.INVISIBLE :
								View.VISIBLE
						)
				);
				scheduleAdapter.setRoundLoading(false);
				getActivity().showApiError();
			}

			@Override
			public void onSuccess(JSONObject response) throws JSONException {
				// Children come from wall.items[0].items, the first block of the wall.
				JSONObject wallObject = response.getJSONObject("wall");
				JSONArray items = wallObject.getJSONArray("items").getJSONObject(0).getJSONArray("items");

				int itemsCount = items.length();
				for (int i = 0; i < itemsCount; i++) {
					JSONObject object = items.getJSONObject(i);
					// Type "m" becomes a Match card, also saved through the application; "g"
					// becomes an ActionTarget event; other types are dropped.
					if ("m".equals(object.getString("type"))) {
						Match match = new Match(getContext(), object);
						loading.addCard(match);
						getTalnetraApplication().saveMatchState(match);
					} else if ("g".equals(object.getString("type"))) {
						loading.addEvent(new ActionTarget(getContext(), object));
					}
				}

				// Shows the fetched children by toggling the round, at its row in the list now.
				for (int i = 0; i < adapter.getItemCount(); i++) {
					// Compared by identity, so only the fetched object itself is toggled;
					// getItemCount is re-read each pass, and the child rows inserted after it are
					// never equal to it.
					if (adapter.getItem(i) == loading) toggleRound(loading, i);
				}

				loadingFrame.setVisibility(View.GONE);
				goFrame.setVisibility(
						(round.getTarget() == null ?
								View.INVISIBLE :
								View.VISIBLE
						)
				);
				scheduleAdapter.setRoundLoading(false);
			}
		}).get(ApiUrls.buildUrl(round.getKey(), query));
	}

	/**
	 * Collapsing removes one row at roundPosition + 1 per child, since the list shifts up after
	 * each removal. Expanding inserts child i at roundPosition + 1 + i, keeping their order. Both
	 * depend on roundPosition being the row of the round's header.
	 */
	private void toggleRound(RegionItem round, int roundPosition) {
		if (round.isExpanded()) {
			AnalyticsTrackerHolder.getTracker(getContext()).send(
					new HitBuilders.EventBuilder()
							.setCategory("DateWall")
							.setAction("CloseRound")
							.build()
			);

			// Delete all child items
			int childCount = round.getChildren().size();
			for (int i = 0; i < childCount; i++) {
				adapter.removeItem(roundPosition + 1);
			}
			round.setExpanded(false);
		} else {
			AnalyticsTrackerHolder.getTracker(getContext()).send(
					new HitBuilders.EventBuilder()
							.setCategory("DateWall")
							.setAction("OpenRound")
							.build()
			);

			// Insert all child items
			int childCount = round.getChildren().size();
			for (int i = 0; i < childCount; i++) {
				BaseItem item = round.getChild(i);
				adapter.insertItem(item, roundPosition + i + 1);
			}
			round.setExpanded(true);
		}
		// Full refresh after the per-row inserts or removals, so visible holders are rebound and
		// separators update.
		scheduleAdapter.notifyDataSetChanged();
	}

	@Override
	public void bind(int position) {
		round = (RegionItem) adapter.getItem(position);
		roundPosition = position;

		// Flag image path built from the round's ISO code, e.g. code "fr" gives
		// /img/flags/64/fr.png on the fixed host below.
		String iconUrl = "/img/flags/64/" + round.getFlagIsoCode() + ".png";
		int iconVisibility = View.VISIBLE;

		icon.setVisibility(iconVisibility);
		if (iconVisibility == View.VISIBLE) {
			com.squareup.picasso.Picasso.with(getContext()).load("https://app.example" + iconUrl).into(icon);
		}

		// INVISIBLE rather than GONE keeps the button's space, so names line up whether or not a
		// round has a target.
		if (round.getTarget() == null) {
			goFrame.setVisibility(View.INVISIBLE);
		} else {
			goFrame.setVisibility(View.VISIBLE);
		}

		// A name "A - B - C" puts "A" in areaName and "B - C" in roundName; a name with no " - "
		// leaves roundName empty, since the join from index 1 to 1 covers nothing.
		String[] nameParts = round.getName2().split(" - ");

		areaName.setText(nameParts[0]);
		roundName.setText(org.apache.commons.lang3.StringUtils.join(nameParts, " - ", 1, nameParts.length));

		// Separator shows for an expanded round when the adapter finds a round item for this
		// position, and for a collapsed one only when that found item is itself expanded.
		int separatorVisibility = View.INVISIBLE;
		if (this.round.isExpanded()) {
			separatorVisibility = scheduleAdapter.findRoundItem(position) != null ? View.VISIBLE : separatorVisibility;
		} else if (scheduleAdapter.findRoundItem(position) != null && scheduleAdapter.findRoundItem(position).isExpanded()) {
			separatorVisibility = View.VISIBLE;
		}
		separator.setVisibility(separatorVisibility);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.go) {
			Intent intent = null;

			// Target "e" opens EditionActivity and "r" opens RoundActivity, both given the target
			// id as "id"; any other target does nothing.
			if ("e".equals(round.getTarget())) {
				intent = new Intent(getContext(), EditionActivity.class);
			} else if ("r".equals(round.getTarget())) {
				intent = new Intent(getContext(), RoundActivity.class);
			} else {
				return;
			}

			intent.putExtra("id", round.getTargetId());

			getContext().startActivity(intent);
			return;
		}

		// Children already loaded are toggled locally with no request; only a childless round is
		// fetched.
		if (round.getChildren().size() > 0) {
			toggleRound(round, roundPosition);
			return;
		}

		if (!scheduleAdapter.isRoundLoading()) {
			loadMatches();
		}
	}


}
