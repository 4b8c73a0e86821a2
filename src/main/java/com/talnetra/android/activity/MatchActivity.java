/*
 * Shows one match: a header with logos, score, a running match clock and a static map, a tab pager
 * of match fragments, and a floating menu to follow, check in or comment. onCreate renders the
 * locally stored match at once, builds the tabs, and recomputes header heights whenever layout
 * moves the tab bar. applyChangeFromJson fills in follower and check-in counts and flags; until
 * then following and checkedIn stay null, and neither the count texts nor the buttons are drawn
 * from them. While resumed, a local broadcast triggers a live request whose scores update the
 * shared match, the database, the details tab and the header. Follow and check-in changes are
 * applied to the screen and application state first, then sent, and undone if the request fails.
 */
package com.talnetra.android.activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.talnetra.android.R;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.fragment.CheckinFragment;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.fragment.match.MatchDetailsFragment;
import com.talnetra.android.fragment.match.MatchHistoryFragment;
import com.talnetra.android.fragment.match.MatchHomeFragment;
import com.talnetra.android.fragment.match.MatchRankFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.HeaderScrollListener;
import com.talnetra.android.model2.MatchDetail;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.storage.MatchDao;
import com.talnetra.android.support.AnalyticsTrackerHolder;
import com.talnetra.android.support.HttpClient;
import com.talnetra.android.support.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the CheckinFragment callback and as the result target for the location permission
 * request. Fragments reach the match through getMatch, share one header scroll listener, and send
 * their responses through updateFromJson and applyChangeFromJson.
 */
public class MatchActivity extends MatchUpdateActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback, CheckinFragment.CheckinCallback {
    public static final List<String> TABS = new ArrayList<String>(Arrays.asList(new String[]{
            "details", "history", "rank"
    }));
    private static final String TAG = Logger.getTag(MatchActivity.class);
    /**
     * Fixed fragment-manager tag, so that after the activity is recreated onCreate can find a
     * check-in fragment that is still attached and hand it this activity as its callback again.
     */
    private static final String CHECKIN_TAG = "mcft_" + CheckinFragment.class.getName();
    private Toolbar toolbar;

    private TextView followersText;
    private TextView checkinsText;
    
    private RelativeLayout mapContainer;
    private MapFragment mapFragment;
    private TextView homeScoreText;
    private TextView awayScoreText;
    private TextView timerText;
    private TextView homeNameText;
    private TextView awayNameText;
    private ImageView homeLogo;
    private ImageView awayLogo;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private HeaderScrollListener headerHelper;
    
    private MatchDetail match;
    /**
     * Boxed so that null can mean "not loaded yet". It is unboxed directly in toggleFollow and
     * updateFabVisibility, so those must run only after applyChangeFromJson or a saved state has
     * set it.
     */
    private Boolean following;
    /**
     * Same null-until-loaded rule as following. It also changes canCheckin: while true, the time
     * window is ignored.
     */
    private Boolean checkedIn;
    /**
     * Last seen bottom edge of the tab bar in pixels. It starts at 0, so the first real layout
     * always differs and sets the header heights.
     */
    private int tabsBottom;
    private int followersCount;
    private int checkinsCount;
    /**
     * Coordinates the map camera was last moved to. Both start null, so refreshMatchInfo moves the
     * camera the first time coordinates are known.
     */
    private Double latitude;
    private Double longitude;

    private FloatingActionsMenu actionsMenu;
    private FrameLayout menuBackground;
    private FloatingActionButton checkinFab;
    private FloatingActionButton uncheckinFab;
    private FloatingActionButton followFab;
    private FloatingActionButton unfollowFab;
    private FloatingActionButton composeFab;

    private FrameLayout loadingView;
    private FrameLayout appBar;
    private RelativeLayout toolbarContainer;

    /**
     * Set when the rank tab is in the adapter, whether from setupTabs or later from
     * applyChangeFromJson, so a second response cannot add it twice.
     */
    private boolean rankTabAdded = false;
    private boolean liveUpdateReceiverRegistered = false;

    /**
     * Posts only the minute-by-minute clock refresh, so onPause can cancel it with removeCallbacks
     * without touching live updates.
     */
    private Handler handler = new Handler();
    /**
     * Separate handler for live-update requests. Nothing removes them in onPause, so a request
     * posted just before pausing still runs.
     */
    private Handler dataHandler = new Handler();

    /**
     * Redraws the clock, then posts itself again for the next whole minute, so the clock changes
     * on minute boundaries while resumed. onPause removes it and onResume starts it again.
     */
    private Runnable refreshTimerTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "Refresh timer");
            refreshTimer();
            scheduleTimerRefresh();
        }
    };

    /**
     * Registered in onResume and unregistered in onPause. liveUpdateReceiverRegistered guards against
     * registering or unregistering twice.
     */
    private final BroadcastReceiver liveUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The "m" extra is read as a JSON array of arrays whose first element is a match
                // id. A missing or malformed extra ends up in the JSONException branch.
                JSONArray matches = new JSONArray(intent.getStringExtra("m"));
                int count = matches.length();
                // An empty list is taken as "anything may have changed", so this match is reloaded
                // as well.
                if (count == 0) {
                    scheduleLiveUpdate();
                } else {
                    for (int i = 0; i < count; i++) {
                        // Otherwise one request is made only if this match's id is in the list.
                        // The break stops the scan at the first hit, so a repeated id still gives
                        // one request.
                        if (matches.getJSONArray(i).getInt(0) == match.getId()) {
                            scheduleLiveUpdate();
                            break;
                        }
                    }
                }
            } catch (JSONException exception) {
                // Parse failures are reported to analytics as fatal exceptions but do not crash,
                // and no update is scheduled.
                AnalyticsTrackerHolder.getTracker(MatchActivity.this).send(
                        new HitBuilders.ExceptionBuilder()
                                .setDescription(new StandardExceptionParser(MatchActivity.this, null).getDescription(Thread.currentThread().getName(), exception))
                                .setFatal(true)
                                .build()
                );
            }
        }
    };

    /**
     * Requests live data for this match only, then copies scores and status into the shared match,
     * stores it, and refreshes the details tab and the header.
     */
    private final Runnable liveUpdateTask = new Runnable() {
        @Override
        public void run() {
            // we prepare the request
            List<Integer> matches = new ArrayList<Integer>();
            matches.add(match.getId());
            Map<String, String> params = new HashMap<String, String>();
            params.put("c", "match");
            // The body holds a JSON array with the single id, for example "[42]" for match 42,
            // next to the "c" parameter set to "match".
            params.put("m", new JSONArray(matches).toString());
            new HttpClient(MatchActivity.this, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    // Each element of "r" is applied to the same match object. With one element,
                    // as requested, the loop runs once; with more, the last one wins.
                    JSONArray array = response.getJSONArray("r");
                    int count = array.length();

                    // The current UTC time is taken once, so every element is judged against the
                    // same moment.
                    org.joda.time.DateTime currentDateTime = new org.joda.time.DateTime(DateTimeZone.UTC);
                    for (int i = 0; i < count; i++) {
                        JSONObject currentMatch = array.getJSONObject(i);
                        // Every score field and the status may be JSON null and are copied as
                        // null. This keeps "no score yet" apart from a score of 0.
                        match.setHomeScore(currentMatch.isNull("sh") ? null : currentMatch.getInt("sh"));
                        match.setAwayScore(currentMatch.isNull("sa") ? null : currentMatch.getInt("sa"));
                        match.setHomeExtraScore(currentMatch.isNull("shet") ? null : currentMatch.getInt("shet"));
                        match.setAwayExtraScore(currentMatch.isNull("saet") ? null : currentMatch.getInt("saet"));
                        match.setHomePenaltyScore(currentMatch.isNull("shp") ? null : currentMatch.getInt("shp"));
                        match.setAwayPenaltyScore(currentMatch.isNull("sap") ? null : currentMatch.getInt("sap"));
                        match.setStatus(currentMatch.isNull("s") ? null : currentMatch.getInt("s"));

                        // Saved right away, so a later onCreate's loadFromDb shows these scores
                        // before any network reply.
                        MatchDao.saveToDb(match, DatabaseHelper.getInstance(MatchActivity.this));

                        // Index 0 is the details tab because setupTabs adds it first. The cast
                        // depends on that order.
                        MatchDetailsFragment details = (MatchDetailsFragment) tabsAdapter.getFragment(0);
                        // The score input is offered only when "ro" is false, the time comparison
                        // holds, and getStatus(), which is fed from "s", is still null. In
                        // every other case the input is hidden.
                        if (currentMatch.getBoolean("ro") == false
                                && currentDateTime.isAfter(match.getKickOff())
                                && match.getStatus() == null) {
                            details.submitScore(
                                    currentMatch.isNull("ush") ? null : currentMatch.getInt("ush"),
                                    currentMatch.isNull("usa") ? null : currentMatch.getInt("usa")
                            );
                        } else {
                            details.removeUserScore();
                        }

                        // Votes are removed only after kick-off and only when the three counts add
                        // up to 0. For example v1=0, v2=0, vx=0 removes them, while 3, 1, 0 keeps
                        // them.
                        if (currentDateTime.isAfter(match.getKickOff())
                                && currentMatch.getInt("v1") + currentMatch.getInt("v2") + currentMatch.getInt("vx") == 0) {
                            details.removeVotes();
                        }
                        details.refreshList();

                        // Redraws the header score and clock from the updated match. The camera
                        // moves only if the coordinates changed.
                        refreshMatchInfo();
                    }
                }

                // Failures are dropped silently. The next broadcast or onRestart asks again.
                @Override
                public void onError(VolleyError error) {
                }
            })
                    .post(ApiUrls.buildUrl("match/live"), params);
        }
    };

    private final UploadServiceBroadcastReceiver uploadListener = new UploadServiceBroadcastReceiver() {
        @Override
        public void onCompleted(UploadInfo uploadInfo, ServerResponse serverResponse) {
            // Index 1 is the posts tab from setupTabs. It is reloaded when an upload finishes so
            // new content shows. The listener is only registered between onResume and onPause.
            tabsAdapter.getFragment(1).refresh();
        }
    };

    private void showOverlay() {
        // The start color has zero alpha and the end color has the same gray with partial alpha,
        // so the backdrop fades in. ArgbEvaluator blends each channel on its own; plain int
        // interpolation would pass through unrelated colors.
        ObjectAnimator backgroundAnimation = ObjectAnimator.ofInt(menuBackground, "backgroundColor",
                0x333333, 0x99333333);
        backgroundAnimation.setDuration(200);
        backgroundAnimation.setEvaluator(new ArgbEvaluator());
        backgroundAnimation.start();

        menuBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter indices follow insertion order: 0 details, 1 posts, 2 history, and 3 rank when it is
     * present. The live update and the upload listener rely on indices 0 and 1. Every fragment
     * gets the match id in its arguments.
     */
    private void setupTabs() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", match.getId());
        tabsAdapter = new TabsPagerAdapter(this, bundle);
        tabsAdapter.addFragmentWithTitle(MatchDetailsFragment.class, R.string.match_activity_home, "details");
        tabsAdapter.addFragmentWithTitle(MatchHomeFragment.class, R.string.match_activity_buvette, "posts");
        tabsAdapter.addFragmentWithTitle(MatchHistoryFragment.class, R.string.match_activity_history, "history");

        // rank tab for members, or when it is explicitly requested
        if (match.isRankable() != null && match.isRankable() || "rank".equals(getIntent().getStringExtra("tab"))) {
            tabsAdapter.addFragmentWithTitle(MatchRankFragment.class, R.string.match_activity_rank, "rank");
            rankTabAdded = true;
        }

        // A position restored from earlier takes priority. Otherwise the tab named by the intent's
        // "tab" extra is used.
        currentFragment = tabsAdapter.getFragment(currentFragmentPosition != null ? currentFragmentPosition : tabsAdapter.indexOfTag(getIntent().getStringExtra("tab")));
        viewPager.setAdapter(tabsAdapter);
        // The pager keeps up to six pages on each side alive. With at most four tabs, every
        // fragment stays alive, so getFragment(i) returns a live instance.
        viewPager.setOffscreenPageLimit(6);
        tabLayout.setupWithViewPager(viewPager);
        // Selects the first tab before the listener below is added, so this selection does not
        // trigger loadInitial or a screen-view hit.
        tabLayout.getTabAt(currentFragment.getPosition()).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                currentFragment = tabsAdapter.getFragment(viewPager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.loadInitial();
                    // A zero scroll delta makes the shared header match the newly shown fragment's
                    // scroll position.
                    headerHelper.onScrolled(currentFragment.getRecyclerView(), 0, 0);
                    getTracker().setScreenName(getAnalyticsScreenName());
                    getTracker().send(
                            new HitBuilders.ScreenViewBuilder()
                                    .build());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected scrolls its list back to the top.
                getCurrentFragment().scrollToTop();
            }
        });
    }

    private void openHomeClub() {
        openClub(match.getHomeId());
    }

    private void openAwayClub() {
        openClub(match.getAwayId());
    }

    private void hideOverlay() {
        menuBackground.setVisibility(View.GONE);
        getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory("Match")
                        .setAction("CloseFab")
                        .build());
    }

    /**
     * Without a network the snackbar's action retries this same method. Otherwise the state flips
     * at once, for example following with 10 followers becomes not following with 9, and the
     * request is sent in the background.
     */
    private void toggleFollow() {
        if (!ApiUrls.isNetworkAvailable(this)) {
            showNoConnectionSnackbar(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFollow();
                }
            });
            return;
        }

        if (following) {
            followersCount--;
            following = false;
        } else {
            followersCount++;
            following = true;
        }
        // Written to the application so that onResume of this or another screen can spot the
        // change.
        getTalnetraApplication().setFollowed(match.getId(), following);
        updateFollowersText();
        updateFabVisibility();

        getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory("Match")
                        .setAction(following ? "Follow" : "Unfollow")
                        .build());

        new HttpClient(this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(VolleyError error) {
                // reverting if it failed
                if (following) {
                    followersCount--;
                    following = false;
                } else {
                    followersCount++;
                    following = true;
                }
                getTalnetraApplication().setFollowed(match.getId(), following);
                updateFollowersText();
                updateFabVisibility();
                showApiError();
            }
        }).get(ApiUrls.buildUrl("match/" + match.getId() + "/toggle-follow"));
    }

    /**
     * When checked in, canCheckin always returns true. So checkedIn is set false for a moment to
     * ask only whether the time window and coordinates allow it, then set back. If they do, the
     * check-in is removed at once. If not, a dialog asks first, since the user could not check in
     * again afterwards.
     */
    private void toggleCheckin() {
        if (checkedIn) {
            checkedIn = false;
            boolean canCheckin = canCheckin();
            checkedIn = true;

            if (canCheckin) {
                uncheckIn();
            } else {
                new android.app.AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.match_activity_remove_checkin_title)
                        .setMessage(R.string.match_activity_remove_checkin_message)
                        .setPositiveButton(R.string.match_activity_remove_positive_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                uncheckIn();
                            }
                        })
                        .setNegativeButton(R.string.match_activity_remove_negative_button, null)
                        .show();
            }
        } else {
            // Without fine location permission, only the request is made, with code 1.
            // onRequestPermissionsResult calls this method again once it is granted.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                getTracker().send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Match")
                                .setAction("TryCheckin")
                                .build());

                // The check-in button is shown only when canCheckin holds, and that needs both
                // coordinates. So from that button the unboxed latitude and longitude are
                // non-null.
                Bundle bundle = new Bundle();
                bundle.putString("checkinUrl", "match/" + match.getId() + "/toggle-checkin");
                bundle.putDouble("latitude", match.getLatitude());
                bundle.putDouble("longitude", match.getLongitude());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                CheckinFragment overlayFragment = new CheckinFragment();
                overlayFragment.setArguments(bundle);
                overlayFragment.setCallback(this);
                // Added with a tag and no container view. The callback is set here and set again
                // in onCreate after recreation.
                ft.add(overlayFragment, CHECKIN_TAG);
                // Allows the commit after the state has been saved, where commit() would throw.
                // This can happen when the method is reached from the permission callback.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same pattern as toggleFollow: retry through the snackbar when offline, otherwise clear the
     * check-in and lower the count at once, and restore both in onError.
     */
    private void uncheckIn() {
        if (!ApiUrls.isNetworkAvailable(this)) {
            showNoConnectionSnackbar(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uncheckIn();
                }
            });
            return;
        }

        getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory("Match")
                        .setAction("Uncheckin")
                        .build());

        checkedIn = false;
        checkinsCount--;
        getTalnetraApplication().setMatchCheckedIn(match.getId(), checkedIn);
        updateCheckinsText();
        updateFabVisibility();

        // The toggle-checkin endpoint is posted with an empty parameter map.
        Map<String, String> params = new HashMap<String, String>();
        new HttpClient(this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(VolleyError error) {
                checkedIn = true;
                checkinsCount++;
                getTalnetraApplication().setMatchCheckedIn(match.getId(), checkedIn);
                updateCheckinsText();
                updateFabVisibility();
                showApiError();
            }
        }).post(ApiUrls.buildUrl("match/" + match.getId() + "/toggle-checkin"), params);
    }

    /**
     * True only when both coordinates exist and either now lies strictly between two hours before
     * and three hours after kick-off, or the user is already checked in. Example: kick-off 20:00
     * UTC gives a window from 18:00 to 23:00, ends excluded.
     */
    private boolean canCheckin() {
        org.joda.time.DateTime currentDateTime = new org.joda.time.DateTime(DateTimeZone.UTC);
        org.joda.time.DateTime start = match.getKickOff()
                .minusHours(2);
        org.joda.time.DateTime end = match.getKickOff()
                .plusHours(3);

        return match.getLatitude() != null
                && match.getLongitude() != null
                && (
                    (start.isBefore(currentDateTime) && currentDateTime.isBefore(end))
                    || checkedIn
        );
    }

    private void refreshMatchInfo() {
        // Each logo loads only when its path is set. Otherwise the view keeps whatever image it
        // already shows.
        if (match.getHomeLogo() != null) {
            com.squareup.picasso.Picasso.with(this)
                    .load("https://matchapp.example" + match.getHomeLogo())
                    .into(homeLogo);
        }
        if (match.getAwayLogo() != null) {
            com.squareup.picasso.Picasso.with(this)
                    .load("https://matchapp.example" + match.getAwayLogo())
                    .into(awayLogo);
        }

        homeNameText.setText(match.getHomeName());
        awayNameText.setText(match.getAwayName());
        // The extra-time score is preferred over the regular one when both sides have it, so 1-1
        // after regular time and 2-1 after extra time shows 2 and 1. If one side lacks a value in
        // a pair, the next pair is tried, and with none the "no score" text is shown. Penalty
        // scores are not shown here.
        if (match.getHomeExtraScore() != null && match.getAwayExtraScore() != null) {
            homeScoreText.setText(getString(R.string.match_activity_score, match.getHomeExtraScore()));
            awayScoreText.setText(getString(R.string.match_activity_score, match.getAwayExtraScore()));
        } else if (match.getHomeScore() != null && match.getAwayScore() != null) {
            homeScoreText.setText(getString(R.string.match_activity_score, match.getHomeScore()));
            awayScoreText.setText(getString(R.string.match_activity_score, match.getAwayScore()));
        } else {
            homeScoreText.setText(getString(R.string.match_activity_no_score));
            awayScoreText.setText(getString(R.string.match_activity_no_score));
        }

        final Double lat = match.getLatitude();
        final Double lng = match.getLongitude();
        mapContainer.setVisibility(View.VISIBLE);
        // A match without coordinates leaves the map alone. The latitude and
        // longitude fields start as null, so the first call always moves the camera. Later calls
        // move it only when the coordinates change.
        if (lat != null && lng != null && (!lat.equals(latitude) || !lng.equals(longitude))) {
            latitude = lat;
            longitude = lng;
            // Read before the async call. The callback uses the latitude and longitude fields,
            // which hold the values just stored.
            final Integer mapZoom = match.getMapZoom();
            mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                @Override
                public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                    googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), mapZoom));
                }
            });
        }
        // The loading cover is hidden on the first render, whether that comes from the database in
        // onCreate or from a response.
        loadingView.setVisibility(View.GONE);
        refreshTimer();
    }

    /**
     * Hides the clock when getMatchTimeText has nothing to show, before kick-off or outside the
     * final-whistle day.
     */
    private void refreshTimer() {
        String text = getMatchTimeText();
        if (text != null) {
            timerText.setVisibility(View.VISIBLE);
            timerText.setText(text);
        } else {
            timerText.setVisibility(View.GONE);
        }
    }

    private void updateFollowersText() {
        followersText.setText(getString(R.string.match_activity_nb_followers, followersCount));
        followersText.setVisibility(View.VISIBLE);
    }

    private void updateCheckinsText() {
        checkinsText.setText(getString(R.string.match_activity_nb_checkins, checkinsCount));
        checkinsText.setVisibility(View.VISIBLE);
    }

    /**
     * Minutes since kick-off, with the halftime break built in. 0–44 shows "N'", 45–59 shows "HT",
     * and 60–104 shows N minus 15, so 70 shows "55'" and 104 shows "89'". Past that, "FT" appears
     * only while the kick-off date equals today's date. Otherwise, as before kick-off or without
     * one, it returns null.
     */
    private String getMatchTimeText() {
        if (match.getKickOff() == null) {
            return null;
        }

        org.joda.time.DateTime now = org.joda.time.DateTime.now(DateTimeZone.UTC);
        if (now.isBefore(match.getKickOff())) {
            return null;
        }

        // minutesBetween drops partial minutes, so 44 minutes 59 seconds still counts as 44.
        org.joda.time.Minutes duration = org.joda.time.Minutes.minutesBetween(match.getKickOff(), now);
        int diff = duration.getMinutes();
        if (0 <= diff && diff <= 44) { // FIRST HALF
            return new StringBuilder().append(diff).append("'").toString();
        } else if (45 <= diff && diff <= 59) { // HALF TIME
            return "HT";
        } else if (60 <= diff && diff <= 104) { // SECOND HALF
            return new StringBuilder().append(diff - 15).append("'").toString();
        } else if (org.joda.time.DateTime.now(DateTimeZone.UTC).isAfter(match.getKickOff())
                && match.getKickOff()
                .toLocalDate()
                .equals(new org.joda.time.LocalDate())) {
            return "FT";
        }

        return null;
    }

    /**
     * Exactly one of follow and unfollow is visible. For check-in: outside canCheckin both buttons
     * are hidden; when checked in only uncheckin shows, and the early return keeps the final line
     * from hiding it; otherwise only checkin shows.
     */
    private void updateFabVisibility() {
        if (following) {
            followFab.setVisibility(View.GONE);
            unfollowFab.setVisibility(View.VISIBLE);
        } else {
            followFab.setVisibility(View.VISIBLE);
            unfollowFab.setVisibility(View.GONE);
        }

        if (!canCheckin()) {
            checkinFab.setVisibility(View.GONE);
        } else if (checkedIn) {
            checkinFab.setVisibility(View.GONE);
            uncheckinFab.setVisibility(View.VISIBLE);
            return;
        } else {
            checkinFab.setVisibility(View.VISIBLE);
        }
        uncheckinFab.setVisibility(View.GONE);
    }

    private void openClub(int clubId) {
        Intent details = new Intent(this, ClubActivity.class);
        details.putExtra("clubId", clubId);
        startActivity(details);
    }

    private void scheduleLiveUpdate() {
        // A zero delay still queues the task on the main thread's message queue, after the current
        // work.
        dataHandler.postDelayed(liveUpdateTask, 0);
    }

    private void scheduleTimerRefresh() {
        org.joda.time.DateTime now = org.joda.time.DateTime.now();
        // postAtTime expects a time on the SystemClock.uptimeMillis() clock, so errorDelta is the
        // offset between now.getMillis() and that clock, less 200. Subtracting it from a target on
        // now.getMillis()'s scale gives the matching uptime, 200 ms later. Example: now.getMillis() 1,000,000 and
        // uptime 40,000 give errorDelta 959,800, so a target of 1,030,000 posts at uptime 70,200,
        // which is 30,200 ms from now.
        long errorDelta = (now.getMillis() - SystemClock.uptimeMillis()) - 200;
        // The target is the start of the next whole minute on the wall clock. For example
        // 12:34:27.500 becomes 12:35:00.000, and then errorDelta is subtracted.
        handler.postAtTime(refreshTimerTask,
                now.plusMinutes(1)
                        .withSecondOfMinute(0)
                        .withMillisOfSecond(0)
                        .getMillis() - errorDelta
        );
    }

    private String getAnalyticsScreenName() {
        // For example match 42 on the first tab gives "Match_42_details".
        return "Match_" + match.getId() + "_" + tabsAdapter.getTag(currentFragment.getPosition());
    }

    @Override
    public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
        // Every fragment gets the same listener, so the one header follows whichever list is
        // scrolling.
        return headerHelper;
    }

    @Override
    public void updateFromJson(RecyclerFragment fragment, JSONObject response) throws JSONException {
        // Fills the shared match from the response, saves it, and stores its state in the
        // application. applyChangeFromJson then reads the fields this sets, such as rankable.
        MatchDao.fromJson(match, response);
        MatchDao.saveToDb(match, DatabaseHelper.getInstance(this));
        getTalnetraApplication().storeMatchState(match);
    }

    /**
     * Called by CheckinFragment with the server reply. The "Checkin" event is sent before the
     * reply is checked, so it is sent for failures too. An "error" key is shown as a snackbar and
     * leaves the state alone. Otherwise the count goes up by one.
     */
    @Override
    public void onResult(JSONObject json) throws JSONException {
        getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory("Match")
                        .setAction("Checkin")
                        .build());
        if (json.has("error")) {
            Snackbar.make(
                    findViewById(android.R.id.content),
                    json.getString("error"),
                    Snackbar.LENGTH_LONG)
                    .show();
        } else {
            checkedIn = true;
            checkinsCount++;
            getTalnetraApplication().setMatchCheckedIn(match.getId(), checkedIn);
            updateCheckinsText();
            updateFabVisibility();
        }
    }

    @Override
    public void applyChangeFromJson(RecyclerFragment fragment, JSONObject response) throws JSONException {
        // A match that becomes rankable after setupTabs gets its rank tab here, once, and the
        // pager is told the tab count changed.
        if (match.isRankable() != null && match.isRankable() && !rankTabAdded) {
            tabsAdapter.addFragmentWithTitle(MatchRankFragment.class, R.string.match_activity_rank, "rank");
            tabsAdapter.notifyDataSetChanged();
            rankTabAdded = true;
        }

        refreshMatchInfo();
        // The counts come from this response, while the followed and checked-in flags are read
        // from it just below. Both flags must be set before updateFabVisibility unboxes them.
        followersCount = response.getInt("nbFollowers");
        checkinsCount = response.getInt("nbCheckins");
        updateFollowersText();
        updateCheckinsText();
        actionsMenu.setVisibility(View.VISIBLE);
        following = response.getBoolean("isFollowing");
        checkedIn = response.getBoolean("isCheckedIn");
        updateFabVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one used by the compose button in onClick. Only a successful
        // comment closes the menu and is tracked.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                actionsMenu.collapse();
                hideOverlay();
                getTracker().send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Match")
                                .setAction("Comment")
                                .build());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open action menu takes the back press and is closed. Only a closed menu lets the
        // activity handle it.
        if (actionsMenu.isExpanded()) {
            actionsMenu.collapse();
            hideOverlay();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A single click handler for the floating buttons, backdrop, team names and logos, switching
     * on view id. Any other id goes to the parent class.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_follow
           || view.getId() == R.id.action_unfollow) {
            toggleFollow();
        } else if (view.getId() == R.id.action_checkin
                || view.getId() == R.id.action_uncheckin) {
            toggleCheckin();
        } else if (view.getId() == R.id.action_compose) {
            // Compose needs a logged-in user. Otherwise the default message is shown and the menu
            // stays open.
            if (!AuthHelper.isLoggedIn(this)) {
                showDefaultMessage();
            } else {
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("targetType", 2);
                intent.putExtra("targetId", match.getId());
                startActivityForResult(intent, 2);
                actionsMenu.collapse();
                hideOverlay();
            }
        } else if (view.getId() == R.id.clubHomeName) {
            openHomeClub();
        } else if (view.getId() == R.id.clubAwayName) {
            openAwayClub();
        } else if (view.getId() == R.id.logo_home) {
            openHomeClub();
        } else if (view.getId() == R.id.logo_away) {
            openAwayClub();
        } else if (view.getId() == R.id.multiple_actions_background) {
            actionsMenu.collapse();
            hideOverlay();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match);

        actionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        menuBackground = (FrameLayout) findViewById(R.id.multiple_actions_background);
        checkinFab = (FloatingActionButton) findViewById(R.id.action_checkin);
        uncheckinFab = (FloatingActionButton) findViewById(R.id.action_uncheckin);
        followFab = (FloatingActionButton) findViewById(R.id.action_follow);
        unfollowFab = (FloatingActionButton) findViewById(R.id.action_unfollow);
        composeFab = (FloatingActionButton) findViewById(R.id.action_compose);
        loadingView = (FrameLayout) findViewById(R.id.loading);
        appBar = (FrameLayout) findViewById(R.id.appbar);
        toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        followersText = (TextView) findViewById(R.id.nb_followers);
        checkinsText = (TextView) findViewById(R.id.nb_checkins);
        mapContainer = (RelativeLayout) findViewById(R.id.map);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
        homeScoreText = (TextView) findViewById(R.id.scoreHome);
        awayScoreText = (TextView) findViewById(R.id.scoreAway);
        timerText = (TextView) findViewById(R.id.timer);
        homeNameText = (TextView) findViewById(R.id.clubHomeName);
        awayNameText = (TextView) findViewById(R.id.clubAwayName);
        homeLogo = (ImageView) findViewById(R.id.logo_home);
        awayLogo = (ImageView) findViewById(R.id.logo_away);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        int statusBarHeight = 0;
        // A positive identifier means the platform defines a status bar height. It is used only
        // from KitKat on. In every other case the height stays 0 and the placeholder collapses.
        if (getResources().getIdentifier("status_bar_height", "dimen", "android") > 0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getResources().getDimensionPixelSize(
                    getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }
        }

        View statusBarPlaceholder = findViewById(R.id.status_bar_placeholder);
        FrameLayout.LayoutParams size = (FrameLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
        size.height = statusBarHeight;
        statusBarPlaceholder.setLayoutParams(size);

        match = new MatchDetail();
        // The id comes from the "matchId" extra and defaults to 0 when it is missing. setupTabs
        // later reads it for the fragment arguments.
        match.setId(getIntent().getIntExtra("matchId", 0));
        // True when a stored copy exists, so the header is drawn before any network reply.
        // Otherwise the loading view stays until a response calls refreshMatchInfo.
        if (MatchDao.loadFromDb(match, DatabaseHelper.getInstance(this))) {
            refreshMatchInfo();
        }

        // The "following" key only exists when onSaveInstanceState had loaded state. The saved
        // flags and counts bring back the buttons and texts without waiting for the network.
        if (savedInstanceState != null && savedInstanceState.containsKey("following")) {
            following = savedInstanceState.getBoolean("following");
            checkedIn = savedInstanceState.getBoolean("checkedIn");
            followersCount = savedInstanceState.getInt("nbFollowers");
            checkinsCount = savedInstanceState.getInt("nbCheckins");
            updateFollowersText();
            updateCheckinsText();
            updateFabVisibility();
            actionsMenu.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The toolbar is pushed down by the status bar height, so it sits below the
            // placeholder.
            toolbarContainer.setPadding(0, statusBarHeight, 0, 0);
        }

        // The map is decoration: satellite view with every gesture off. Camera moves come only
        // from refreshMatchInfo.
        mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE);
                googleMap.setIndoorEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setTiltGesturesEnabled(false);
                googleMap.getUiSettings().setZoomGesturesEnabled(false);
            }
        });

        headerHelper = new HeaderScrollListener(this, appBar, mapContainer, toolbarContainer, statusBarPlaceholder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(8.0f);
            toolbarContainer.setElevation(8.0f);
            statusBarPlaceholder.setElevation(8.0f);
        }
        // Must run after headerHelper exists and after the match id is set, since the tab listener
        // and the fragment arguments use both.
        setupTabs();

        ViewTreeObserver vto = findViewById(android.R.id.content).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires often. Comparing with the cached tabsBottom, which starts at
                // 0, re-applies header heights only when the tab bar's bottom edge actually moves.
                int newTabsBottom = tabLayout.getBottom();
                if (newTabsBottom != tabsBottom) {
                    tabsBottom = newTabsBottom;
                    for (RecyclerFragment fragment : tabsAdapter.getFragments()) {
                        fragment.setHeaderHeight(tabsBottom);
                    }
                    tabsAdapter.setHeaderHeight(tabsBottom);
                    // Gives the header listener the fresh bottom edges of the toolbar, the map and
                    // the tabs, so it can collapse the header against the new layout.
                    headerHelper.setup(tabsAdapter, toolbar.getBottom(), mapContainer.getBottom(), tabLayout.getBottom());
                }
            }
        });

        checkinFab.setOnClickListener(this);
        uncheckinFab.setOnClickListener(this);
        followFab.setOnClickListener(this);
        unfollowFab.setOnClickListener(this);
        composeFab.setOnClickListener(this);
        menuBackground.setOnClickListener(this);
        homeNameText.setOnClickListener(this);
        awayNameText.setOnClickListener(this);
        homeLogo.setOnClickListener(this);
        awayLogo.setOnClickListener(this);

        actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                showOverlay();
                getTracker().send(
                        new HitBuilders.EventBuilder()
                                .setCategory("Match")
                                .setAction("OpenFab")
                                .build());
            }

            @Override
            public void onMenuCollapsed() {
                hideOverlay();
            }
        });

        // The fragment manager recreates a check-in fragment that was showing before a
        // configuration change, but not its callback. It is found by tag and wired to this
        // activity again.
        CheckinFragment overlayFragment = (CheckinFragment) getSupportFragmentManager().findFragmentByTag(CHECKIN_TAG);
        if (overlayFragment != null) {
            overlayFragment.setCallback(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume through liveUpdateReceiverRegistered, so only a registered receiver
        // is unregistered.
        if (liveUpdateReceiverRegistered) {
            android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(liveUpdateReceiver);
            liveUpdateReceiverRegistered = false;
        }
        uploadListener.unregister(this);
        // Stops the clock task. Live requests already posted on dataHandler are not removed.
        handler.removeCallbacks(refreshTimerTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the location request from toggleCheckin. If the permission is granted, the
        // check-in is tried again. A denial or an empty result does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleCheckin();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Catches up after the activity was stopped, since broadcasts are not received while it is
        // paused.
        scheduleLiveUpdate();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The menu's own state is restored, but the backdrop is not. It is shown again here so the
        // two agree.
        if (actionsMenu.isExpanded()) {
            showOverlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getTracker().setScreenName(getAnalyticsScreenName());
        getTracker().send(
                new HitBuilders.ScreenViewBuilder()
                        .build());

        // Registers for "matchsUpdates" broadcasts while in the foreground, once per resume.
        if (!liveUpdateReceiverRegistered) {
            android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(liveUpdateReceiver, new IntentFilter("matchsUpdates"));
            liveUpdateReceiverRegistered = true;
        }
        uploadListener.register(this);

        if (following != null) {
            // Another screen may have changed the stored follow state. The current value is passed
            // in with the match id. A difference moves the count by one in the same direction, for
            // example 10 becomes 11 when the stored state now says followed.
            boolean storedFollowing = getTalnetraApplication().isFollowed(match.getId(), following);
            if (storedFollowing != following) { // the stored state changed while this screen was paused
                following = storedFollowing;
                followersCount += following ? 1 : -1;
                updateFollowersText();
                updateFabVisibility();
            }
        }
        if (checkedIn != null) {
            // Same reconciliation for check-in, where 5 becomes 4 when the stored state says no
            // longer checked in.
            boolean storedCheckedIn = getTalnetraApplication().isMatchCheckedIn(match.getId(), checkedIn);
            if (storedCheckedIn != checkedIn) { // the stored state changed while this screen was paused
                checkedIn = storedCheckedIn;
                checkinsCount += !checkedIn ? -1 : 1;
                updateCheckinsText();
                updateFabVisibility();
            }
        }

        // Starts the minute clock again, since onPause removed it.
        scheduleTimerRefresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // nothing to save before the match state has been loaded
        if (following != null && checkedIn != null) {
            // These keys are the ones onCreate reads back, with "following" marking that state
            // exists.
            outState.putBoolean("following", following);
            outState.putBoolean("checkedIn", checkedIn);
            outState.putInt("nbFollowers", followersCount);
            outState.putInt("nbCheckins", checkinsCount);
        }
    }

    /**
     * Returns the same instance that the live update and updateFromJson change in place, not a
     * copy.
     */
    public MatchDetail getMatch() {
        return match;
    }
}
