/*
 * Shows a single-tab pager holding the thanks list under an app bar that moves with scrolling. A
 * global layout listener measures the app bar and pushes its height to every fragment, to the
 * adapter and to the scroll listener, so list content starts below it. The one
 * ControlsScrollListener is returned to every fragment that asks for a scroll listener. The JSON
 * update hooks do nothing here.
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
import com.talnetra.android.fragment.list.ThanksFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.ControlsScrollListener;

import org.json.JSONObject;

public class ThanksActivity extends MatchUpdateActivity {
	private LinearLayout appBar;
	private Toolbar toolbar;
	private ViewPager viewPager;

	private ControlsScrollListener headerHelper;
	private int lastHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks);

		appBar = (LinearLayout) findViewById(R.id.appbar);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		viewPager = (ViewPager) findViewById(R.id.pager);

		setupToolbar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.thanks_activity_title);
		}

		headerHelper = new ControlsScrollListener(this, appBar);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			appBar.setElevation(8);
		}

		// initPager must run before the layout listener fires, since the listener walks
		// tabsAdapter's fragments.
		initPager();

		// Keeps the fragments' header space in sync with the app bar height
		findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				int h = appBar.getHeight();
				// lastHeight starts at 0, so the first nonzero height is pushed; after that, a
				// layout pushes a height only when it changes.
				if (h != lastHeight) {
					lastHeight = h;

					for (RecyclerFragment fragment : tabsAdapter.getFragments()) {
						fragment.setHeaderHeight(lastHeight);
					}

					tabsAdapter.setHeaderHeight(lastHeight);

					headerHelper.setHeaderViewHeight(h);
				}
			}
		});
	}

	private void initPager() {
		tabsAdapter = new TabsPagerAdapter(this);

		tabsAdapter.addFragment(ThanksFragment.class);

		viewPager.setAdapter(tabsAdapter);
		// With a single tab, position 0 is the only page.
		currentFragment = tabsAdapter.getFragment(0);
	}

	@Override
	public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
		return headerHelper;
	}

	@Override
	public void updateFromJson(RecyclerFragment fragment, JSONObject json) {
	}

	@Override
	public void applyChangeFromJson(RecyclerFragment fragment, JSONObject json) {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reported on every resume under a fixed screen name.
		getTracker().setScreenName("Thanks");
		getTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}
}
