/*
 * Shows the fans list as a single pager page under an app bar, with a scroll listener tied to that
 * bar that is created before the page is set up. A layout listener pushes the app bar height to
 * the page, the pager adapter and the scroll listener whenever that height changes. Each resume
 * logs a fixed screen name.
 */
package com.talnetra.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.fragment.list.FansFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.ControlsScrollListener;

import org.json.JSONObject;

public class FansActivity extends MatchUpdateActivity {

    private LinearLayout appBar;
    private ViewPager viewPager;
    private ControlsScrollListener headerScroller;
    /**
     * Last app bar height pushed; it starts at 0, so the first measured height is always pushed.
     */
    private int headerHeight;

    /**
     * Single page with no tabs. currentFragment is set so that the base class has an active page.
     */
    private void setupPager() {
        tabsAdapter = new TabsPagerAdapter(this);
        tabsAdapter.addFragment(FansFragment.class);

        viewPager.setAdapter(tabsAdapter);
        currentFragment = tabsAdapter.getFragment(0);
    }

    @Override
    public BaseScrollListener getScrollListener(RecyclerFragment recyclerFragment) {
        // The only page gets this listener, which is tied to the app bar in onCreate.
        return headerScroller;
    }

    @Override
    public void updateFromJson(RecyclerFragment recyclerFragment, JSONObject dataItem) {

    }

    @Override
    public void applyChangeFromJson(RecyclerFragment recyclerFragment, JSONObject dataItem) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fans);

        // Views
        appBar = findViewById(R.id.appbar);
        viewPager = findViewById(R.id.pager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Classement des fans");
        }

        // Responsiveness
        headerScroller = new ControlsScrollListener(this, appBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            appBar.setElevation(8f);

        // Must run after headerScroller is created, because the page obtains it through getScrollListener.
        setupPager();

        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass but pushes only when the app bar height differs from
                // the last pushed value; for example, a first measure of 168 px is pushed once and
                // repeats are skipped.
                int height = appBar.getHeight();
                if (height != headerHeight) {
                    headerHeight = height;
                    for (RecyclerFragment recyclerFragment : tabsAdapter.getFragments())
                        recyclerFragment.setHeaderHeight(headerHeight);
                    tabsAdapter.setHeaderHeight(headerHeight);
                    headerScroller.setHeaderViewHeight(height);
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is constant because there is only one page, unlike the per-tab names on
        // the edition screen.
        getTracker().setScreenName("Fans");
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

}
