/*
 * Common base for the app's RecyclerView holders: it keeps the owning adapter and reaches context,
 * activity and application through it, while each subclass fills its views in bind for a given
 * adapter position.
 */
package com.talnetra.android.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.android.TalnetraApplication;
import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.adapter.BaseAdapter;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

	protected BaseAdapter adapter;
	
	public BaseViewHolder(BaseAdapter adapter, View itemView) {
		super(itemView);
		
		this.adapter = adapter;
	}

	protected Context getContext() {
		// Requires a non-null adapter.
		return this.adapter.getContext();
	}
	
	protected BaseActivity getActivity() {
		return this.adapter.getActivity();
	}
	
	protected TalnetraApplication getTalnetraApplication() {
		return (TalnetraApplication)getActivity().getApplication();
	}
	
	public abstract void bind(int position);
}
