/*
 * Renders a club row with logo, name, a subtitle and a follow or unfollow button, and opens
 * ClubActivity when the row itself is tapped. Following is toggled optimistically: the Club model
 * and the application's followed state change first, then the buttons and an analytics event, then
 * a GET to the toggle-follow endpoint runs, and its error handler flips everything back. The club
 * field, replaced on each bind, lets the async callback tell whether the holder still shows the
 * same club.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.Club;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.support.AnalyticsTrackerHolder;
import com.talnetra.android.support.HttpClient;

import org.json.JSONObject;

public class ClubViewHolder extends BaseViewHolder implements
		View.OnClickListener {

	/**
	 * Club last bound; a recycled holder replaces it, which the error callback checks.
	 */
	private Club club;
	private final ImageView logoView;
	private final TextView nameView;
	private final TextView subNameView;
	private final Button followButton;
	private final Button unfollowButton;

	public ClubViewHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);
		
		this.logoView = (ImageView)itemView.findViewById(R.id.logo);
		this.nameView = (TextView)itemView.findViewById(R.id.name);
		this.subNameView = (TextView)itemView.findViewById(R.id.subName);
		this.followButton = (Button)itemView.findViewById(R.id.follow);
		this.unfollowButton = (Button)itemView.findViewById(R.id.unfollow);
		
		itemView.setOnClickListener(this);
		this.followButton.setOnClickListener(this);
		this.unfollowButton.setOnClickListener(this);
	}
	
	private void toggleFollow() {
		if (!com.talnetra.android.service.AuthHelper.isLoggedIn(getContext())) {
			// Not logged in: ask the activity for a login and retry the toggle through the passed
			// listener.
			getActivity().requestLogin(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggleFollow();
				}
			});
			
			return;
		}
		
		// Captured so the request and its callback act on this club even if the holder is rebound
		// meanwhile.
		final Club current = this.club;
		
		current.setFollowing(!current.isFollowing());
		
		getTalnetraApplication().setClubFollowed(current.getClubId(), current.isFollowing());
		
		updateButtons(current);
		
		AnalyticsTrackerHolder.getTracker(getContext())
				.send(new HitBuilders.EventBuilder()
						.setCategory("Club")
						.setAction(current.isFollowing() ? "Follow" : "Unfollow")
						.build());
		

		new HttpClient(getContext(), new HttpClient.ResponseCallback() {
			@Override
			public void onError(com.android.volley.VolleyError error) {
				// Request failed: revert the optimistic toggle
				current.setFollowing(!current.isFollowing());
				
				getTalnetraApplication().setClubFollowed(current.getClubId(), current.isFollowing());

				// Only touch the buttons if this holder still shows the same club; the model and
				// application state are restored either way.
				if (current == club) {
					updateButtons(current);
				}
				
				getActivity().refreshData();
			}

			@Override
			public void onSuccess(JSONObject response) { }
		}).get(ApiUrls.buildUrl("club/" + current.getClubId() + "/toggle-follow"));
	}
	
	private void updateButtons(Club item) {
		// Hides both, then shows exactly one: unfollow when following, follow otherwise.
		this.followButton.setVisibility(View.GONE);
		this.unfollowButton.setVisibility(View.GONE);
		
		(item.isFollowing() ? this.unfollowButton : this.followButton).setVisibility(View.VISIBLE);
	}

	@Override
	public void bind(int position) {
		final Club item = (Club)this.adapter.getItem(position);
		
		this.club = item;
		
		com.squareup.picasso.Picasso.with(getContext())
			.load("https://api.example" + item.getLogoUrl())
			.into(logoView);
		
		this.nameView.setText(item.getName());
		
		this.subNameView.setVisibility(View.VISIBLE);
		
		// The subtitle prefers the venue, then the full name, and is hidden when both are null; it
		// is made visible first because a recycled row may have hidden it.
		if (item.getVenue() != null) {
			this.subNameView.setText(item.getVenue());
		}
		else if (item.getFullName() == null) {
			this.subNameView.setVisibility(View.GONE);
		}
		else {
			this.subNameView.setText(item.getFullName());
		}
		
		updateButtons(this.club);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.follow || v.getId() == R.id.unfollow) {
			toggleFollow();
		}
		else {
			final Intent intent = new Intent(this.getContext(), ClubActivity.class);
			intent.putExtra("clubId", this.club.getClubId());
			
			getContext().startActivity(intent);
		}
		
	}
	
}
