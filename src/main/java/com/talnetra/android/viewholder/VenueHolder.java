/*
 * Binds one venue row from the JSON object inside a VenueItem: a country flag loaded with Picasso
 * by ISO code, the address, a distance line and a checked-in marker. A tap opens VenueActivity
 * with the venue's id. Unlike FanRankHolder and ImageGridHolder, a JSONException in bind or
 * onClick is rethrown as an unchecked RuntimeException instead of being ignored.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.VenueActivity;
import com.talnetra.android.adapter.VenueAdapter;
import com.talnetra.android.model.VenueItem;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueHolder extends BaseViewHolder implements View.OnClickListener{
	
	private ImageView flagView,checkedInView;
	private TextView addressView,distanceView;
	private VenueItem venue;
	/**
	 * Always prints two decimals: 3.5 becomes 3.50 and 0.456 becomes 0.46.
	 */
	private final DecimalFormat distanceFormat=new DecimalFormat("0.00");
	
	public VenueHolder(VenueAdapter adapter,View view){
		super(adapter,view);
		flagView=(ImageView)view.findViewById(R.id.country_flag);
		checkedInView=(ImageView)view.findViewById(R.id.checked_in);
		addressView=(TextView)view.findViewById(R.id.address);
		distanceView=(TextView)view.findViewById(R.id.distance);
		// Tints the checked-in icon with the primary color once, since the tint does not change
		// per row.
		checkedInView.setColorFilter(ContextCompat.getColor(getContext(), R.color.primary));
		view.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		venue=(VenueItem)adapter.getItem(position);
		JSONObject data	=venue.getObject();

		try {
			String path="/img/flags/64/"+data.getString("co_isoCode")+".png";
			Picasso.with(getContext()).load("https://app.example"+path).into(flagView);
			
			addressView.setText(data.getString("address"));
			// Without a last check-in date only the distance fills the string; otherwise the date
			// is passed as a second argument to another string resource.
			if(data.isNull("lastCheckinDate")){
				distanceView.setText(getContext().getString(R.string.home_venue_distance,distanceFormat.format(data.getDouble("distance"))));
			}else{
				distanceView.setText(getContext().getString(R.string.home_venue_distance_checkin,distanceFormat.format(data.getDouble("distance")),data.getString("lastCheckinDate")));
			}
			if(data.getBoolean("isCheckedIn")){
				checkedInView.setVisibility(View.VISIBLE);
			}else{
				checkedInView.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		Intent	intent;
		try {
			intent = new Intent(getContext(),VenueActivity.class);
			intent.putExtra("venueId", venue.getObject().getInt("id"));
			getContext().startActivity(intent);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
	}

}
