/*
 * Shows a user's profile: a header with avatar, background, name and bio over a four-tab pager of
 * home, clubs, results and check-ins. The header is filled from the local database when the user
 * is cached. It is filled again whenever fragments deliver JSON, which is parsed and saved back to
 * the database before the header is rebound. A layout listener feeds the tab bar's bottom edge to
 * the fragments and to the parallax scroll helper. The selected tab drives both the header
 * position and the analytics screen names, and finished uploads refresh the home tab while the
 * activity is resumed.
 */
package com.talnetra.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.e.user.UserCheckinsFragment;
import com.talnetra.android.e.user.UserClubsFragment;
import com.talnetra.android.e.user.UserHomeFragment;
import com.talnetra.android.e.user.UserResultsFragment;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.image.RoundedCornersTransformation;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.HeaderScrollListener;
import com.talnetra.android.model2.User;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.storage.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends MatchUpdateActivity {
	/**
	 * StartActivity checks deep-link tabs against this list. The tab order in the pager comes from
	 * the adapter tags, not from this list.
	 */
	public static final List<String> TAB_NAMES = new ArrayList<>(Arrays.asList("home", "clubs", "checkins", "results"));

	private FrameLayout loadingView;
	private FrameLayout appBar;
	private ImageView backgroundView;
	private RelativeLayout toolbarContainer;
	private Toolbar toolbar;
	private ImageView avatarView;
	private TextView nameView;
	private TextView aboutView;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private FloatingActionButton addPhotoButton;

	private User user;

	private HeaderScrollListener parallaxHelper;
	/**
	 * Last seen bottom edge of the tab bar; it starts at 0, so the first layout with a nonzero
	 * bottom triggers a setup.
	 */
	private int lastBottom;

	private String buildScreenName() {
		// For example, user 42 on the clubs tab gives "User_42_clubs". It needs user, tabsAdapter
		// and currentFragment, so it works only after setupTabs.
		return "User_" + user.getId() + "_" + tabsAdapter.getTag(currentFragment.getPosition());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);

		loadingView = (FrameLayout) findViewById(R.id.loading);
		appBar = (FrameLayout) findViewById(R.id.appbar);
		backgroundView = (ImageView) findViewById(R.id.user_background);
		toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		avatarView = (ImageView) findViewById(R.id.avatar);
		nameView = (TextView) findViewById(R.id.name);
		aboutView = (TextView) findViewById(R.id.about);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		addPhotoButton = (FloatingActionButton) findViewById(R.id.add_photo);

		int statusbarHeight = 0;
		View statusBarPlaceholder = findViewById(R.id.status_bar_placeholder);
		// The status bar height is looked up only on KitKat and later; otherwise the placeholder
		// gets height 0.
		if (getResources().getIdentifier("status_bar_height", "dimen", "android") > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusbarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
		}
		FrameLayout.LayoutParams statusBarParams = (FrameLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
		statusBarParams.height = statusbarHeight;
		statusBarPlaceholder.setLayoutParams(statusBarParams);

		setupToolbar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			// The toolbar is padded down by the same height so it sits below the placeholder.
			toolbarContainer.setPadding(0, statusbarHeight, 0, 0);
		}

		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, CommentActivity.class);
				intent.putExtra("targetType", 3);
				// The comment screen opens for the signed-in user's own id, not the viewed user's;
				// request code 2 is checked again in onActivityResult.
				intent.putExtra("targetId", AuthHelper.getUserId(UserActivity.this));
				startActivityForResult(intent, 2);
			}
		});

		user = new User();
		// A missing extra gives id 0.
		user.setId(getIntent().getIntExtra("userId", 0));

		// When the user is not cached, the header stays unbound and the loading view stays visible
		// until applyChangeFromJson calls bindHeader.
		if (UserDao.loadFromDb(user, DatabaseHelper.getInstance(UserActivity.this))) {
			bindHeader();
		}

		// Created before setupTabs and the layout listener, which both use it.
		parallaxHelper = new HeaderScrollListener(this, appBar, backgroundView, toolbar, statusBarPlaceholder);

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			appBar.setElevation(8);
			toolbarContainer.setElevation(8);
			statusBarPlaceholder.setElevation(8);
		}

		setupTabs();

		// Keeps the fragments' header space in sync with the bottom of the tabs
		findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				int b = tabLayout.getBottom();
				if (b != lastBottom) {
					lastBottom = b;

					for (RecyclerFragment fragment : tabsAdapter.getFragments()) {
						fragment.setHeaderHeight(lastBottom);
					}

					tabsAdapter.setHeaderHeight(lastBottom);

					// Runs only when the tab bar's bottom has moved, setting up the helper again
					// with the current bottoms of the toolbar, background and tab bar.
					parallaxHelper.setup(tabsAdapter, toolbar.getBottom(), backgroundView.getBottom(), tabLayout.getBottom());
				}
			}
		});
	}

	private void setupTabs() {
		Bundle bundle = new Bundle();
		bundle.putInt("id", user.getId());

		tabsAdapter = new TabsPagerAdapter(this, bundle);

		tabsAdapter.addFragmentWithTitle(UserHomeFragment.class, R.string.user_activity_home, "home");
		tabsAdapter.addFragmentWithTitle(UserClubsFragment.class, R.string.user_activity_clubs, "clubs");
		tabsAdapter.addFragmentWithTitle(UserResultsFragment.class, R.string.user_activity_results, "results");
		tabsAdapter.addFragmentWithTitle(UserCheckinsFragment.class, R.string.user_activity_checkins, "checkins");

		// A non-null currentFragmentPosition wins over the "tab" extra. Otherwise the extra's tag
		// is looked up among the adapter tags, so "results" gives index 2.
		currentFragment = tabsAdapter.getFragment(currentFragmentPosition != null ? currentFragmentPosition : tabsAdapter.indexOfTag(getIntent().getStringExtra("tab")));
		viewPager.setAdapter(tabsAdapter);
		// With four pages, a limit of 4 keeps every tab's page alive, since at most three
		// neighbours exist.
		viewPager.setOffscreenPageLimit(4);

		tabLayout.setupWithViewPager(viewPager);
		tabLayout.getTabAt(currentFragment.getPosition()).select();

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				currentFragment = tabsAdapter.getFragment(viewPager.getCurrentItem());
				if (currentFragment != null) {
					currentFragment.loadInitial();

					// A scroll of zero lines the parallax header up with the newly shown list
					// before the screen view is logged.
					parallaxHelper.onScrolled(currentFragment.getRecyclerView(), 0, 0);

					getTracker().setScreenName(buildScreenName());
					getTracker().send(new HitBuilders.ScreenViewBuilder().build());
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				getCurrentFragment().scrollToTop();
			}
		});
	}

	private void bindHeader() {
		Picasso.with(this)
				.load("https://app.example" + user.getAvatar())
				.transform(new RoundedCornersTransformation(15, 0))
				.into(avatarView);
		Picasso.with(this)
				.load("https://app.example" + user.getBackground())
				.into(backgroundView);

		nameView.setText(user.getDisplayName());

		String about = user.getAbout();
		if (about != null) {
			aboutView.setVisibility(View.VISIBLE);
			aboutView.setText(user.getAbout());
		} else {
			aboutView.setVisibility(View.GONE);
		}

		loadingView.setVisibility(View.GONE);

		// The add-photo button shows only on the signed-in user's own profile.
		addPhotoButton.setVisibility(user.getId().intValue() == AuthHelper.getUserId(this) ? View.VISIBLE : View.GONE);
	}

	@Override
	public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
		return parallaxHelper;
	}

	@Override
	public void updateFromJson(RecyclerFragment fragment, JSONObject json) throws JSONException {
		// Parses the JSON into the same User and saves it, so the next visit can bind the header
		// from the database straight away.
		UserDao.fromJson(user, json);
		UserDao.saveToDb(user, DatabaseHelper.getInstance(UserActivity.this));
	}

	@Override
	public void applyChangeFromJson(RecyclerFragment fragment, JSONObject json) {
		bindHeader();
	}

	private final UploadServiceBroadcastReceiver uploadReceiver = new UploadServiceBroadcastReceiver() {
		@Override
		public void onCompleted(UploadInfo uploadInfo, ServerResponse serverResponse) {
			// Index 0 is the home tab, the first one added in setupTabs.
			tabsAdapter.getFragment(0).refresh();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2 && resultCode == RESULT_OK) {
			getTracker().send(new HitBuilders.EventBuilder().setCategory("User").setAction("Comment").build());
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Registered in onResume and removed here, so uploads that finish while the activity is
		// paused do not refresh the tab.
		uploadReceiver.unregister(UserActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();

		getTracker().setScreenName(buildScreenName());
		getTracker().send(new HitBuilders.ScreenViewBuilder().build());

		uploadReceiver.register(this);
	}
}
