/*
 * Shows a single name: bind casts the adapter item at the position to NameItem and writes its name
 * into the name view.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.NameItem;

public class NameHolder extends BaseViewHolder{

	private final TextView nameView;
	
	public NameHolder(BaseAdapter adapter,View view){
		super(adapter,view);
		nameView=(TextView)view.findViewById(R.id.name);
	}
	
	@Override
	public void bind(int position){
		NameItem	nameItem=(NameItem)adapter.getItem(position);
		nameView.setText(nameItem.getName());
	}
}
