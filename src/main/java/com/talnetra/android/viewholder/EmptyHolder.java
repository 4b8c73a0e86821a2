/*
 * Row holder that shows nothing: bind leaves the inflated view exactly as it was.
 */
package com.talnetra.android.viewholder;

import android.view.View;

import com.talnetra.android.adapter.BaseAdapter;

public class EmptyHolder extends BaseViewHolder {
	public EmptyHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);
	}

	@Override
	public void bind(int position) {
		// do nothing
	}
}
