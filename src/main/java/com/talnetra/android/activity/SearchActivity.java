/*
 * Hosts a single SearchFragment in a ViewPager and drives it from a toolbar SearchView. Each text
 * change or submit goes through performSearch, which trims the text and stores it as the current
 * query. After a 500 ms delay it writes the query into the bundle given to TabsPagerAdapter and
 * asks the fragment to fetch, but only if the query is still the latest. applyChangeFromJson hides
 * the progress bar only for a response whose "q" matches the current query. The search mode and
 * query come from the intent or the saved state and become the hint and the initial text when the
 * menu is built.
 */
package com.talnetra.android.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.e.search.SearchFragment;
import com.talnetra.android.layout.BaseScrollListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends MatchUpdateActivity {
    private String query;
    private int searchMode;
    /**
     * This same Bundle instance goes to TabsPagerAdapter; performSearch writes SearchManager.QUERY
     * into it before each fetch.
     */
    private Bundle searchArgs;
    private Handler handler;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private ViewPager pager;

    private void performSearch(String q) {
        // trim returns null for null input, and isEmpty is true for both null and "". Blank input
        // therefore clears the results without posting a search.
        final String trimmedQuery = org.apache.commons.lang3.StringUtils.trim(q);
        query = trimmedQuery;
        if (org.apache.commons.lang3.StringUtils.isEmpty(trimmedQuery)) {
            ((SearchFragment) getCurrentFragment()).clearResults();
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Search only once the query has not changed for a moment
        handler.postDelayed(new Runnable() {
            public void run() {
                if (query != null && query.equals(trimmedQuery)) {
                    searchArgs.putString(SearchManager.QUERY, trimmedQuery);
                    SearchActivity.this.getCurrentFragment().fetchPage(true, false);
                    // The event action is the query text itself.
                    getTracker().send(new HitBuilders.EventBuilder().setCategory("Search").setAction(trimmedQuery).build());
                }
            }
        },500);
    }

    @Override
    public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
        // Returning null means no scroll listener is provided for the search list.
        return null;
    }

    @Override
    public void updateFromJson(RecyclerFragment fragment, JSONObject object) {

    }

    @Override
    public void applyChangeFromJson(RecyclerFragment fragment, JSONObject object) throws JSONException {
        // A missing "q" key throws JSONException, which the method declares. A stale response for
        // an older query leaves the progress bar visible.
        if (object != null && object.getString("q").equals(query)) {
            progressBar.setVisibility(View.INVISIBLE);
            currentFragment.scrollToTop();
        }
    }

    // Overridden methods from the parent class

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.appbar).setElevation(8.0F);
        }
        searchArgs = new Bundle();
        searchMode = getIntent().getIntExtra("searchMode", 0);
        query = getIntent().getStringExtra("searchInitial");
        // Saved state overrides the intent extras for both the mode and the query.
        if (savedInstanceState != null) {
            searchMode = savedInstanceState.getInt("searchMode", 0);
            query = savedInstanceState.getString("searchInitial");
        }
        pager = (ViewPager) findViewById(R.id.pager);
        tabsAdapter = new TabsPagerAdapter(this, searchArgs);
        tabsAdapter.addFragment(SearchFragment.class);
        // There is only one page, so index 0 stays the current fragment for the activity's whole
        // life.
        currentFragment = tabsAdapter.getFragment(0);
        handler = new Handler();
        pager.setAdapter(tabsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        // Retrieve the SearchView and plug it into SearchManager
        final MenuItem item = menu.findItem(R.id.menu_search);

        if (item != null) {
            final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setQueryHint(getString(R.string.action_bar_search_hint));
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Opens the search field expanded instead of as an icon.
            searchView.setIconified(false);
            // Mode 1 and mode 2 replace the general hint; any other mode keeps it.
            if (searchMode == 1) {
                searchView.setQueryHint(getString(R.string.action_bar_search_club_hint));
            } else if (searchMode == 2) {
                searchView.setQueryHint(getString(R.string.action_bar_search_venue_hint));
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    performSearch(s);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    performSearch(newText);
                    return true;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing the search view ends the activity.
                    finish();
                    return false;
                }
            });
            if (query != null) {
                // The true flag submits the query, so a restored or initial query runs again
                // through the listener and performSearch.
                searchView.setQuery(query, true);
            }

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Consumes the click so the parent class does not handle the search item.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getTracker().setScreenName("Search");
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("searchMode", searchMode);
        // Saves the latest typed text, even if its delayed search has not run yet.
        outState.putString("searchInitial", getQuery());
    }

    // Getters

    public String getQuery() {
        return query;
    }

    public int getSearchMode() {
        return searchMode;
    }
}
