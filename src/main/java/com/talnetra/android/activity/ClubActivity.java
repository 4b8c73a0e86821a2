/*
 * Shows one club, identified by the clubId intent extra. Cached club data is read from the local
 * database at creation, then the tab fragments load from the server and call back into
 * updateFromJson and applyChangeFromJson, which store the club and fill the follower and checkin
 * counters and the follow and checkin flags. Those counters and flags are shared state:
 * toggleFollow, undoCheckin and onResult change them before the server answers,
 * updateFollowersText, updateCheckinsText and updateActionButtons redraw from them, and failed
 * requests reverse the change. Clicks on the floating actions menu go through onClick to follow,
 * checkin, compose or venue navigation, and the state survives recreation through
 * onSaveInstanceState and the restore block in onCreate.
 */
package com.talnetra.android.activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.talnetra.android.R;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.fragment.CheckinFragment;
import com.talnetra.android.fragment.ConfirmDialogFragment;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.club.fragments.ClubFixturesFragment;
import com.talnetra.android.club.fragments.ClubHomeFragment;
import com.talnetra.android.club.fragments.ClubRankFragment;
import com.talnetra.android.club.fragments.ClubResultsFragment;
import com.talnetra.android.club.fragments.ClubStatsFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.HeaderScrollListener;
import com.talnetra.android.model2.ClubInfo;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.storage.ClubDao;
import com.talnetra.android.support.HttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a club page with its header, map, actions and tabs.
 */

public class ClubActivity extends MatchUpdateActivity
        implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback, CheckinFragment.CheckinCallback {

    /**
     * Tags match those given to addFragmentWithTitle in setupTabs, in the same order, so an index
     * into this list matches a pager position.
     */
    public static final List<String> tabNames = new ArrayList<>(
            Arrays.asList("home", "rank", "results", "fixtures", "stats"));

    /**
     * The headless CheckinFragment is added under this tag so onCreate can find it after
     * recreation and attach this activity as its callback again.
     */
    private static final String checkinFragmentTag = "mcft_" + CheckinFragment.class.getName();

    private TextView followersView;
    private TextView checkinsView;
    private LinearLayout mapContainer;
    private MapFragment mapFragment;
    private ImageView logoView;
    private TextView nameView;
    private TextView subNameView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HeaderScrollListener layoutHelper;

    /**
     * Filled by ClubDao from the database and from server JSON; its id is set from the clubId
     * extra in onCreate before anything reads it.
     */
    private ClubInfo club;
    /**
     * These boxed flags stay null until applyChangeFromJson or the saved-state restore sets them;
     * onResume and onSaveInstanceState test following for null to know whether the state is loaded
     * yet.
     */
    private Boolean following;
    private Boolean clubCheckedIn;
    private Boolean matchCheckedIn;
    /**
     * Last seen bottom of the tab bar in pixels, starting at 0; the global layout listener
     * compares against it so header heights are pushed out only when it changes.
     */
    private int tabBottom;
    /**
     * Displayed counts, moved by one on each user action before the server replies and overwritten
     * from nbFollowers and nbCheckins when server data arrives.
     */
    private int followers;
    private int checkins;

    /**
     * Position the map camera was last moved to; updateClubInfo compares against it so the camera
     * moves only when the coordinates change, for example once for the cached club and not again
     * when the server returns the same point.
     */
    private Double lastLatitude;
    private Double lastLongitude;

    private FloatingActionsMenu actionsMenu;
    private FrameLayout menuBackground;
    private FloatingActionButton checkinButton;
    private FloatingActionButton uncheckinButton;
    private FloatingActionButton followButton;
    private FloatingActionButton unfollowButton;
    private FloatingActionButton composeButton;
    private FrameLayout loadingView;
    private FrameLayout appBar;
    private RelativeLayout toolbarContainer;
    private Toolbar toolbar;

    /**
     * When an upload completes, refreshes the fragment at pager position 0, which setupTabs makes
     * the home tab. It is registered in onResume and unregistered in onPause, so completions while
     * paused are not handled here.
     */
    private final UploadServiceBroadcastReceiver uploadListener = new UploadServiceBroadcastReceiver() {
        @Override
        public void onCompleted(UploadInfo uploadInfo, ServerResponse serverResponse) {
            tabsAdapter.getFragment(0).refresh();
        }
    };

    /**
     * Checks in at the club, or asks to undo an existing checkin. A checkin made through a
     * match can't be removed from here.
     */
    private void startCheckin() {
        // Cases are checked in order: a match checkin blocks removal with a plain dialog, a club
        // checkin asks for confirmation, and only with neither is a new checkin started.
        if (matchCheckedIn) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.club_activity_remove_checkin_with_matchs_title)
                    .setMessage(R.string.club_activity_remove_checkin_with_matchs_message)
                    .setNegativeButton(R.string.club_activity_remove_negative_with_matchs_button, null)
                    .show();
        } else if (clubCheckedIn) {
            // The bundle carries string resource ids rather than text; ConfirmDialogFragment reads
            // them under these three keys.
            Bundle bundle = new Bundle();
            bundle.putInt("confirm_text",
                    R.string.club_activity_confirm_undo_checkin_message);
            bundle.putInt("negative_text",
                    R.string.club_activity_confirm_undo_checkin_negative_button);
            bundle.putInt("positive_text",
                    R.string.club_activity_confirm_undo_checkin_positive_button);
            ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
            confirmDialog.setArguments(bundle);
            // A positive answer reaches undoCheckin through confirmListener.
            confirmDialog.setListener(confirmListener);
            // onCreate looks the dialog up by this tag to set the listener again, since a dialog
            // recreated by the system is a new instance without it.
            confirmDialog.show(getSupportFragmentManager(), "confirm_fragment_tag");
        } else {
            // Request code 1 is matched in onRequestPermissionsResult, which calls startCheckin
            // again after a grant, so the flow comes back to this branch with the permission in
            // place.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // request it
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        }, 1);
            } else {
                // Permission has already been granted
                getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Club")
                        .setAction("TryCheckin")
                        .build());
                // The fragment gets the relative toggle-checkin path and the club coordinates and
                // reports back through onResult; both coordinates are unboxed here, and the
                // checkin button is shown only when hasCoordinates is true.
                Bundle bundle = new Bundle();
                bundle.putString("checkinUrl", "club/" + club.getId() + "/toggle-checkin");
                bundle.putDouble("latitude", club.getLatitude());
                bundle.putDouble("longitude", club.getLongitude());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                CheckinFragment checkinFragment = new CheckinFragment();
                checkinFragment.setArguments(bundle);
                checkinFragment.setCallback(this);
                // Added with a tag and no container, so the fragment has no view and only runs the
                // checkin work.
                transaction.add(checkinFragment, checkinFragmentTag);
                // commitAllowingStateLoss lets the transaction run even when the activity state
                // has already been saved, as can happen when this is reached from the permission
                // result.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Remove the club checkin
     */
    private void undoCheckin() {
        // When not logged in, requestLogin gets a listener that calls undoCheckin again, so the
        // removal is retried after login.
        if (!AuthHelper.isLoggedIn(this)) {
            requestLogin(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    undoCheckin();
                }
            });
            return;
        }
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Club")
                .setAction("Uncheckin")
                .build());
        // Update the state before the server answers
        clubCheckedIn = false;
        // The count drops and the buttons redraw before the request; onError undoes each change,
        // so 12 checkins show 11 at once and go back to 12 if the POST fails.
        checkins--;
        updateCheckinsText();
        updateActionButtons();
        // The same toggle-checkin path used for checking in in startCheckin serves for removal
        // here, posted with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        new HttpClient(this, new HttpClient.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                clubCheckedIn = true;
                ClubActivity.this.checkins++;
                updateCheckinsText();
                updateActionButtons();
                showApiError();
            }

            // The local state already matches the expected result, so a success needs no further
            // change.
            @Override
            public void onSuccess(JSONObject response) {
            }
        }).post(ApiUrls.buildUrl("club/" + club.getId() + "/toggle-checkin"), params);
    }

    /**
     * Both coordinates must be present for checkin to be offered; updateActionButtons hides the
     * checkin button otherwise.
     */
    private boolean hasCoordinates() {
        return club.getLatitude() != null && club.getLongitude() != null;
    }

    /**
     * Show the club's logo, name, sub name and location.
     */
    private void updateClubInfo() {
        // The logo path from the club is appended to a fixed base address and Picasso loads the
        // image into logoView asynchronously.
        com.squareup.picasso.Picasso.with(this).load("https://app.example" + club.getLogo()).into(logoView);

        nameView.setText(club.getName());
        // Sub name priority: the venue name first, made clickable so onClick can open the venue
        // page, then the full name, and hidden when neither exists.
        if (club.getVenue() != null) {
            subNameView.setVisibility(View.VISIBLE);
            subNameView.setText(club.getVenue());
            subNameView.setOnClickListener(this);
        } else if (club.getFullName() != null) {
            subNameView.setVisibility(View.VISIBLE);
            subNameView.setText(club.getFullName());
        } else {
            subNameView.setVisibility(View.GONE);
        }

        final Double latitude = club.getLatitude();
        final Double longitude = club.getLongitude();

        // The map container becomes visible even when the club has no coordinates.
        mapContainer.setVisibility(View.VISIBLE);

        // Example: the database load sets lastLatitude to 48.85; when server data later brings
        // 48.85 again with the same longitude, getMapAsync is skipped, while a changed value moves
        // the camera.
        if (latitude != null && longitude != null
                && (!latitude.equals(lastLatitude) || !longitude.equals(lastLongitude))) {
            lastLatitude = latitude;
            lastLongitude = longitude;
            // Captured into a final local so the map callback can use it after this method
            // returns.
            final Integer zoom = club.getMapZoom();
            mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
                @Override
                public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
                    // The callback reads the fields rather than the locals, so if a later call
                    // changed them before the map was ready, the camera goes to the newest
                    // position.
                    googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lastLatitude, lastLongitude), zoom));
                }
            });
        }
        // The loading overlay is hidden once club info is drawn, whether it came from the database
        // or the server.
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Update the TextView showing how many followers this club has.
     */
    private void updateFollowersText() {
        // The count is passed as the format argument of the plural-style string resource and the
        // view is set visible each time.
        followersView.setText(getString(R.string.club_activity_nb_followers, followers));
        followersView.setVisibility(View.VISIBLE);
    }

    /**
     * Update the TextView showing how many checkins this club has.
     */
    private void updateCheckinsText() {
        checkinsView.setText(getString(R.string.club_activity_nb_checkins, checkins));
        checkinsView.setVisibility(View.VISIBLE);
    }

    /**
     * Update the buttons in the bottom right corner. We hide some of them depending on
     * the follow state and the checkin state.
     */
    private void updateActionButtons() {
        // following, clubCheckedIn and matchCheckedIn are unboxed here, so this runs only after
        // the state is loaded from the server or restored.
        if (following) {
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
        }
        // Without coordinates the checkin button is hidden and control falls through to hide
        // uncheckin; with either checkin, only uncheckin shows and the early return keeps the last
        // step from hiding it; otherwise checkin shows and uncheckin is hidden.
        if (!hasCoordinates()) {
            checkinButton.setVisibility(View.GONE);
        } else if (clubCheckedIn || matchCheckedIn) {
            checkinButton.setVisibility(View.GONE);
            uncheckinButton.setVisibility(View.VISIBLE);
            return;
        } else {
            checkinButton.setVisibility(View.VISIBLE);
        }
        uncheckinButton.setVisibility(View.GONE);
    }

    private String analyticsScreenName() {
        // For club 42 on the results tab this gives "Club_42_results"; currentFragment must
        // already be set, which setupTabs does in onCreate before onResume runs.
        return "Club_" + club.getId() + "_" + tabsAdapter.getTag(currentFragment.getPosition());
    }

    /**
     * Fade in the background behind the open FAB menu.
     */
    private void showFabBackground() {
        // The color goes from the gray with zero alpha to the same gray with alpha 0x99, about 60
        // percent opaque, over 200 ms; ArgbEvaluator makes each channel interpolate on its own
        // instead of as one raw integer.
        ValueAnimator colorAnimation = ObjectAnimator.ofInt(menuBackground,
                "backgroundColor", 0x333333, 0x99333333);
        colorAnimation.setDuration(200);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.start();
        menuBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the FAB background when closing the FAB.
     */
    private void hideFabBackground() {
        // Hiding is immediate with no fade, and it also sends the CloseFab analytics event.
        menuBackground.setVisibility(View.GONE);
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Club")
                .setAction("CloseFab")
                .build());
    }

    /**
     * Create the tabs and their fragments.
     */
    private void setupTabs() {
        // Every tab fragment receives this bundle with the club id through the adapter.
        Bundle bundle = new Bundle();
        bundle.putInt("id", club.getId());
        tabsAdapter = new TabsPagerAdapter(this, bundle);
        tabsAdapter.addFragmentWithTitle(ClubHomeFragment.class, R.string.club_activity_home, "home");
        tabsAdapter.addFragmentWithTitle(ClubRankFragment.class, R.string.club_activity_rank, "rank");
        tabsAdapter.addFragmentWithTitle(ClubResultsFragment.class, R.string.club_activity_results, "results");
        tabsAdapter.addFragmentWithTitle(ClubFixturesFragment.class, R.string.club_activity_fixtures, "fixtures");
        tabsAdapter.addFragmentWithTitle(ClubStatsFragment.class, R.string.club_activity_stats, "stats");
        // prefer the restored position over the requested tab
        currentFragment = tabsAdapter.getFragment(currentFragmentPosition != null
                ? currentFragmentPosition : tabsAdapter.indexOfTag(
                getIntent().getStringExtra("tab")));
        // currentFragment is chosen before the adapter is attached; an offscreen limit of 6 is
        // above the five tabs, so every tab fragment stays attached while the user switches.
        viewPager.setAdapter(tabsAdapter);
        viewPager.setOffscreenPageLimit(6);
        tabLayout.setupWithViewPager(viewPager);
        // The tab is selected before the listener is added, so this first selection does not call
        // loadInitial or send a screen view; onResume sends that screen view.
        tabLayout.getTabAt(currentFragment.getPosition()).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On selection the pager is synced, currentFragment is updated, its data is
                // loaded, and the header listener is told about the newly shown list with zero
                // scroll deltas.
                viewPager.setCurrentItem(tab.getPosition());
                currentFragment = tabsAdapter.getFragment(viewPager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.loadInitial();
                    layoutHelper.onScrolled(currentFragment.getRecyclerView(), 0, 0);
                    getTracker().setScreenName(analyticsScreenName());
                    getTracker().send(new HitBuilders.ScreenViewBuilder().build());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already selected tab scrolls its list back to the top.
                currentFragment.scrollToTop();
            }
        });
    }

    /**
     * Toggle following this club and update its display.
     */
    private void toggleFollow() {
        // Same login guard as undoCheckin: after login, toggleFollow runs again.
        if (!AuthHelper.isLoggedIn(this)) {
            requestLogin(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFollow();
                }
            });
            return;
        }
        // Flipped before the server answers: following with 10 followers becomes not following
        // with 9.
        if (following) {
            followers--;
            following = false;
        } else {
            followers++;
            following = true;
        }
        // The application-level record is updated too; onResume compares against it to pick up
        // changes made on other screens.
        getTalnetraApplication().setClubFollowed(club.getId(), following);
        updateFollowersText();
        updateActionButtons();
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Club")
                .setAction(following ? "Follow" : "Unfollow")
                .build());
        // onError flips whatever the state is now, restoring the values from before the tap (9
        // back to 10 in the example above), and writes the restored state back to the application
        // record.
        new HttpClient(this, new HttpClient.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                if (following) {
                    followers--;
                    following = false;
                } else {
                    followers++;
                    following = true;
                }
                getTalnetraApplication().setClubFollowed(club.getId(), following);
                updateFollowersText();
                updateActionButtons();
                showApiError();
            }

            @Override
            public void onSuccess(JSONObject response) {
            }
        }).post(ApiUrls.buildUrl("club/"
                + getIntent().getIntExtra("clubId", 0) + "/toggle-follow"));
    }

    /**
     * Every tab fragment shares one HeaderScrollListener, so the header reacts to whichever list
     * is scrolled.
     */
    @Override
    public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
        return layoutHelper;
    }

    @Override
    public void updateFromJson(RecyclerFragment fragment, JSONObject response) throws JSONException {
        // Server JSON is merged into the shared club model and cached in the database, which
        // onCreate reads on the next launch.
        ClubDao.fromJson(club, response);
        ClubDao.saveToDb(club, DatabaseHelper.getInstance(this));
    }

    /**
     * Call after a checkin. It adds 1 to the checkin counter if there's not error.
     */
    @Override
    public void onResult(JSONObject response) throws JSONException {
        // Called by CheckinFragment. The event is sent whatever the outcome; an "error" key shows
        // its text in a Snackbar and leaves the counters and flags unchanged.
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Club")
                .setAction("Checkin")
                .build());
        if (response.has("error")) {
            Snackbar.make(findViewById(android.R.id.content), response.getString("error"), Snackbar.LENGTH_LONG).show();
        } else {
            clubCheckedIn = true;
            checkins++;
            updateCheckinsText();
            updateActionButtons();
        }
    }

    @Override
    public void applyChangeFromJson(RecyclerFragment fragment, JSONObject response)
            throws JSONException {
        // Server values overwrite any local changes; these JSON keys differ from the keys
        // onSaveInstanceState uses.
        followers = response.getInt("nbFollowers");
        checkins = response.getInt("nbCheckins");
        following = response.getBoolean("isFollowing");
        clubCheckedIn = response.getBoolean("isClubCheckin");
        matchCheckedIn = response.getBoolean("isMatchsCheckin");
        updateClubInfo();
        updateFollowersText();
        updateCheckinsText();
        updateActionButtons();
        // The actions menu is made visible only here and in the restore block, both after the
        // flags it depends on are set.
        actionsMenu.setVisibility(View.VISIBLE);
    }

    public void showHeader() {
        // Lets other code bring back the header that the scroll listener collapses.
        layoutHelper.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the CommentActivity started from onClick; only a successful
        // comment collapses the menu again and logs the event.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            actionsMenu.collapse();
            hideFabBackground();
            getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Club")
                    .setAction("Comment")
                    .build());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open actions menu and only otherwise leaves the activity.
        if (actionsMenu.isExpanded()) {
            actionsMenu.collapse();
            hideFabBackground();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Follow and unfollow both call toggleFollow, and checkin and uncheckin both call
        // startCheckin, which decides from the current flags.
        if (view.getId() == R.id.action_follow || view.getId() == R.id.action_unfollow) {
            toggleFollow();
        } else if (view.getId() == R.id.action_checkin || view.getId() == R.id.action_uncheckin) {
            startCheckin();
        } else if (view.getId() == R.id.action_compose) {
            if (!AuthHelper.isLoggedIn(this)) {
                showDefaultMessage();
            } else {
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("targetType", 1);
                intent.putExtra("targetId", club.getId());
                // Started for result with code 2 so onActivityResult can react when a comment is
                // posted.
                startActivityForResult(intent, 2);
                actionsMenu.collapse();
                hideFabBackground();
            }
        } else if (view.getId() == R.id.multiple_actions_background) {
            actionsMenu.collapse();
            hideFabBackground();
        } else if (view.getId() == R.id.subName) {
            // Only open the venue page if the club has a venue
            if (club.getVenueId() != null) {
                Intent intent = new Intent(this, VenueActivity.class);
                intent.putExtra("venueId", club.getVenueId());
                startActivity(intent);
            }
        } else {
            // Any other id is handled by the parent activity.
            super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);

        this.actionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        this.menuBackground = (FrameLayout) findViewById(R.id.multiple_actions_background);
        this.checkinButton = (FloatingActionButton) findViewById(R.id.action_checkin);
        this.uncheckinButton = (FloatingActionButton) findViewById(R.id.action_uncheckin);
        this.followButton = (FloatingActionButton) findViewById(R.id.action_follow);
        this.unfollowButton = (FloatingActionButton) findViewById(R.id.action_unfollow);
        this.composeButton = (FloatingActionButton) findViewById(R.id.action_compose);
        this.loadingView = (FrameLayout) findViewById(R.id.loading);
        this.appBar = (FrameLayout) findViewById(R.id.appbar);
        this.toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);

        this.followersView = (TextView) findViewById(R.id.nb_followers);
        this.checkinsView = (TextView) findViewById(R.id.nb_checkins);
        this.mapContainer = (LinearLayout) findViewById(R.id.map);
        this.mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
        this.logoView = (ImageView) findViewById(R.id.logo);
        this.nameView = (TextView) findViewById(R.id.name);
        this.subNameView = (TextView) findViewById(R.id.subName);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.viewPager = (ViewPager) findViewById(R.id.pager);

        // The platform status_bar_height dimension is used only on KitKat and later; otherwise the
        // height stays 0 and the placeholder collapses to nothing.
        int statusBarHeight = 0;
        View statusBarPlaceholder = findViewById(R.id.status_bar_placeholder);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) statusBarPlaceholder
                .getLayoutParams();
        // The placeholder takes the status bar height, and the toolbar container is padded by the
        // same amount below.
        layoutParams.height = statusBarHeight;
        statusBarPlaceholder.setLayoutParams(layoutParams);

        // The club starts with only the id from the intent, 0 when the extra is missing;
        // loadFromDb fills it when cached, so the header can be drawn before any network reply.
        this.club = new ClubInfo();
        this.club.setId(getIntent().getIntExtra("clubId", 0));
        if (ClubDao.loadFromDb(club, DatabaseHelper.getInstance(this))) {
            updateClubInfo();
        }

        // Restore the counters and states saved before the activity was recreated
        if (savedInstanceState != null && savedInstanceState.containsKey("following")) {
            // The check uses "following" because onSaveInstanceState writes the booleans only once
            // the state is loaded, while the counters are always written.
            followers = savedInstanceState.getInt("nbFollowers");
            checkins = savedInstanceState.getInt("nbCheckins");
            following = savedInstanceState.getBoolean("following");
            clubCheckedIn = savedInstanceState.getBoolean("clubCheckin");
            matchCheckedIn = savedInstanceState.getBoolean("matchsCheckin");
            updateFollowersText();
            updateCheckinsText();
            updateActionButtons();
            actionsMenu.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarContainer.setPadding(0, statusBarHeight, 0, 0);
        }

        // The map is set up once as a satellite view with scroll, rotate, tilt and zoom gestures
        // off, so it only shows the club position.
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

        // Built before setupTabs because the tab listener and getScrollListener hand this instance
        // to the fragments.
        layoutHelper = new HeaderScrollListener(this, appBar, mapContainer,
                toolbarContainer, statusBarPlaceholder);

        // setElevation exists only from Lollipop on, so older versions get no elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(8);
            toolbarContainer.setElevation(8);
            statusBarPlaceholder.setElevation(8);
        }

        setupTabs();

        // Runs after every layout pass; the tabBottom check limits the work to changes. On a first
        // layout with the tab bar ending at 420 px, every fragment and the adapter get a header
        // height of 420, and layoutHelper is set up with the toolbar, map and tab bottoms.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int newTabBottom = tabLayout.getBottom();
                        if (newTabBottom != tabBottom) {
                            tabBottom = newTabBottom;

                            // Set the header height for each of the fragments
                            for (RecyclerFragment fragment : tabsAdapter.getFragments()) {
                                fragment.setHeaderHeight(tabBottom);
                            }
                            tabsAdapter.setHeaderHeight(tabBottom);

                            layoutHelper.setup(tabsAdapter, toolbar.getBottom(),
                                    mapContainer.getBottom(), tabLayout.getBottom());
                        }
                    }
                });

        checkinButton.setOnClickListener(this);
        uncheckinButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        unfollowButton.setOnClickListener(this);
        composeButton.setOnClickListener(this);
        menuBackground.setOnClickListener(this);
        actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                showFabBackground();
                getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Club")
                        .setAction("OpenFab")
                        .build());
            }

            @Override
            public void onMenuCollapsed() {
                hideFabBackground();
            }
        });

        // After recreation the system restores fragments but not callbacks set in code, so a
        // pending checkin fragment gets this activity as its callback again.
        CheckinFragment checkinFragment = (CheckinFragment) getSupportFragmentManager()
                .findFragmentByTag(checkinFragmentTag);
        if (checkinFragment != null) {
            checkinFragment.setCallback(this);
        }

        ConfirmDialogFragment confirmDialog = (ConfirmDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("confirm_fragment_tag");
        if (confirmDialog != null) {
            confirmDialog.setListener(confirmListener);
        }
    }

    /**
     * Only the positive button leads to undoCheckin; any other button does nothing here.
     */
    private ConfirmDialogFragment.ConfirmListener confirmListener = new ConfirmDialogFragment.ConfirmListener() {
        @Override
        public void onPrepare(Bundle result) {
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.positive_button) {
                undoCheckin();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume.
        uploadListener.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 from startCheckin is handled, and only a grant of its single
        // permission retries the checkin.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCheckin();
            }
        }
    }

    /**
     * Show the menu background again if the menu was open.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When the menu comes back expanded, its background is shown again so the open menu keeps
        // its dimmed backdrop.
        if (actionsMenu.isExpanded()) {
            showFabBackground();
        }
    }

    /**
     * Set analytics screen name every time the activity is in foreground, and pick up
     * follow changes made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        getTracker().setScreenName(analyticsScreenName());
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        uploadListener.register(this);

        // Skipped until the state is loaded. If another screen changed the follow state, it is
        // adopted and the count moves by one: unfollowed elsewhere turns 10 followers into 9.
        if (following != null) {
            boolean storedFollowing = getTalnetraApplication()
                    .isClubFollowed(club.getId(), following);
            if (storedFollowing != following) {
                following = storedFollowing;
                followers += following ? 1 : -1;
                updateFollowersText();
                updateActionButtons();
            }
        }
    }

    /**
     * Save the counters and the follow and checkin states.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Counters are always saved, but the three flags only after loading; onCreate restores
        // only when the "following" key is present.
        savedInstanceState.putInt("nbFollowers", followers);
        savedInstanceState.putInt("nbCheckins", checkins);
        // The states are only known once the club has been loaded
        if (following != null) {
            savedInstanceState.putBoolean("following", following);
            savedInstanceState.putBoolean("clubCheckin", clubCheckedIn);
            savedInstanceState.putBoolean("matchsCheckin", matchCheckedIn);
        }
    }
}
