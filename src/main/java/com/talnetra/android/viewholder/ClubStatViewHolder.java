/*
 * Shows one club statistic row: bind reads the adapter's VideoItem JSON, loads the club logo with
 * Picasso from the API host plus the relative clubLogo path, and fills the stat name, club name
 * and value text.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.VideoItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubStatViewHolder extends BaseViewHolder {

	private final ImageView logoView;
	private final TextView statNameView;
	private final TextView clubNameView;
	private final TextView valueView;

	public ClubStatViewHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);
		
		this.logoView = (ImageView)itemView.findViewById(R.id.logo);
		this.statNameView = (TextView)itemView.findViewById(R.id.statName);
		this.clubNameView = (TextView)itemView.findViewById(R.id.clubName);
		this.valueView = (TextView)itemView.findViewById(R.id.value);
	}

	@Override
	public void bind(int position) {
		final VideoItem item = (VideoItem)this.adapter.getItem(position);
		final JSONObject json = item.getObject();
		
		try {
			// clubLogo holds a path that is appended to the API host; a missing key throws before
			// any view is updated.
			final String logoUrl = "https://api.example" + json.getString("clubLogo");
			
			com.squareup.picasso.Picasso.with(this.getContext()).load(logoUrl).into(logoView);
			
			this.statNameView.setText(json.getString("statName"));
			this.clubNameView.setText(json.getString("clubName"));
			// statNb is read with getString, which also accepts a numeric JSON value and turns it
			// into text.
			this.valueView.setText(json.getString("statNb"));
			
		} catch (JSONException e) { }
	}

}
