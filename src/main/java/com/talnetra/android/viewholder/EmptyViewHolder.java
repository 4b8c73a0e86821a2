/*
 * Holder for rows that carry no data; bind leaves the inflated view exactly as it is.
 */
package com.talnetra.android.viewholder;

import android.view.View;

import com.talnetra.android.adapter.BaseAdapter;

public class EmptyViewHolder extends BaseViewHolder {
    public EmptyViewHolder(BaseAdapter adapter, View view) {
        super(adapter, view);
    }

    @Override
    public void bind(int position) {
        // No data for an empty view.
    }
}
