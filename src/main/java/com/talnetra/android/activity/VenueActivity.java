/*
 * Shows one venue, identified by the "venueId" intent extra: it loads the cached venue from the
 * local database, binds its address, country flag and a fixed satellite map, and hosts home,
 * results and fixtures lists in a tabbed pager under a collapsing header. Check-in state (venue
 * check-in, match check-ins and the count) arrives from server JSON, from saved instance state or
 * from the application-wide flag on resume. Check-in clicks go through handleCheckinClick, which
 * shows a blocking dialog, an undo confirmation, a location permission request or a headless
 * CheckinFragment. The fragment reports back through onResult, while undoCheckin updates the
 * screen first and reverts on a failed request.
 */
package com.talnetra.android.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.talnetra.android.R;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.storage.VenueDao;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.model2.GeoPlace;
import com.talnetra.android.fragment.CheckinFragment;
import com.talnetra.android.fragment.ConfirmDialogFragment;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.venue.VenueFixturesFragment;
import com.talnetra.android.venue.VenueHomeFragment;
import com.talnetra.android.venue.VenueResultsFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.HeaderScrollListener;
import com.talnetra.android.support.HttpClient;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueActivity extends MatchUpdateActivity
    implements ActivityCompat.OnRequestPermissionsResultCallback, CheckinFragment.CheckinCallback {

  /**
   * Tags of the three tabs, in the same order as the tags registered in setupTabs; its size also
   * sets the pager's offscreen page limit.
   */
  public static final List<String> TABS =
      new ArrayList<>(Arrays.asList("home", "results", "fixtures"));

  private GeoPlace venue;
  /**
   * Null until JSON or saved state supplies it, so code that unboxes it needs that first; the
   * actions menu stays hidden until then.
   */
  private Boolean checkedIn;
  /**
   * True when the user has check-ins on matches at this venue, which blocks removing the venue
   * check-in in handleCheckinClick.
   */
  private Boolean matchsCheckedIn;
  private int checkinCount;
  /**
   * Coordinates last sent to the map, so a rebind with unchanged coordinates does not move the
   * camera again.
   */
  private Double lastLatitude;
  private Double lastLongitude;

  private FloatingActionsMenu actionsMenu;
  private FrameLayout actionsBackground;
  private FloatingActionButton checkinButton;
  private FloatingActionButton uncheckinButton;
  private FloatingActionButton composeButton;
  private FrameLayout loadingView;
  private FrameLayout appbarView;
  private RelativeLayout toolbarContainer;
  private Toolbar toolbar;
  /**
   * Last seen bottom of the tab strip; header heights are pushed to the fragments only when this
   * changes.
   */
  private int tabsBottom;
  private TextView checkinCountView;
  private LinearLayout mapContainer;
  private MapFragment mapFragment;
  private TextView addressView;
  private TextView countryView;
  private ImageView countryFlagView;
  private TabLayout tabLayout;
  private ViewPager pager;

  private HeaderScrollListener layoutController;

  /**
   * Registered in onResume and unregistered in onPause, so completed uploads refresh the first tab
   * only while the screen is in the foreground.
   */
  private final UploadServiceBroadcastReceiver uploadListener = new UploadServiceBroadcastReceiver() {

    @Override
    public void onCompleted(UploadInfo uploadInfo, ServerResponse serverResponse) {
      tabsAdapter.getFragment(0).refresh();
    }
  };
  /**
   * Tag under which the headless CheckinFragment is added, so onCreate can find a surviving
   * instance after recreation and reattach this activity as its callback.
   */
  private static final String checkinFragmentTag =
      "mcft_" + CheckinFragment.class.getName();
  /**
   * Only the positive button starts the undo; any other button does nothing here. onCreate
   * attaches this listener again to a dialog that survived recreation.
   */
  private ConfirmDialogFragment.ConfirmListener confirmDialogListener =
      new ConfirmDialogFragment.ConfirmListener() {

        @Override
        public void onClick(View view) {
          if (view.getId() == R.id.positive_button) {
            undoCheckin();
          }
        }

        @Override
        public void onPrepare(Bundle dialog) {
        }
      };

  /**
   * With no network, shows a snackbar whose action retries this same method. Otherwise it posts to
   * the toggle-checkin endpoint with no parameters after updating the screen first; for example a
   * count of 5 drops to 4 at once and returns to 5 if the request fails.
   */
  private void undoCheckin() {
    if (!ApiUrls.isNetworkAvailable(this)) {
      showNoConnectionSnackbar(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          undoCheckin();
        }
      });
      return;
    }
    getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Venue").setAction("Uncheckin").build());
    // Update the state right away; the error callback restores it.
    checkedIn = false;
    checkinCount--;
    // Keeps the application-wide flag in step so onResume on this or another screen sees the same
    // state.
    getTalnetraApplication().setVenueCheckedIn(venue.getId(), checkedIn);
    updateCheckinCount();
    updateCheckinButtons();
    Map<String, String> params = new HashMap<>();
    new HttpClient(this, new HttpClient.ResponseCallback() {

      @Override
      public void onError(VolleyError error) {
        checkedIn = true;
        checkinCount++;
        getTalnetraApplication().setVenueCheckedIn(venue.getId(), checkedIn);
        updateCheckinCount();
        updateCheckinButtons();
        showApiError();
      }

      @Override
      public void onSuccess(JSONObject response) {
      }
    })
        .post(ApiUrls.buildUrl("venue/" + venue.getId() + "/toggle-checkin"),
            params);
  }

  /**
   * Both coordinates must be present; a venue with only one counts as having none.
   */
  private boolean hasCoordinates() {
    return venue.getLatitude() != null && venue.getLongitude() != null;
  }

  /**
   * Called when the cached venue loads and again after server data arrives. The map container is
   * shown on every call, but the camera moves only when the coordinates are non-null and differ
   * from the last ones. On the first call lastLatitude is null, so equals returns false and the
   * camera moves.
   */
  private void bindVenueDetails() {
    addressView.setText(venue.getAddress());
    countryView.setText(venue.getCountry());
    String flagPath = "/img/flags/64/" + venue.getCountryIsoCode() + ".png";
    com.squareup.picasso.Picasso.with(this)
        .load("https://sportsvenues.example" + flagPath)
        .into(countryFlagView);

    Double latitude = venue.getLatitude();
    Double longitude = venue.getLongitude();

    mapContainer.setVisibility(View.VISIBLE);
    if (latitude != null && longitude != null
        && (!latitude.equals(lastLatitude) || !longitude.equals(lastLongitude))) {
      lastLatitude = latitude;
      lastLongitude = longitude;
      final Integer mapZoom = venue.getMapZoom();
      mapFragment.getMapAsync(new OnMapReadyCallback() {

        @Override
        public void onMapReady(GoogleMap map) {
          // The callback reads the fields when the map is ready, not when the request was made. A
          // later bind before then therefore uses the newest coordinates. mapZoom is passed as the
          // zoom level.
          map.moveCamera(
              CameraUpdateFactory.newLatLngZoom(
                  new LatLng(lastLatitude, lastLongitude),
                  mapZoom
              )
          );
        }
      });
    }
    // Hides the loading overlay once details are bound, whether or not the map was moved.
    loadingView.setVisibility(View.GONE);
  }

  /**
   * Formats the count into the string resource and reveals the view, which can stay hidden until a
   * count is known.
   */
  private void updateCheckinCount() {
    checkinCountView.setText(
        getString(R.string.venue_activity_nb_checkins, checkinCount));
    checkinCountView.setVisibility(View.VISIBLE);
  }

  /**
   * Three outcomes: without coordinates both buttons are hidden; when checked in at the venue or
   * at matches only the undo button shows, and the early return skips the last line; otherwise
   * only the check-in button shows. checkedIn is unboxed only when coordinates exist.
   */
  private void updateCheckinButtons() {
    if (!hasCoordinates()) {
      checkinButton.setVisibility(View.GONE);
    }
    else if (checkedIn || matchsCheckedIn) {
      checkinButton.setVisibility(View.GONE);
      uncheckinButton.setVisibility(View.VISIBLE);
      return;
    }
    else {
      checkinButton.setVisibility(View.VISIBLE);
    }
    uncheckinButton.setVisibility(View.GONE);
  }

  /**
   * Joins the venue id and the tag the adapter reports for the current tab, e.g. id 42 gives
   * "Venue_42_" followed by that tag.
   */
  private String buildScreenName() {
    return "Venue_" + venue.getId() + "_" +
        tabsAdapter.getTag(currentFragment.getPosition());
  }

  /**
   * Every tab fragment gets the same header listener, so scrolling any list moves the shared
   * header.
   */
  @Override
  public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
    return layoutController;
  }

  /**
   * Copies the server JSON into the venue and saves it, so the next launch can bind from the local
   * cache before the network answers.
   */
  @Override
  public void updateFromJson(RecyclerFragment fragment, JSONObject json)
      throws JSONException {
    VenueDao.fromJson(venue, json);
    VenueDao.save(venue, DatabaseHelper.getInstance(this));
  }

  /**
   * Callback from CheckinFragment. The "Checkin" event is sent for both outcomes; a response with
   * an "error" key only shows the server's message and leaves the state unchanged.
   */
  @Override
  public void onResult(JSONObject response) throws JSONException {
    getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Venue").setAction("Checkin").build());
    if (response.has("error")) {
      Snackbar.make(
          findViewById(android.R.id.content),
          response.getString("error"),
          Snackbar.LENGTH_LONG).show();
    }
    else {
      checkedIn = true;
      checkinCount++;
      getTalnetraApplication().setVenueCheckedIn(venue.getId(), checkedIn);
      updateCheckinCount();
      updateCheckinButtons();
    }
  }

  /**
   * Server values overwrite local state here, replacing any earlier optimistic change. The actions
   * menu is revealed only after checkedIn and matchsCheckedIn hold values.
   */
  @Override
  public void applyChangeFromJson(RecyclerFragment fragment, JSONObject json)
      throws JSONException {
    checkinCount = json.getInt("nbCheckins");
    checkedIn = json.getBoolean("isVenueCheckin");
    matchsCheckedIn = json.getBoolean("isMatchsCheckin");
    bindVenueDetails();
    updateCheckinCount();
    updateCheckinButtons();
    actionsMenu.setVisibility(View.VISIBLE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 2 matches the comment screen started from onClick; the menu collapses only when
    // the comment was posted.
    if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
      actionsMenu.collapse();
      hideActionsBackground();
      getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Venue").setAction("Comment").build());
    }
  }

  @Override
  public void onBackPressed() {
    // When isExpanded() reports true, back is consumed here and the activity stays open.
    if (actionsMenu.isExpanded()) {
      actionsMenu.collapse();
      hideActionsBackground();
    }
    else {
      super.onBackPressed();
    }
  }

  /**
   * Check-in and undo share one handler that chooses its action from the current state. The
   * compose branch and a tap on the dim background both fall through to collapse the menu; any
   * other view goes to the parent class.
   */
  @Override
  public void onClick(View view) {

    if (view.getId() == R.id.action_checkin ||
        view.getId() == R.id.action_uncheckin) {
      handleCheckinClick();
      return;
    }
    else if (view.getId() == R.id.action_compose) {
      // Logged-out users get the default message and the menu stays open.
      if (!AuthHelper.isLoggedIn(this)) {
        showDefaultMessage();
        return;
      }
      Intent intent = new Intent(this, CommentActivity.class);
      intent.putExtra("targetType", 4);
      intent.putExtra("targetId", venue.getId());
      // Request code 2 is checked in onActivityResult.
      startActivityForResult(intent, 2);
    }
    else if (view.getId() != R.id.multiple_actions_background) {
      super.onClick(view);
      return;
    }
    actionsMenu.collapse();
    hideActionsBackground();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views must be looked up before the venue is bound below, since bindVenueDetails writes to
    // them.
    setContentView(R.layout.activity_venue);
    actionsMenu =
        (FloatingActionsMenu) findViewById(R.id.multiple_actions);
    actionsBackground = (FrameLayout) findViewById(
        R.id.multiple_actions_background);
    checkinButton = (FloatingActionButton) findViewById(R.id.action_checkin);
    uncheckinButton = (FloatingActionButton) findViewById(R.id.action_uncheckin);
    composeButton = (FloatingActionButton) findViewById(R.id.action_compose);
    loadingView = (FrameLayout) findViewById(R.id.loading);
    appbarView = (FrameLayout) findViewById(R.id.appbar);
    toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    checkinCountView = (TextView) findViewById(R.id.nb_checkins);
    mapContainer = (LinearLayout) findViewById(R.id.map);
    mapFragment = (MapFragment) getFragmentManager()
        .findFragmentById(R.id.mapFragment);
    addressView = (TextView) findViewById(R.id.address);
    countryView = (TextView) findViewById(R.id.country);
    countryFlagView = (ImageView) findViewById(R.id.country_flag);
    tabLayout = (TabLayout) findViewById(R.id.tabs);
    pager = (ViewPager) findViewById(R.id.pager);

    View statusBarView = findViewById(R.id.status_bar_placeholder);

    // The layout draws behind the status bar from KitKat on, so reserve its height.
    int statusBarHeight = 0;
    // getIdentifier returns 0 when the platform has no such dimension, in which case the height
    // stays 0.
    if (getResources().getIdentifier("status_bar_height", "dimen", "android") > 0 &&
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      statusBarHeight = getResources().getDimensionPixelSize(
          getResources().getIdentifier("status_bar_height", "dimen", "android")
      );
    }
    FrameLayout.LayoutParams statusBarParams =
        (FrameLayout.LayoutParams) statusBarView.getLayoutParams();
    statusBarParams.height = statusBarHeight;
    statusBarView.setLayoutParams(statusBarParams);

    // The venue id from the intent defaults to 0 when absent; setupTabs also passes this id to the
    // tab fragments, so the venue is created before the tabs.
    venue = new GeoPlace();
    venue.setId(getIntent().getIntExtra("venueId", 0));

    if (VenueDao.load(venue, DatabaseHelper.getInstance(this))) {
      bindVenueDetails();
    }

    // The "venueCheckin" key is written only when both flags are set, so its presence guarantees
    // all three values were saved.
    if (savedInstanceState != null && savedInstanceState.containsKey("venueCheckin")) {
      checkinCount = savedInstanceState.getInt("nbCheckins");
      checkedIn = savedInstanceState.getBoolean("venueCheckin");
      matchsCheckedIn = savedInstanceState.getBoolean("matchsCheckin");
      updateCheckinCount();
      updateCheckinButtons();
      actionsMenu.setVisibility(View.VISIBLE);
    }

    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      toolbarContainer.setPadding(0, statusBarHeight, 0, 0);
    }

    // The map is a fixed picture: satellite view with every gesture turned off, leaving the page
    // scroll to the header listener.
    mapFragment.getMapAsync(new OnMapReadyCallback() {

      @Override
      public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        googleMap.setIndoorEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
      }
    });

    layoutController = new HeaderScrollListener(
        this,
        appbarView,
        mapContainer,
        toolbarContainer,
        statusBarView
    );

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      appbarView.setElevation(8f);
      toolbarContainer.setElevation(8f);
      statusBarView.setElevation(8f);
    }

    setupTabs();

    // The header sizes are known only after layout. This listener runs on every layout pass but
    // acts only when the tab strip's bottom moves, then passes the new height to each fragment and
    // the adapter and recomputes the scroll limits from the toolbar, map and tab bottoms.
    findViewById(android.R.id.content).getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {

              @Override
              public void onGlobalLayout() {
                int height = tabLayout.getBottom();
                if (height != tabsBottom) {
                  tabsBottom = height;
                  for (RecyclerFragment fragment : tabsAdapter.getFragments()) {
                    fragment.setHeaderHeight(tabsBottom);
                  }
                  tabsAdapter.setHeaderHeight(tabsBottom);
                  layoutController.setup(
                      tabsAdapter,
                      toolbar.getBottom(),
                      mapContainer.getBottom(),
                      tabLayout.getBottom()
                  );
                }
              }
            }
        );

    checkinButton.setOnClickListener(this);
    uncheckinButton.setOnClickListener(this);
    composeButton.setOnClickListener(this);
    actionsBackground.setOnClickListener(this);

    actionsMenu.setOnFloatingActionsMenuUpdateListener(
        new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
          @Override
          public void onMenuExpanded() {
            showActionsBackground();
            getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Venue")
                .setAction("OpenFab").build());
          }

          @Override
          public void onMenuCollapsed() {
            hideActionsBackground();
          }
        });

    // After recreation a CheckinFragment may still be attached; without this its result would have
    // no callback.
    CheckinFragment checkinFragment = (CheckinFragment) getSupportFragmentManager()
        .findFragmentByTag(checkinFragmentTag);
    if (checkinFragment != null) {
      checkinFragment.setCallback(this);
    }
    ConfirmDialogFragment confirmDialogFragment =
        (ConfirmDialogFragment) getSupportFragmentManager().findFragmentByTag("confirm_fragment_tag");

    if (confirmDialogFragment != null) {
      confirmDialogFragment.setListener(confirmDialogListener);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    uploadListener.unregister(this);
  }

  /**
   * Request code 1 is the location request from handleCheckinClick. On a grant the click is
   * replayed; a denial leaves the screen unchanged.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1
        && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      handleCheckinClick();
    }
  }

  /**
   * The menu can come back expanded after recreation, while the background view does not, so it is
   * shown again to match.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (actionsMenu.isExpanded()) {
      showActionsBackground();
    }
  }

  /**
   * Reconciles with the application-wide flag, which another screen may have changed meanwhile;
   * e.g. checked in with 7 check-ins and the flag now false gives 6. Skipped until the first state
   * is known.
   */
  @Override
  public void onResume() {
    super.onResume();
    getTracker().setScreenName(buildScreenName());
    getTracker().send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    uploadListener.register(this);
    if (checkedIn != null) {
      boolean newValue = getTalnetraApplication().isVenueCheckedIn(venue.getId(), checkedIn);
      if (newValue != checkedIn) {
        checkedIn = newValue;
        checkinCount += checkedIn ? 1 : -1;
        updateCheckinCount();
        updateCheckinButtons();
      }
    }
  }

  /**
   * Nothing is saved until both flags are known, which keeps onCreate from restoring a partial
   * state.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (checkedIn != null && matchsCheckedIn != null) {
      outState.putInt("nbCheckins", checkinCount);
      outState.putBoolean("venueCheckin", checkedIn);
      outState.putBoolean("matchsCheckin", matchsCheckedIn);
    }
  }

  /**
   * Fades from a colour with zero alpha to a semi-transparent one over 200 ms; ArgbEvaluator
   * blends each channel, whereas plain int interpolation would step through unrelated colours.
   */
  private void showActionsBackground() {
    ValueAnimator colorAnim = ObjectAnimator.ofInt(
        actionsBackground,
        "backgroundColor",
        0x333333,
        0x99333333
    );

    colorAnim.setDuration(200L);
    colorAnim.setEvaluator(new ArgbEvaluator());
    colorAnim.start();
    actionsBackground.setVisibility(View.VISIBLE);
  }

  /**
   * Hides at once with no fade and sends the close event every time it is called.
   */
  private void hideActionsBackground() {
    actionsBackground.setVisibility(View.GONE);
    getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Venue")
        .setAction("CloseFab").build());
  }

  /**
   * The starting tab is the saved position if any, else the tab whose tag matches the "tab" intent
   * extra. The offscreen limit of TABS.size() * 2, which is 6, exceeds the three pages, so every
   * tab stays alive.
   */
  private void setupTabs() {
    Bundle params = new Bundle();
    params.putInt("id", venue.getId());
    tabsAdapter = new TabsPagerAdapter(this, params);
    tabsAdapter.addFragmentWithTitle(VenueHomeFragment.class,
        R.string.venue_activity_home, "home");
    tabsAdapter.addFragmentWithTitle(VenueResultsFragment.class,
        R.string.venue_activity_results, "results");
    tabsAdapter.addFragmentWithTitle(VenueFixturesFragment.class,
        R.string.venue_activity_fixtures, "fixtures");

    currentFragment = tabsAdapter.getFragment(
        currentFragmentPosition != null
            ? currentFragmentPosition
            : tabsAdapter.indexOfTag(getIntent().getStringExtra("tab")));
    pager.setAdapter(tabsAdapter);
    pager.setOffscreenPageLimit(TABS.size() * 2);
    tabLayout.setupWithViewPager(pager);
    tabLayout.getTabAt(currentFragment.getPosition()).select();

    tabLayout.addOnTabSelectedListener(
        new TabLayout.OnTabSelectedListener() {
          @Override
          public void onTabSelected(TabLayout.Tab tab) {
            pager.setCurrentItem(tab.getPosition());
            currentFragment = tabsAdapter.getFragment(pager.getCurrentItem());
            if (currentFragment != null) {
              currentFragment.loadInitial();
              // A zero scroll makes the header listener re-evaluate against the newly shown list,
              // whose scroll offset may differ.
              layoutController.onScrolled(currentFragment.getRecyclerView(), 0, 0);
              getTracker().setScreenName(buildScreenName());
              getTracker().send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            }
          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {
          }

          @Override
          public void onTabReselected(TabLayout.Tab tab) {
            // Tapping the selected tab again scrolls its list back to the top.
            currentFragment.scrollToTop();
          }
        }
    );
  }

  /**
   * Checked in order: match check-ins block removal with a dialog that has only a dismiss button;
   * an existing check-in asks for confirmation; missing location permission is requested with code
   * 1; otherwise a headless CheckinFragment starts the check-in.
   */
  private void handleCheckinClick() {
    if (matchsCheckedIn) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.venue_activity_remove_checkin_with_matchs_title)
          .setMessage(R.string.venue_activity_remove_checkin_with_matchs_message)
          .setNegativeButton(
              R.string.venue_activity_remove_negative_with_matchs_button,
              null
          ).show();
    }
    else if (checkedIn) {
      Bundle params = new Bundle();
      params.putInt(
          "confirm_text",
          R.string.venue_activity_confirm_undo_checkin_message
      );
      params.putInt(
          "negative_text",
          R.string.venue_activity_confirm_undo_checkin_negative_button
      );
      params.putInt(
          "positive_text",
          R.string.venue_activity_confirm_undo_checkin_positive_button
      );
      ConfirmDialogFragment confirmDialogFragment =
          new ConfirmDialogFragment();
      confirmDialogFragment.setArguments(params);
      confirmDialogFragment.setListener(confirmDialogListener);
      // This tag is also looked up in onCreate to reattach the listener after recreation.
      confirmDialogFragment.show(getSupportFragmentManager(), "confirm_fragment_tag");
    }
    else if (android.support.v4.content.ContextCompat
        .checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(
          this,
          new String[]{("android.permission.ACCESS_FINE_LOCATION")},
          1
      );
    }
    else {
      getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Venue").setAction("TryCheckin").build());
      Bundle params = new Bundle();
      params.putString("checkinUrl",
          "venue/" + venue.getId() + "/toggle-checkin");
      // putDouble unboxes the coordinates; this branch relies on them being present, which
      // updateCheckinButtons ensures by hiding the check-in button otherwise.
      params.putDouble("latitude", venue.getLatitude());
      params.putDouble("longitude", venue.getLongitude());
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      CheckinFragment checkinFragment = new CheckinFragment();
      checkinFragment.setArguments(params);
      checkinFragment.setCallback(this);
      fragmentTransaction.add(checkinFragment, checkinFragmentTag);
      // Commits even after state was saved, because this branch can also be reached from a
      // permission result.
      fragmentTransaction.commitAllowingStateLoss();
    }
  }
}
