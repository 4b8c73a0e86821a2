/*
 * Holds an empty-state row whose layout is static; bind sets nothing, so the view shows only what
 * its layout defines.
 */
package com.talnetra.android.viewholder;

import android.view.View;

import com.talnetra.android.adapter.BaseAdapter;

public class EmptyStateHolder extends BaseViewHolder {

	public EmptyStateHolder(BaseAdapter adapter, View view) {
		super(adapter, view);
	}

	@Override
	public void bind(int position) {
		//empty	
	}
	

}
