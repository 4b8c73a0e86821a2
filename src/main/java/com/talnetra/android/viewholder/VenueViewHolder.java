/*
 * Venue row that loads the country flag image with Picasso, shows the address and country name,
 * and opens VenueActivity with the bound venue's id when tapped.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.VenueActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.Address;

public class VenueViewHolder extends BaseViewHolder implements
		View.OnClickListener {
	
	private final ImageView flagView;
	private final TextView addressView;
	private final TextView countryNameView;
	/**
	 * Venue last bound, read by onClick to pick the id passed to VenueActivity.
	 */
	private Address venue;
	
	public VenueViewHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);
		
		this.flagView = (ImageView)itemView.findViewById(R.id.flag);
		this.addressView = (TextView)itemView.findViewById(R.id.address);
		this.countryNameView = (TextView)itemView.findViewById(R.id.coName);
		
		itemView.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		// Each bind replaces the stored venue, so a recycled row opens the item it now shows.
		final Address address = (Address)this.adapter.getItem(position);
		
		this.venue = address;
		
        // Relative flag path built from the country ISO code; for example, code "fr" gives
        // "/img/flags/64/fr.png".
        final String flag = "/img/flags/64/" + address.getCountryIsoCode()
                + ".png";
		
		// The relative flag path is prefixed with the API host before loading.
		com.squareup.picasso.Picasso.with(getContext()).load("https://api.example" + flag).into(flagView);
		
		this.addressView.setText(address.getAddress());
		this.countryNameView.setText(address.getCountryName());
		
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(this.getContext(), VenueActivity.class);
		// The extra is named venueId but carries the Address's id.
		intent.putExtra("venueId", this.venue.getAddressId());
		
		getContext().startActivity(intent);
	}

}
