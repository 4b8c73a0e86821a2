/*
 * Runs a five-tab home screen in which currentTab decides what is shown: 0 my matches, 1 all
 * matches, 2 calendar, 3 photos, 4 venues. onCreate binds the views, restores or derives
 * currentTab and currentDate, and wires the bottom navigation, date picker, both match pagers, the
 * radius seek bar and a global-layout listener. It then calls setupDateExplorer and
 * showCurrentTab. showCurrentTab hides every tab view, reveals one tab, picks or creates
 * currentFragment and reports a screen view. changeCurrentDate and selectDate keep the two match
 * pagers and the day strip on one day, and the measured app-bar height is passed to fragments and
 * scroll listeners as a header offset.
 */
package com.talnetra.android.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.adapter.DayPagerAdapter;
import com.talnetra.android.adapter.DateFragmentPagerAdapter;
import com.talnetra.android.fragment.DateExplorerFragment;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.fragment.list.CalendarFragment;
import com.talnetra.android.fragment.list.MatchDateFragment;
import com.talnetra.android.fragment.list.PostsFragment;
import com.talnetra.android.fragment.list.UserDateFragment;
import com.talnetra.android.fragment.list.VenueListFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.ControlsScrollListener;
import com.talnetra.android.layout.DateHeaderScrollListener;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Collection;

import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
 * currentFragment is inherited and reassigned here whenever the visible list changes. The
 * tab-reselect handler, the go-today action, scrollCurrentToTop and the layout listener call into
 * it directly, so it must be set before any of them run.
 */
public class HomeActivity extends MatchUpdateActivity {

    /**
     * There is one listener per tab so each tab keeps its own app-bar hide state;
     * getScrollListener hands them out by fragment class.
     */
    private ControlsScrollListener myMatchesScrollListener, allMatchesScrollListener, photosScrollListener, venuesScrollListener;
    private DateHeaderScrollListener calendarScrollListener;
    /**
     * The wildcard lets one field type hold both the UserDateFragment adapter and the
     * MatchDateFragment adapter.
     */
    private DateFragmentPagerAdapter<? extends RecyclerFragment> myMatchesAdapter, allMatchesAdapter;
    private AHBottomNavigation bottomNavigation;
    private DayPagerAdapter dateAdapter;
    private ViewPager myMatchesPager, allMatchesPager, dateExplorer;
    private LinearLayout appBar, dateDayHeader, radiusChooser;
    private FrameLayout calendarContainer, photosContainer, venuesContainer;
    private FloatingActionButton fab;
    private SeekBar radiusSeek;
    /**
     * The day shared by both match pagers and the day strip. It is saved under "mCurrentDate" and
     * read back in onCreate.
     */
    protected LocalDate currentDate;
    /**
     * Each height is the last app-bar height measured by the layout listener while that tab was
     * current. Zero means not yet measured, so showCurrentTab leaves the container GONE until a
     * layout pass makes it visible. myMatchesHeight serves both match tabs.
     */
    private int myMatchesHeight = 0, calendarHeight = 0, photosHeight = 0,
        venuesHeight = 0, currentTab;
    /**
     * Caches the last rounded radius so repeated progress events with the same value skip saving
     * and reloading. The delayed reload compares against it to drop outdated requests.
     */
    private int venuesRadius = 50;

    /**
     * Builds the day-strip adapter, opens it on currentDate's page and titles the bar from that
     * page. It needs currentDate set first, which onCreate does before calling it.
     */
    private void setupDateExplorer() {
        dateAdapter = new DayPagerAdapter(this, new Bundle());

        int selectedPosition = dateAdapter.indexOf(currentDate);

        dateExplorer.setAdapter(dateAdapter);
        // Keeps up to six pages on each side of the current one alive, so swiping nearby does not
        // rebuild them.
        dateExplorer.setOffscreenPageLimit(6);
        dateExplorer.setCurrentItem(selectedPosition);

        updateTitle(selectedPosition);

        // A swipe here only retitles the bar and refreshes the menu; it does not change
        // currentDate.
        dateExplorer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
                // onCreateOptionsMenu compares the strip's current page with today's page, so a
                // swipe alone can make go-today appear.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called from onResume. If the venues tab is current but fine-location permission is not
     * granted, it falls back to the all-matches tab, updates the navigation and redraws.
     */
    private void checkLocationPermission() {
        if (currentTab == 4 &&
                 ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            currentTab = 1;
            bottomNavigation.setCurrentItem(currentTab);
            showCurrentTab();
        }
    }

    /**
     * Match tabs add currentDate with unpadded parts: month 3, day 5 on tab 1 gives
     * "DateAllMatchs_<year>-3-5". Calendar and photos use fixed names, and tab 4 yields an empty
     * string.
     */
    private String buildAnalyticsScreenName() {
        int year = getCurrentDate().getYear();
        int month = getCurrentDate().getMonthOfYear();
        int day = getCurrentDate().getDayOfMonth();
        String screenName = "";

        if (currentTab == 0) {
            screenName = "DateMyMatchs_" + year + "-" + month + "-" + day;
        } else if (currentTab == 1) {
            screenName = "DateAllMatchs_" + year + "-" + month + "-" + day;
        } else if (currentTab == 2) {
            screenName = "Calendar";
        } else if (currentTab == 3) {
            screenName = "Photos";
        }

        return screenName;
    }

    /**
     * Looks up the strip page's date, turns its month into a string resource and formats month
     * name and year into date_matchs_title. Unlike showCurrentTab, it does not null-check the
     * action bar.
     */
    private void updateTitle(int selectedPosition) {
        LocalDate title = dateAdapter.dateAt(selectedPosition);
        String monthString = getString(ApiUrls.getMonthResId(title.getMonthOfYear()));

        getSupportActionBar().setTitle(getString(R.string.date_matchs_title, monthString, title.getYear()));
    }

    private void showCurrentTab() {
        // Clears any scroll-driven offset so the app bar hidden on the previous tab shows fully on
        // the new one.
        appBar.setTranslationY(0);
        // Every tab view is hidden first, so after the branch below only the chosen tab's views
        // are visible.
        myMatchesPager.setVisibility(View.GONE);
        allMatchesPager.setVisibility(View.GONE);
        calendarContainer.setVisibility(View.GONE);
        photosContainer.setVisibility(View.GONE);
        venuesContainer.setVisibility(View.GONE);
        dateExplorer.setVisibility(View.GONE);
        dateDayHeader.setVisibility(View.GONE);
        radiusChooser.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;

        // Any replace made below goes into this single transaction, which is committed once after
        // the branches.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        if (currentTab == 0) {
            // The pager stays GONE until the layout listener has measured the bar; it then makes
            // the pager visible itself.
            myMatchesPager.setVisibility(myMatchesHeight > 0 ? View.VISIBLE : View.GONE);
            dateExplorer.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);

            if (getSupportActionBar() != null) {
                updateTitle(dateAdapter.indexOf(currentDate));
                getSupportActionBar().setSubtitle(R.string.title_my_matchs);
            }

            // Giving the adapter the height first means pages it creates later get the same header
            // offset.
            myMatchesAdapter.setHeaderHeight(myMatchesHeight);

            // Aligns the pager with currentDate, then fetches that page's fragment. The fragment
            // can be null if the page is not yet instantiated, hence the check.
            myMatchesPager.setCurrentItem(myMatchesAdapter.indexOf(currentDate));
            currentFragment = myMatchesAdapter.getFragment(myMatchesPager.getCurrentItem());

            if (currentFragment != null) {
                currentFragment.loadInitial();
                if (currentFragment.createAdapter() != null) {
                    currentFragment.createAdapter().notifyDataSetChanged();
                }
            }
        } else if (currentTab == 1) {
            // Both match tabs share one measured height, so this tab is also gated on
            // myMatchesHeight.
            allMatchesPager.setVisibility(myMatchesHeight > 0 ? View.VISIBLE : View.GONE);
            dateExplorer.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);

            if (getSupportActionBar() != null) {
                updateTitle(dateAdapter.indexOf(currentDate));
                getSupportActionBar().setSubtitle(R.string.title_all_matchs);
            }

            allMatchesAdapter.setHeaderHeight(myMatchesHeight);

            allMatchesPager.setCurrentItem(allMatchesAdapter.indexOf(currentDate));
            currentFragment = allMatchesAdapter.getFragment(allMatchesPager.getCurrentItem());

            if (currentFragment != null) {
                currentFragment.loadInitial();
                if (currentFragment.createAdapter() != null) {
                    currentFragment.createAdapter().notifyDataSetChanged();
                }
            }
        } else if (currentTab == 2) {
            calendarContainer.setVisibility(calendarHeight > 0 ? View.VISIBLE : View.GONE);
            dateDayHeader.setVisibility(View.VISIBLE);

            if (getSupportActionBar() != null) {
                // The title is cleared here and then set to today's month and year by
                // setMonthTitle at the end of this branch.
                getSupportActionBar().setTitle((CharSequence) null);
                getSupportActionBar().setSubtitle(R.string.title_calendar);
            }

            // Tag "2" identifies the calendar fragment; reloadContent and getMatchFragments look
            // it up by the same tag.
            currentFragment = (RecyclerFragment) fragmentManager.findFragmentByTag(Integer.toString(2));

            // On the first visit a new CalendarFragment is placed through the transaction. Only
            // later visits call loadInitial here.
            if (currentFragment == null) {
                currentFragment = new CalendarFragment();
                fragmentTransaction.replace(R.id.calendar_container, currentFragment, Integer.toString(2));
            } else {
                currentFragment.loadInitial();
                if (currentFragment.createAdapter() != null) {
                    currentFragment.createAdapter().notifyDataSetChanged();
                }

                if (currentFragment.getRecyclerView() != null) {
                    // Reports a zero-distance scroll so calendarScrollListener reacts to the
                    // list's current position without the user scrolling.
                    calendarScrollListener.onScrolled(currentFragment.getRecyclerView(), 0, 0);
                }
            }

            // Uses today's date, not currentDate.
            setMonthTitle(LocalDate.now());
        } else if (currentTab == 3) {
            photosContainer.setVisibility(photosHeight > 0 ? View.VISIBLE : View.GONE);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.title_photos);
                getSupportActionBar().setSubtitle(null);
            }

            // Tag "3" marks the photos fragment, so later visits reuse and reload it instead of
            // replacing it.
            currentFragment = (RecyclerFragment) fragmentManager.findFragmentByTag(Integer.toString(3));

            if (currentFragment != null) {
                currentFragment.loadInitial();

                if (currentFragment.createAdapter() != null) {
                    currentFragment.createAdapter().notifyDataSetChanged();
                }
            } else {
                currentFragment = new PostsFragment();
                fragmentTransaction.replace(R.id.photos_container, currentFragment,
                        Integer.toString(3));
            }
        } else if (currentTab == 4) {
            venuesContainer.setVisibility(venuesHeight > 0 ? View.VISIBLE : View.GONE);
            radiusChooser.setVisibility(View.VISIBLE);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.title_venues);
                // Formats the current seek progress into home_venues_fragment; the seek listener
                // rewrites the same subtitle when the radius changes.
                getSupportActionBar().setSubtitle(getString(R.string.home_venues_fragment, radiusSeek.getProgress()));
            }

            currentFragment = (VenueListFragment) fragmentManager.findFragmentByTag(Integer.toString(4));

            if (currentFragment != null) {
                currentFragment.loadInitial();

                if (currentFragment.createAdapter() != null) {
                    currentFragment.createAdapter().notifyDataSetChanged();
                }
            } else {
                currentFragment = new VenueListFragment();
                fragmentTransaction.replace(R.id.venues_container, currentFragment,
                        Integer.toString(4));
            }
        }

        // commit() applies the replace asynchronously, so a newly created fragment is already held
        // in currentFragment before it is attached.
        fragmentTransaction.commit();

        // Rebuilds the menu so go-today visibility matches the new tab.
        invalidateOptionsMenu();
        // Assumes every branch above has set currentFragment.
        scrollCurrentToTop();
        getTracker().setScreenName(buildAnalyticsScreenName());
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void updateFromJson(RecyclerFragment fragment, JSONObject obj) {

    }

    @Override
    public void applyChangeFromJson(RecyclerFragment fragment, JSONObject json) {

    }

    /**
     * After the parent reload, swaps in a fresh my-matches adapter (fourth argument false, unlike
     * onCreate). It cancels loads on the calendar and photos fragments if they exist, then redraws
     * the current tab, which reloads the current fragment.
     */
    @Override
    protected void reloadContent() {
        super.reloadContent();

        FragmentManager fragmentManager = getSupportFragmentManager();

        myMatchesAdapter = new DateFragmentPagerAdapter<UserDateFragment>(this,
                UserDateFragment.class, new Bundle(), false);
        myMatchesPager.setAdapter(myMatchesAdapter);

        RecyclerFragment calendarFragment = (RecyclerFragment) fragmentManager.findFragmentByTag(Integer.toString(2));
        if (calendarFragment != null) {
            calendarFragment.cancelLoad();
        }

        RecyclerFragment photoFragment = (RecyclerFragment) fragmentManager.findFragmentByTag(Integer.toString(3));
        if (photoFragment != null) {
            photoFragment.cancelLoad();
        }

        this.showCurrentTab();
    }

    public LocalDate getCurrentDate() {
        return currentDate;
    }

    public void scrollCurrentToTop() {
        currentFragment.scrollToTop();
    }

    public boolean isCalendarTab() {
        return currentTab == 2;
    }

    /**
     * Returns the live seek value. Values that pass through the seek listener are multiples of 5
     * from 5 up to the max of 100.
     */
    public int getVenuesRadius() {
        return radiusSeek.getProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        myMatchesPager = (ViewPager) findViewById(R.id.pager_my_matchs);
        allMatchesPager = (ViewPager) findViewById(R.id.pager_all_matchs);
        calendarContainer = (FrameLayout) findViewById(R.id.calendar_container);
        photosContainer = (FrameLayout) findViewById(R.id.photos_container);
        venuesContainer = (FrameLayout) findViewById(R.id.venues_container);
        appBar = (LinearLayout) findViewById(R.id.appbar);
        dateDayHeader = (LinearLayout) findViewById(R.id.t_dateDay);
        dateExplorer = (ViewPager) findViewById(R.id.date_explorer);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        radiusChooser = (LinearLayout) findViewById(R.id.rad_chooser);
        radiusSeek = (SeekBar) findViewById(R.id.rad_seek);

        // Every listener works on appBar; the calendar listener also moves dateDayHeader.
        myMatchesScrollListener = new ControlsScrollListener(this, appBar);
        allMatchesScrollListener = new ControlsScrollListener(this, appBar);
        calendarScrollListener = new DateHeaderScrollListener(this, appBar, dateDayHeader);
        photosScrollListener = new ControlsScrollListener(this, appBar);
        venuesScrollListener = new ControlsScrollListener(this, appBar);

        myMatchesAdapter = new DateFragmentPagerAdapter<UserDateFragment>(this,
                UserDateFragment.class, new Bundle(), true);
        allMatchesAdapter = new DateFragmentPagerAdapter<MatchDateFragment>(this,
                MatchDateFragment.class, new Bundle(), true);

        myMatchesPager.setAdapter(myMatchesAdapter);
        allMatchesPager.setAdapter(allMatchesAdapter);
        // The saved radius is applied before the change listener is attached, so this does not
        // trigger a save or reload; venuesRadius starts from it.
        radiusSeek.setProgress(AuthHelper.getHomeVenuesRadius(this));
        radiusSeek.setMax(100);
        venuesRadius = radiusSeek.getProgress();

        // Restored state wins over the intent, and the tab falls back to 1 if the key is missing.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("mCurrentTab", 1);
            currentDate = (LocalDate) savedInstanceState.getSerializable("mCurrentDate");
        } else {
            // The "tab" extra wins; otherwise the tab saved by the navigation listener is used.
            currentTab = getIntent().getIntExtra("tab", AuthHelper.getHomeTab(this));
            currentDate = LocalDate.now();

            // A deep link to a day opens on that day.
            if (getIntent().hasExtra("year")) {
                // A missing month or day falls back to today's value. For example, only year set
                // gives today's month and day in that year.
                currentDate = new LocalDate(getIntent().getIntExtra("year", currentDate.getYear()),
                        getIntent().getIntExtra("month", currentDate.getMonthOfYear()),
                        getIntent().getIntExtra("day", currentDate.getDayOfMonth()));
            }

            // -1 means no preference: logged-in users open on my matches (0), others on all
            // matches (1). This applies only on a fresh start.
            if (currentTab == -1) {
                currentTab = AuthHelper.isLoggedIn(this) ? 0 : 1;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(8f);
        }

        // Create items
        AHBottomNavigationItem myMatchesItem = new AHBottomNavigationItem(R.string.menu_my_matchs, R.drawable.ic_remove_red_eye_white_24dp, 0);
        AHBottomNavigationItem allMatchesItem = new AHBottomNavigationItem(R.string.menu_all_matchs, R.drawable.ic_reorder_black_24dp, 0);
        AHBottomNavigationItem calendarItem = new AHBottomNavigationItem(R.string.menu_calendar, R.drawable.ic_today_black_24dp, 0);
        AHBottomNavigationItem photosItem = new AHBottomNavigationItem(R.string.menu_photos, R.drawable.ic_photo_camera_black_24dp, 0);
        AHBottomNavigationItem venuesItem = new AHBottomNavigationItem(R.string.menu_venues, R.drawable.ic_location_on_white_24dp, 0);

        // Add items
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        // The order of addItem fixes positions 0 to 4, which match the currentTab values used
        // everywhere else.
        bottomNavigation.addItem(myMatchesItem);
        bottomNavigation.addItem(allMatchesItem);
        bottomNavigation.addItem(calendarItem);
        bottomNavigation.addItem(photosItem);
        bottomNavigation.addItem(venuesItem);

        // Set Title State
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);

        // Set background color
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.details_primary));

        // Disable the behavior translation
        bottomNavigation.setBehaviorTranslationEnabled(false);

        // Set colors
        bottomNavigation.setAccentColor(Color.parseColor("#FFFFFF"));
        bottomNavigation.setInactiveColor(Color.parseColor("#82868C"));

        // Set current item programmatically
        bottomNavigation.setCurrentItem(currentTab);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Tapping the current tab scrolls its list to the top and returns false without
                // redrawing.
                if (wasSelected) {
                    HomeActivity.this.currentFragment.scrollToTop();
                    return false;
                }

                // Venues without permission makes a request with code 1 and keeps the current tab.
                // onRequestPermissionsResult selects venues once the request is granted.
                if (position == 4 &&
                        ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    // Ask for permission
                    ActivityCompat.requestPermissions(HomeActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                    return false;
                }

                currentTab = position;
                // Persisted so a later launch without a "tab" extra opens here.
                AuthHelper.setHomeTab(HomeActivity.this, currentTab);
                HomeActivity.this.showCurrentTab();
                return true;
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                            // The picker's months are zero-based and LocalDate's are one-based, so
                            // picker month 0 becomes 1. Picking the current day does nothing.
                            LocalDate date = new LocalDate(year, monthOfYear + 1, dayOfMonth);

                            if (date.equals(currentDate)) {
                                return;
                            }

                            // selectDate only moves the pagers; the visible pager's page listener
                            // then updates currentDate and the strip.
                            selectDate(date);
                        }
                    }, currentDate.getYear(), currentDate.getMonthOfYear() - 1,
                        currentDate.getDayOfMonth());
                // The upper year bound comes from DayPagerAdapter.endDate.
                datePickerDialog.setYearRange(2000, DayPagerAdapter.endDate.getYear());
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                // Logs an event each time the picker opens, whether or not a date is chosen.
                getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("DateWall")
                        .setAction("OpenCalendar")
                        .build());
            }
        });

        // Runs on every layout pass. Each branch compares the app-bar height with the cached
        // height for the tab and returns if it is unchanged, so work happens only when the height
        // changes, such as the first measurement after a cached 0.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int barHeight = appBar.getHeight();

                        if (currentTab == 0 || currentTab == 1) {
                            if (barHeight == myMatchesHeight) {
                                return;
                            }

                            (currentTab == 0 ? myMatchesPager : allMatchesPager).setVisibility(
                                    View.VISIBLE);
                            // Both adapters and every live page of both pagers get the height, so
                            // either match tab lines up when shown.
                            myMatchesHeight = barHeight;
                            myMatchesAdapter.setHeaderHeight(myMatchesHeight);
                            allMatchesAdapter.setHeaderHeight(myMatchesHeight);

                            for (RecyclerFragment fragment : myMatchesAdapter.getFragments()) {
                                if (fragment != null) {
                                    fragment.setHeaderHeight(barHeight);
                                }
                            }

                            for (RecyclerFragment fragment : allMatchesAdapter.getFragments()) {
                                if (fragment != null) {
                                    fragment.setHeaderHeight(barHeight);
                                }
                            }

                            myMatchesScrollListener.setHeaderViewHeight(barHeight);
                            allMatchesScrollListener.setHeaderViewHeight(barHeight);
                        } else if (currentTab == 2) {
                            if (barHeight == calendarHeight) {
                                return;
                            }

                            calendarHeight = barHeight;
                            calendarContainer.setVisibility(View.VISIBLE);

                            FrameLayout.LayoutParams calParams = (FrameLayout.LayoutParams) calendarContainer
                                    .getLayoutParams();
                            // The calendar uses margins instead: its container and day header are
                            // pushed down by the bar height, and the fragment is given a header
                            // height of 1 rather than the bar height.
                            calParams.setMargins(0,barHeight,0,calParams.bottomMargin);
                            calendarContainer.setLayoutParams(calParams);

                            FrameLayout.LayoutParams dateParams = (FrameLayout.LayoutParams) dateDayHeader
                                    .getLayoutParams();
                            dateParams.setMargins(0,barHeight,0,dateParams.bottomMargin);
                            dateDayHeader.setLayoutParams(dateParams);

                            // This uses currentFragment, which showCurrentTab set to the calendar
                            // fragment when this tab was chosen.
                            currentFragment.setHeaderHeight(1);
                        } else if (currentTab == 3) {
                            if (barHeight == photosHeight) {
                                return;
                            }

                            photosHeight = barHeight;
                            photosContainer.setVisibility(View.VISIBLE);

                            currentFragment.setHeaderHeight(barHeight);
                            photosScrollListener.setHeaderViewHeight(barHeight);
                        } else if (currentTab == 4) {
                            if (barHeight == venuesHeight) {
                                return;
                            }

                            venuesHeight = barHeight;
                            venuesContainer.setVisibility(View.VISIBLE);

                            currentFragment.setHeaderHeight(barHeight);
                            venuesScrollListener.setHeaderViewHeight(barHeight);
                        }
                    }
                });

        // Ignored unless tab 0 is current. That way the setCurrentItem call that mirrors the
        // all-matches pager cannot echo back through this listener.
        myMatchesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (currentTab != 0) {
                    return;
                }

                // Moves the strip selection and the title to the page's date.
                HomeActivity.this.changeCurrentDate(myMatchesAdapter.dateAt(position));
                HomeActivity.this.currentFragment = myMatchesAdapter.getFragment(myMatchesPager.getCurrentItem());

                if (currentFragment != null) {
                    currentFragment.loadInitial();
                    if (currentFragment.getRecyclerView() != null) {
                        myMatchesScrollListener.onScrolled(currentFragment.getRecyclerView(), 0, 0); 
                    }

                    // Each day swiped to counts as its own screen view, named with the new date.
                    getTracker().setScreenName(buildAnalyticsScreenName());
                    getTracker().send(new HitBuilders.ScreenViewBuilder()
                            .build());
                    
                    // Mirrors the page onto the other pager so switching tabs shows the same day.
                    allMatchesPager.setCurrentItem(currentFragment.getPosition());
                }

                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        allMatchesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same guard as the my-matches listener, with tab 1.
                if (currentTab != 1) {
                    return;
                }

                HomeActivity.this.changeCurrentDate(allMatchesAdapter.dateAt(position));
                HomeActivity.this.currentFragment = allMatchesAdapter.getFragment(allMatchesPager.getCurrentItem());

                if (currentFragment != null) {
                    currentFragment.loadInitial();
                    if (currentFragment.getRecyclerView() != null) {
                        allMatchesScrollListener.onScrolled(currentFragment.getRecyclerView(), 0, 0);
                    }

                    getTracker().setScreenName(buildAnalyticsScreenName());
                    getTracker().send(new HitBuilders.ScreenViewBuilder()
                            .build());

                    // Mirrors the day back onto the my-matches pager.
                    myMatchesPager.setCurrentItem(currentFragment.getPosition());
                }

                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Rounds down to a multiple of 5 with a floor of 5: 23 becomes 20, and 3 becomes 0 and
        // then 5. The equality check stops a setProgress echo or an unchanged value from saving
        // and reloading again.
        radiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Make value a round number
                progress = progress / 5 * 5;

                if (progress < 5) {
                    progress = 5;
                }

                // Update seekbar and cache value
                radiusSeek.setProgress(progress);

                if (venuesRadius == progress) {
                    return;
                }


                venuesRadius = progress;
                // Saves the radius so onCreate restores it on the next start.
                AuthHelper.setHomeVenuesRadius(HomeActivity.this, progress);
                getSupportActionBar().setSubtitle(getString(R.string.home_venues_fragment, radiusSeek.getProgress()));

                // Each change posts a task that runs 500 ms later. The task reloads only if the
                // radius is still this value and the venues tab is still current, so a drag causes
                // one reload once it settles.
                final int requestedRadius = progress;

                // Wait half a second before asking for change
                HomeActivity.this.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (requestedRadius == venuesRadius && currentTab == 4) {
                                ((VenueListFragment) currentFragment).reload();
                            }
                        }
                    }, 500);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Must run before showCurrentTab, which calls updateTitle and so needs dateAdapter.
        setupDateExplorer();

        this.showCurrentTab();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.date_matchs, menu);

        // Go-today is shown only on the match tabs, when currentDate differs from LocalDate.now() or the
        // date strip has been swiped away from LocalDate.now()'s page.
        if ((currentTab != 2 && currentTab != 3 && currentTab != 4) &&
                (!LocalDate.now().equals(currentDate) ||
                        dateAdapter.indexOf(LocalDate.now()) != dateExplorer.getCurrentItem())) {
            menu.findItem(R.id.action_go_today).setVisible(true);
        } else {
            menu.findItem(R.id.action_go_today).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // selectDate moves the pagers to today. changeCurrentDate then sets currentDate, the strip
        // and the title directly, which covers a pager already on today's page while the strip was
        // swiped away.
        if (id == R.id.action_go_today) {
            selectDate(LocalDate.now());
            changeCurrentDate(LocalDate.now());
            currentFragment.scrollToTop();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If the permission is granted, switch to the venues tab
        if (requestCode == 1 &&
               grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Moves the navigation to the venues item once the permission is granted.
            bottomNavigation.setCurrentItem(4);
        }
    }

    /**
     * Returns the pages held by both match adapters plus the calendar fragment if it exists.
     * Photos and venues fragments are not included.
     */
    @Override
    protected Collection<RecyclerFragment> getMatchFragments() {
        Collection<RecyclerFragment> list = new ArrayList<>();

        list.addAll(myMatchesAdapter.getFragments());
        list.addAll(allMatchesAdapter.getFragments());

        RecyclerFragment calendarFragment = (RecyclerFragment)
                getSupportFragmentManager().findFragmentByTag(Integer.toString(2));

        if (calendarFragment != null) {
            list.add(calendarFragment);
        }

        return list;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when a saved state exists.
        outState.putInt("mCurrentTab", currentTab);
        outState.putSerializable("mCurrentDate", currentDate);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set screen name.
        getTracker().setScreenName(buildAnalyticsScreenName());
        getTracker().send(new HitBuilders.ScreenViewBuilder()
                .build());
        invalidateOptionsMenu();
        // Permission may have changed while the activity was paused, so it is checked again on
        // each resume.
        checkLocationPermission();
    }

    /**
     * Chooses by fragment class and returns null for any other type.
     */
    @Override
    public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
        if (fragment instanceof UserDateFragment) {
            return myMatchesScrollListener;
        } else if (fragment instanceof MatchDateFragment) {
            return allMatchesScrollListener;
        } else if (fragment instanceof CalendarFragment) {
            return calendarScrollListener;
        } else if (fragment instanceof PostsFragment) {
            return photosScrollListener;
        } else if (fragment instanceof VenueListFragment) {
            return venuesScrollListener;
        }

        return null;
    }


    /**
     * Deselects the old day on the strip page that holds it, switches currentDate, then selects
     * the new day on its page and scrolls the strip there. The old index must be taken before
     * currentDate is overwritten. instantiateItem returns the page's fragment, creating it if
     * needed.
     */
    public void changeCurrentDate(LocalDate newCurrentDate) {
        int selectedPosition = dateAdapter.indexOf(currentDate);

        ((DateExplorerFragment) dateAdapter.instantiateItem(dateExplorer, selectedPosition)).deselectDay(currentDate);
        currentDate = newCurrentDate;

        selectedPosition = dateAdapter.indexOf(currentDate);

        ((DateExplorerFragment) dateAdapter.instantiateItem(dateExplorer, selectedPosition)).selectDay(currentDate);
        dateExplorer.setCurrentItem(selectedPosition);

        updateTitle(selectedPosition);
        invalidateOptionsMenu();
    }

    /**
     * Moves only the pagers; currentDate changes through the current match tab's page listener.
     */
    public void selectDate(LocalDate date) {
        myMatchesPager.setCurrentItem(myMatchesAdapter.indexOf(date));
        allMatchesPager.setCurrentItem(allMatchesAdapter.indexOf(date));
    }

    /**
     * Joins the month name and year with a space instead of going through the date_matchs_title
     * format that updateTitle uses.
     */
    public void setMonthTitle(LocalDate selectedDate) {
        getSupportActionBar().setTitle(getString(ApiUrls.getMonthResId(selectedDate.getMonthOfYear())) + " " +
                selectedDate.getYear());
    }
}
