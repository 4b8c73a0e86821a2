/*
 * Placeholder row holder whose bind does nothing, so the item view keeps whatever its layout
 * shows.
 */
package com.talnetra.android.viewholder;

import android.view.View;

import com.talnetra.android.adapter.BaseAdapter;

public class BlankViewHolder extends BaseViewHolder {

    public BlankViewHolder(BaseAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void bind(int position) {

    }

}
