/*
 * Shows a title and value pair from the StatItem at the bound position, finding both views once in
 * the constructor and filling them on each bind.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.StatItem;

public class TitleValueHolder extends BaseViewHolder{
	private final TextView titleView,valueView;
	
	public TitleValueHolder(BaseAdapter adapter,View view){
		super(adapter,view);
		titleView=(TextView)view.findViewById(R.id.title);
		valueView=(TextView)view.findViewById(R.id.value);
	}
	
	@Override
	public void bind(int position){
		StatItem	stat=(StatItem)adapter.getItem(position);
		titleView.setText(stat.getTitle());
		valueView.setText(stat.getValue());
	}
}
