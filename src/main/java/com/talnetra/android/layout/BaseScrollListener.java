package com.talnetra.android.layout;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * Base scroll listener with overridable save and restore functions
 */
public abstract class BaseScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Show layout
     */
    public abstract void show();

    /**
     * Save scroll listener state
     */
    public void saveState(Bundle outState) {
    }

    /**
     * Restore scroll listener state
     */
    public void restoreState(Bundle savedState) {
    }
}
