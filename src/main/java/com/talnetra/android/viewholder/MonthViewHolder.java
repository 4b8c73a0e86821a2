/*
 * Month header row that shows the name of the month of the DateItem at the given position.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.DateItem;
import com.talnetra.android.service.ApiUrls;

public class MonthViewHolder extends BaseViewHolder {

	private final TextView monthView;

    public MonthViewHolder(BaseAdapter adapter, View itemView) {
        super(adapter, itemView);
        
        this.monthView = (TextView)itemView.findViewById(R.id.month_name);
    }

    @Override
    public void bind(int position) {
		// The item at this position must be a DateItem, or the cast throws.
		final DateItem dateItem = (DateItem)this.adapter.getItem(position);
		// ApiUrls.getMonthResId maps getMonthOfYear() of the date to a string resource, and setText(int)
		// loads that string.
		final int month = dateItem.getDate().getMonthOfYear();
		
		this.monthView.setText(ApiUrls.getMonthResId(month));
    }
}
