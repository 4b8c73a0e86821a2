/*
 * Header row holder that shows the season text of the SeasonItem at its position in a single title
 * view.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.SeasonItem;

public class TitleHolder extends BaseViewHolder {
	private final TextView titleText;

	public TitleHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);

		titleText = (TextView) itemView.findViewById(R.id.title);
	}

	@Override
	public void bind(int position) {
		// Casts the item at this position, so only SeasonItem rows can use this holder.
		SeasonItem seasonItem = (SeasonItem) adapter.getItem(position);
		titleText.setText(seasonItem.getSeason());
	}
}
