package com.talnetra.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Refresh layout used as a spinning progress indicator. It cannot be pulled, and it needs no
 * content: an empty one is added when the layout declares none.
 */
public class ActionBarRefreshLayout extends SwipeRefreshLayout {

    public ActionBarRefreshLayout(Context context) {
        super(context);
    }

    public ActionBarRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The spinner is the only child so far; the layout measures and places it only when it
        // has a content view too.
        if (getChildCount() < 2) {
            addView(new View(getContext()));
        }
    }

    /**
     * Reporting scrollable content keeps the user from pulling the indicator.
     */
    @Override
    public boolean canChildScrollUp() {
        return true;
    }
}
