/*
 * Sizes an otherwise blank row by setting its height to the Counter value of the adapter item.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.Counter;

public class HeightHolder  extends BaseViewHolder{
	
	public HeightHolder(BaseAdapter adapter,View view){
		super(adapter,view);	
	}
	
	@Override
	public void bind(int position){
		Counter counter=(Counter)adapter.getItem(position);
		ViewGroup.LayoutParams	params=itemView.getLayoutParams();
		// The height is in pixels; setLayoutParams reapplies the params so the change takes
		// effect.
		params.height=counter.getValue();
		itemView.setLayoutParams(params);
	}
}
