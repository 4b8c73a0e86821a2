/*
 * Binds a list row to a JSON-backed summary item, showing an icon, a name and an optional
 * description, and opens the item's url in a viewing activity when the row is tapped. The
 * constructor makes the whole row the click target. bind fills the views and stores the url that
 * onClick later reads, so a tap acts on the item last bound.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.ThanksAdapter;
import com.talnetra.android.model.SummaryItem;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkHolder extends BaseViewHolder  implements View.OnClickListener {
	public final View rootView;
	public final ImageView icon;
	public final TextView nameText;
	public final TextView descriptionText;

	/**
	 * Set on each bind from the "u" key and read by onClick; null when the key is missing, which
	 * makes a tap do nothing.
	 */
	public String url;

	public LinkHolder(ThanksAdapter adapter, View itemView) {
		super(adapter, itemView);

		this.rootView = itemView;
		icon = (ImageView) itemView.findViewById(R.id.icon);
		nameText = (TextView) itemView.findViewById(R.id.name);
		descriptionText = (TextView) itemView.findViewById(R.id.description);

		this.rootView.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		SummaryItem summaryItem = (SummaryItem) adapter.getItem(position);
		JSONObject object = summaryItem.getObject();
		// A missing key leaves only its own field empty: no icon, no name, or no url to open.
		try {
			com.squareup.picasso.Picasso.with(getContext()).load(object.optString("i", null)).into(icon);
			nameText.setText(object.optString("n"));
			// Made visible before the check because holders are reused, and an earlier bind may
			// have hidden it for an item without a description.
			descriptionText.setVisibility(View.VISIBLE);
			// isNull is true both for a missing key and for a JSON null, so getString below is
			// only reached when a value is there.
			if (!object.isNull("d")) {
				descriptionText.setText(object.getString("d"));
			} else {
				descriptionText.setVisibility(View.GONE);
			}
			url = object.optString("u", null);
		} catch (JSONException ignored) {

		}
	}

	@Override
	public void onClick(View view) {
		if (url != null) getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
