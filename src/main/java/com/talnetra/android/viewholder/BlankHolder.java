/*
 * Holds a row view for the adapter without showing any data; bind leaves the view as inflated.
 */
package com.talnetra.android.viewholder;

import android.view.View;

import com.talnetra.android.adapter.BaseAdapter;

public class BlankHolder extends BaseViewHolder {

    public BlankHolder(final BaseAdapter adapter, final View view) {
        super(adapter, view);
    }

    @Override
    public void bind(final int position) {
        // do nothing
    }
}
