/*
 * Row holder for a placeholder slot: bind sets no data, so the row keeps its layout as inflated.
 */
package com.talnetra.android.viewholder;

import android.view.View;

import com.talnetra.android.adapter.ThanksAdapter;

public class PlaceholderHolder extends BaseViewHolder {
	public PlaceholderHolder(ThanksAdapter adapter, View itemView) {
		super(adapter, itemView);
	}

	@Override
	public void bind(int position) {

	}
}
