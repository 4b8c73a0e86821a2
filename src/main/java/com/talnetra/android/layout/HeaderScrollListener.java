/*
 * Drives a collapsing header made of an app bar, a map, a toolbar and a status-bar placeholder
 * from the scrolling of the current tab's list. While the first row is visible, the bar tracks
 * that row's top, the map moves half as far the other way, and the placeholder fades in. Past the
 * first row, the bar sits collapsed and hides or reappears after about 20 pixels of scrolling in
 * one direction. setup must run before scrolling has any effect.
 */
package com.talnetra.android.layout;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.talnetra.android.activity.MatchUpdateActivity;
import com.talnetra.android.adapter.TabsPagerAdapter;

/**
 * Scroll listener that hides and show header
 */
public class HeaderScrollListener extends BaseScrollListener {

    private MatchUpdateActivity activity;
    private TabsPagerAdapter adapter;
    private View appBar, map, toolbar, statusBarPlaceholder;

    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2);
    private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(2);

    private int appBarHeight;
    private int toolbarHeight;
    /**
     * How far the bar moves when hidden past the first row, before the placeholder height is added
     * back.
     */
    private int appBarMaxTranslation;
    private int scrolledDistance = 0;

    /**
     * Past the first row, true means the bar sits at its collapsed offset; false means it has
     * moved out by appBarMaxTranslation.
     */
    private boolean appBarVisible = true;
    private boolean toolbarVisible = true;

    /**
     * Constructor
     */
    public HeaderScrollListener(MatchUpdateActivity activity, View appBar, View map, View toolbar, View statusBarPlaceholder) {
        this.activity = activity;
        this.appBar = appBar;
        this.map = map;
        this.toolbar = toolbar;
        this.statusBarPlaceholder = statusBarPlaceholder;
    }

    /**
     * Show header
     */
    public void show() {

        // Show app bar
        appBar.animate().translationY(0).setInterpolator(decelerateInterpolator).start();
        map.animate().translationY(0).setInterpolator(decelerateInterpolator).start();
        toolbar.animate().translationY(0).setInterpolator(decelerateInterpolator).start();
        // Fully transparent, the same alpha the first-row path gives at offset 0.
        statusBarPlaceholder.setAlpha(0);
        appBarVisible = true;
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putFloat("appBar", appBar.getTranslationY());
        outState.putFloat("map", map.getTranslationY());
        outState.putFloat("toolbar", toolbar.getTranslationY());
        outState.putFloat("statusBarPlaceholderAlpha", statusBarPlaceholder.getAlpha());
        outState.putBoolean("appBarVisible", appBarVisible);
        outState.putBoolean("toolbarVisible", toolbarVisible);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (adapter == null) return;
        // Events from any list other than the current fragment's are dropped, so only the visible
        // tab moves the header.
        if (!recyclerView.equals(activity.getCurrentFragment().getRecyclerView())) return;

        // Get layout manager and first visible position
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();

        if (firstVisibleItem == RecyclerView.NO_POSITION) {

            // Show app bar
            appBar.animate().translationY(0).setInterpolator(decelerateInterpolator).start();
            map.animate().translationY(0).setInterpolator(decelerateInterpolator).start();
        }
        else if (firstVisibleItem == 0) {
            // The child's top is clamped between 0 and -(appBarHeight - placeholder height). With
            // appBarHeight 300 and placeholder 50, a top of -400 clamps to -250 and gives alpha 1.
            // A top of -125 gives alpha 0.5 and a map shift of 62 after integer division.
            int offset = recyclerView.getChildAt(0).getTop();

            float alpha;
            if (offset > 0)
                offset = 0;
            else if (offset < -appBarHeight + statusBarPlaceholder.getHeight())
                offset = -appBarHeight + statusBarPlaceholder.getHeight();

            alpha = -offset / ((float) (appBarHeight - statusBarPlaceholder.getHeight()));

            statusBarPlaceholder.setAlpha(alpha);
            appBarVisible = true;
            scrolledDistance = 0;

            // Update position
            if (dy == 0) {
                appBar.animate().translationY(offset).setInterpolator(decelerateInterpolator).start();
                map.animate().translationY(-offset / 2).setInterpolator(decelerateInterpolator).start();
            }
            else {

                // Move app bar instantly
                appBar.animate().cancel();
                appBar.setTranslationY(offset);
                map.setTranslationY(-offset / 2);
            }

            // Hide or show toolbar depending on the app bar offset
            if (toolbarVisible && offset < -appBarHeight + toolbarHeight) {
                toolbar.animate().translationY(-toolbarHeight).setInterpolator(decelerateInterpolator).start();
                toolbarVisible = false;
            }
            else if (!toolbarVisible && offset > -appBarHeight + toolbarHeight) {
                toolbar.animate().translationY(0).setInterpolator(decelerateInterpolator).start();
                toolbarVisible = true;
            }
        }
        else {

            // Hide toolbar
            toolbar.setTranslationY(-toolbarHeight);
            toolbarVisible = false;

            // Update position
            if (dy == 0) {
                scrolledDistance = 0;

                // Show app bar
                if (appBarVisible) {
                    appBar.animate().translationY(-appBarHeight + statusBarPlaceholder.getHeight()).setInterpolator(decelerateInterpolator).start();
                    map.animate().translationY(appBarHeight / 2).setInterpolator(decelerateInterpolator).start();
                }
            }
            else {
                // Only a bar that is not hidden is pinned to the collapsed offset; a hidden bar
                // stays where the hide animation put it.
                if (appBarVisible) {

                    // Move app bar instantly
                    appBar.setTranslationY(-appBarHeight + statusBarPlaceholder.getHeight());
                    map.setTranslationY(appBarHeight / 2);
                }
            }

            statusBarPlaceholder.setAlpha(1);

            // Checked before this call's dy is added, so the toggle fires on the call after the
            // counter passes 20 either way, and the reset starts the next count fresh.
            if (scrolledDistance > 20 && appBarVisible) {
                appBar.animate().translationY(-appBarMaxTranslation + statusBarPlaceholder.getHeight()).setInterpolator(accelerateInterpolator).start();

                appBarVisible = false;
                scrolledDistance = 0;
            }
            else if (scrolledDistance < -20 && !appBarVisible) {
                appBar.animate().translationY(-appBarHeight + statusBarPlaceholder.getHeight()).setInterpolator(decelerateInterpolator).start();

                appBarVisible = true;
                scrolledDistance = 0;
            }
        }

        if ((appBarVisible && dy > 0) || (!appBarVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    /**
     * Set up header scroll listener dependencies
     */
    public void setup(TabsPagerAdapter adapter, int toolbarHeight, int appBarHeight, int appBarMaxTranslation) {

        // Save dependencies
        this.adapter = adapter;
        this.toolbarHeight = toolbarHeight;
        this.appBarHeight = appBarHeight;
        this.appBarMaxTranslation = appBarMaxTranslation;
    }

    /**
     * Saved values are applied as they are. The setup values are not in the Bundle, so a new
     * instance needs setup before onScrolled does anything.
     */
    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        appBar.setTranslationY(savedState.getFloat("appBar"));
        map.setTranslationY(savedState.getFloat("map"));
        toolbar.setTranslationY(savedState.getFloat("toolbar"));
        statusBarPlaceholder.setAlpha(savedState.getFloat("statusBarPlaceholderAlpha"));
        appBarVisible = savedState.getBoolean("appBarVisible");
        toolbarVisible = savedState.getBoolean("toolbarVisible");
    }
}
