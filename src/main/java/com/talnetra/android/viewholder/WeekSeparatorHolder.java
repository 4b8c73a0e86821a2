/*
 * Separator row between weeks; it binds no data, so the layout alone decides what it shows.
 */
package com.talnetra.android.viewholder;

import android.view.View;

import com.talnetra.android.adapter.BaseAdapter;

public class WeekSeparatorHolder extends BaseViewHolder {

    public WeekSeparatorHolder(BaseAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void bind(int position) {

    }
}
