/*
 * Slides a header view up out of sight while a RecyclerView scrolls down, and brings it back when
 * the list scrolls up or reaches its first row. onScrolled keeps a visibility flag and a distance
 * counter that decide when to animate. saveState and restoreState carry both through a Bundle, and
 * setHeaderViewHeight supplies the hide offset.
 */
package com.talnetra.android.layout;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.talnetra.android.activity.MatchUpdateActivity;

/**
 * Scroll listener that shows and hides header controls
 */
public class ControlsScrollListener extends BaseScrollListener {

    private MatchUpdateActivity activity;
    private View header;
    private int headerViewHeight;
    /**
     * Pixels scrolled since the last toggle, counted only in the direction that would flip the
     * header: positive while shown, negative while hidden.
     */
    private int mScrolledDistance = 0;
    protected boolean controlsVisible = true;

    public ControlsScrollListener(MatchUpdateActivity activity, View header) {
        this.activity = activity;
        this.header = header;
    }

    private void showControls() {
        header.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    private void hideControls() {
        header.animate().translationY(-headerViewHeight).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    public void show() {
        showControls();
    }

    /**
     * Reapplies the current flag, so a header restored as hidden before the height was known is
     * moved to its real offset here.
     */
    public void setHeaderViewHeight(int headerViewHeight) {
        this.headerViewHeight = headerViewHeight;

        header.setTranslationY(this.controlsVisible ? 0 : -this.headerViewHeight);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putInt("mScrolledDistance", mScrolledDistance);
        outState.putBoolean("mControlsVisible", controlsVisible);
        outState.putInt("mHeaderViewHeight", headerViewHeight);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Get layout manager and first visible position
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();

        // With no laid-out row there is nothing to scroll past, so the header is forced back
        // whatever the flag says.
        if (firstVisibleItem == RecyclerView.NO_POSITION) {
            showControls();
            controlsVisible = true;
        }
        else if (firstVisibleItem == 0) {
            if (!controlsVisible) {
                showControls();
                controlsVisible = true;
            }
        }
        else if (mScrolledDistance > 20 && controlsVisible) {
            hideControls();
            controlsVisible = false;
            mScrolledDistance = 0;
        }
        else if (mScrolledDistance < -20 && !controlsVisible) {
            showControls();
            controlsVisible = true;
            mScrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            mScrolledDistance += dy;
        }
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);

        mScrolledDistance = savedState.getInt("mScrolledDistance");
        controlsVisible = savedState.getBoolean("mControlsVisible");

        header.setTranslationY(this.controlsVisible ? 0 : -headerViewHeight);
    }
}
