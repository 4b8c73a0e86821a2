package com.talnetra.android.viewholder;

import android.view.View;

import com.talnetra.android.adapter.BaseAdapter;

public class EmptyViewHolder2 extends BaseViewHolder {

    public EmptyViewHolder2(BaseAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    /**
     * There is nothing to fill; the row shows only its inflated layout.
     */
    @Override
    public void bind(int position) {

    }
}
