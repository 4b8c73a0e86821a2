/*
 * Section title row that shows the string resource held as the int value of the adapter's
 * ScalarItem.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.ScalarItem;

public class TitleViewHolder extends BaseViewHolder {

    private final TextView titleView;

    public TitleViewHolder(BaseAdapter adapter, View itemView) {
        super(adapter, itemView);
        
        this.titleView = (TextView)itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(int position) {
        ScalarItem scalarItem = (ScalarItem) this.adapter.getItem(position);
        int title = scalarItem.getValue();
        
        // The int goes to setText(int), so it must be a string resource id, not a number to print.
        this.titleView.setText(title);
    }
}
