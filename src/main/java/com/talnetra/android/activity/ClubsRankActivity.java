/*
 * Shows a single-tab club search list under an app bar with a search box, plus a filter panel that
 * the filter icon opens and the negative button closes. Search typing is debounced: each distinct
 * text posts a SearchRunnable 500 ms later, and only the runnable whose query still equals
 * searchText filters the current ClubSearchFragment. A global layout listener passes the app bar's
 * measured height to every fragment, the pager adapter and the shared ControlsScrollListener
 * whenever that height changes. getScrollListener hands that same listener to each fragment.
 */
package com.talnetra.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.fragment.list.ClubSearchFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.ControlsScrollListener;

import org.json.JSONObject;

public class ClubsRankActivity extends MatchUpdateActivity {

  private LinearLayout appBar;
  private RelativeLayout filterLayout;
  private EditText searchEdit;
  private ImageView filterButton;
  private Button negativeButton;
  private ViewPager pager;
  /**
   * Main-thread handler used only to delay search runs; posted runnables are not removed, and
   * stale ones return early in run.
   */
  private Handler handler = new Handler();
  /**
   * Last text seen by the watcher; it starts empty, so the first typed character counts as a
   * change.
   */
  private String searchText = "";
  private ControlsScrollListener appBarHelper;
  /**
   * Starts at 0, so the first layout that gives the app bar a non-zero height always triggers the
   * update below.
   */
  private int lastAppBarHeight;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clubs_rank);
    appBar = (LinearLayout) findViewById(R.id.appbar);
    pager = (ViewPager) findViewById(R.id.pager);
    searchEdit = (EditText) findViewById(R.id.searcher);
    filterButton = (ImageView)findViewById(R.id.showfilter);
    filterLayout = (RelativeLayout) findViewById(R.id.filter);
    negativeButton = (Button) findViewById(R.id.negative_button);
    Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(tb);
    if(getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    // Created before the layout listener, which feeds it the header height, and returned to every
    // fragment by getScrollListener.
    appBarHelper = new ControlsScrollListener(this, appBar);

    // setElevation exists only from API 21, so older devices keep both layouts flat.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      appBar.setElevation(8);
      filterLayout.setElevation(8);
    }
    setupPager();
    findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Runs after every layout pass, and the comparison limits the fan-out to real height
        // changes. For example, a bar measured at 168 px and then still 168 px on the next pass is
        // pushed out once.
        if(appBar.getHeight() != lastAppBarHeight) {
          lastAppBarHeight = appBar.getHeight();
          for(RecyclerFragment fragment : tabsAdapter.getFragments())
            fragment.setHeaderHeight(lastAppBarHeight);
          tabsAdapter.setHeaderHeight(lastAppBarHeight);
          appBarHelper.setHeaderViewHeight(appBar.getHeight());
        }
      }
    });
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String editText = searchEdit.getText().toString();
        // onTextChanged can fire with no net change in text, and equal text posts nothing. Typing
        // "ab" quickly posts runnables for "a" and "ab"; when the first one runs, searchText is
        // already "ab", so only the second filters.
        if(!editText.equals(searchText)) {
          searchText = editText;
          handler.postDelayed(new SearchRunnable(searchText), 500);
        }
      }

      @Override
      public void afterTextChanged(Editable s) { }
    });
    filterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        filterLayout.setVisibility(View.VISIBLE);
      }
    });
    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      filterLayout.setVisibility(View.GONE);
      }
    });
  }

  private class SearchRunnable implements Runnable {

    private String query;

    public SearchRunnable(String query) { this.query = query; }

    @Override
    public void run() {
      // Skip the search if the text has changed again since this was posted.
      if(!searchText.equals(query)) return;
      // The cast holds because setupPager adds ClubSearchFragment as the only tab, so the current
      // item is always position 0.
      ClubSearchFragment fragment = (ClubSearchFragment)tabsAdapter.getFragment(pager.getCurrentItem());
      fragment.filter(query);
      // After filtering, the fragment's adapter is notified and the list is scrolled back to its
      // top.
      fragment.createAdapter().notifyDataSetChanged();
      fragment.scrollToTop();
    }
  }

  private void setupPager() {
    tabsAdapter = new TabsPagerAdapter(this);
    tabsAdapter.addFragment(ClubSearchFragment.class);
    pager.setAdapter(tabsAdapter);
    // currentFragment points at the single search tab.
    currentFragment = tabsAdapter.getFragment(0);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume logs one "Rank" screen view.
    getTracker().setScreenName("Rank");
    getTracker().send(new HitBuilders.ScreenViewBuilder().build());
  }

  /**
   * Both JSON callbacks are left empty, so JSON passed to them changes nothing on this screen.
   */
  @Override
  public void updateFromJson(RecyclerFragment fragment, JSONObject json) { }

  @Override
  public void applyChangeFromJson(RecyclerFragment fragment, JSONObject json) { }

  @Override
  public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
    return appBarHelper;
  }
}
