/*
 * Shows one competition edition as a set of tabbed list pages under an app bar that holds an
 * edition chooser and a round/group chooser. onCreate reads the edition's competition, name, rank
 * flag and round count from the local database. It then creates the shared scroll listener before
 * setupTabs, because the pages and the tab listener both use it. A layout listener pushes the app
 * bar height to every page, the pager adapter and the scroll listener whenever that height
 * changes. Choosing another edition reopens this screen, and choosing a round or group opens that
 * screen; each keeps the current tab by its tag rather than its position.
 */
package com.talnetra.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.adapter.EditionSpinnerAdapter;
import com.talnetra.android.adapter.RoundGroupSpinnerAdapter;
import com.talnetra.android.adapter.TabsPagerAdapter;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.edition.EditionClubsList;
import com.talnetra.android.edition.EditionFixtures;
import com.talnetra.android.edition.EditionHome;
import com.talnetra.android.edition.EditionPosts;
import com.talnetra.android.edition.EditionRank;
import com.talnetra.android.edition.EditionResults;
import com.talnetra.android.edition.EditionStats;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.ControlsScrollListener;
import com.talnetra.android.service.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class EditionActivity extends MatchUpdateActivity {

    /**
     * Tags of every tab in the order setupTabs can add them; the rank tag is listed here even for
     * editions where that tab is left out.
     */
    public static final List<String> tabKeys = new ArrayList<String>(Arrays.asList("home", "posts", "clubs", "rank", "results", "fixtures", "stats"));

    /**
     * True only when the edition row's rankable column equals 1; it decides whether the rank tab
     * exists, which shifts the results, fixtures and stats tabs by one position.
     */
    private boolean rankable;

    private LinearLayout appBar;
    private Spinner editionSpinner;
    private Spinner roundGroupSpinner;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private EditionSpinnerAdapter editionAdapter;
    private RoundGroupSpinnerAdapter roundGroupAdapter;

    private int competitionId;
    private int editionId;
    private String editionName;
    /**
     * Count of c_round rows for this edition; zero hides the round/group chooser.
     */
    private int roundCount;

    private ControlsScrollListener scrollHelper;
    /**
     * Last app bar height pushed to the pages; it starts at 0, so the first layout with a real
     * height always triggers a push.
     */
    private int headerHeight;

    /**
     * Needs currentFragment to be set. For example, edition 12 on the results tab gives
     * "Edition_12_results".
     */
    private String getScreenName() {
        return "Edition_"+editionId+"_"+tabsAdapter.getTag(currentFragment.getPosition());
    }

    /**
     * Builds the tab pages, each receiving the edition id from the intent as its "id" argument,
     * then picks the starting page and wires the tab bar to the pager.
     */
    private void setupTabs() {
        Bundle args = new Bundle();
        args.putInt("id", getIntent().getIntExtra("id", 0));

        tabsAdapter = new TabsPagerAdapter(this, args);
        tabsAdapter.addFragmentWithTitle(EditionHome.class, R.string.edition_activity_home, "home");
        tabsAdapter.addFragmentWithTitle(EditionPosts.class, R.string.edition_activity_posts, "posts");
        tabsAdapter.addFragmentWithTitle(EditionClubsList.class, R.string.edition_activity_clubs, "clubs");
        if (rankable)
            tabsAdapter.addFragmentWithTitle(EditionRank.class, R.string.edition_activity_rank, "rank");
        tabsAdapter.addFragmentWithTitle(EditionResults.class, R.string.edition_activity_results, "results");
        tabsAdapter.addFragmentWithTitle(EditionFixtures.class, R.string.edition_activity_fixtures, "fixtures");
        tabsAdapter.addFragmentWithTitle(EditionStats.class, R.string.edition_activity_stats, "stats");

        // A stored position, when present, wins over the tab tag in the intent.
        if (currentFragmentPosition != null) {
            currentFragment = tabsAdapter.getFragment(currentFragmentPosition);

        } else {
            currentFragment = tabsAdapter.getFragment(tabsAdapter.indexOfTag(getIntent().getStringExtra("tab")));
            // An intent asking for the rank tab on an edition that has none falls back to page 0,
            // home.
            if ("rank".equals(getIntent().getStringExtra("tab")) && !rankable)
                currentFragment = tabsAdapter.getFragment(0);
        }

        viewPager.setAdapter(tabsAdapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(currentFragment.getPosition()).select();

        // Keeping six pages on either side of the current one covers all seven tabs, so no page is
        // torn down while switching.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setCurrentItem(currentFragment.getPosition());

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Reads the page back from the pager position and, if the adapter returns one,
                // loads its first data, resyncs the scroll listener against the newly shown list
                // with a zero delta, and logs a screen view under the new tab's name.
                currentFragment = tabsAdapter.getFragment(viewPager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.loadInitial();
                    scrollHelper.onScrolled(currentFragment.getRecyclerView(), 0, 0);
                    getTracker().setScreenName(getScreenName());
                    getTracker().send(new HitBuilders.ScreenViewBuilder().build());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected scrolls its list back to the top.
                currentFragment.scrollToTop();
            }
        });
    }

    @Override
    public BaseScrollListener getScrollListener(RecyclerFragment recyclerFragment) {
        // Every page shares this one listener, so the app bar reacts to whichever list is
        // scrolled.
        return scrollHelper;
    }

    @Override
    public void updateFromJson(RecyclerFragment recyclerFragment, JSONObject dataItem) {

    }

    @Override
    public void applyChangeFromJson(RecyclerFragment recyclerFragment, JSONObject dataItem) {

    }

    @Override
    protected int getCurrentEditionId() {
        // Returns the edition id read from the intent in onCreate, or 0 if the intent had none.
        return editionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edition ID & DB query
        setContentView(R.layout.activity_edition);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        editionId = getIntent().getIntExtra("id", 0);

        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        // Joins the edition to its competition, reads the competition name column through
        // localizeKey, and counts the edition's rounds in a subquery; the :id placeholder is bound
        // to editionId as a string.
        Cursor c = db.rawQuery("SELECT e.rankable, "+ApiUrls.localizeKey(this, "c.name")+" AS name, c._id AS competitionId, c.area_id AS areaId, (SELECT COUNT(*) FROM c_round WHERE edition_id=e._id) AS nbRounds " +
                "FROM c_edition e INNER JOIN c_competition c ON c._id=e.competition_id " +
                "WHERE e._id=:id", new String[]{editionId+""});
        // The reads below expect the query to have found a row for this edition.
        c.moveToFirst();
        competitionId = c.getInt(c.getColumnIndex("competitionId"));
        editionName = c.getString(c.getColumnIndex("name"));
        rankable = c.getInt(c.getColumnIndex("rankable")) == 1;
        roundCount = c.getInt(c.getColumnIndex("nbRounds"));
        c.close();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(editionName);
        }

        // Views
        appBar = findViewById(R.id.appbar);
        editionSpinner = findViewById(R.id.edition_spinner);
        roundGroupSpinner = findViewById(R.id.round_group_spinner);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);

        // Spinners
        editionAdapter = new EditionSpinnerAdapter(this, competitionId, editionId);
        // The closed spinner always shows the text of item 0, whatever position is selected, so it
        // acts as a fixed label; the selection listener below ignores position 0 to match.
        roundGroupAdapter = new RoundGroupSpinnerAdapter(this, editionId) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView)view.findViewById(R.id.text1)).setText(getItem(0));
                return view;
            }
        };

        editionSpinner.setAdapter(editionAdapter);
        // Starts on the adapter's position for the current edition; the selection listener is
        // attached later, and its equality check ignores any report of this same edition.
        editionSpinner.setSelection(editionAdapter.getSelectedPosition());
        roundGroupSpinner.setAdapter(roundGroupAdapter);
        if (roundCount == 0)
            roundGroupSpinner.setVisibility(View.GONE);
        else
            roundGroupSpinner.setVisibility(View.VISIBLE);

        // Responsiveness
        scrollHelper = new ControlsScrollListener(this, appBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            appBar.setElevation(8f);
        // Must run after scrollHelper exists: pages obtain it through getScrollListener, and the tab
        // listener uses it.
        setupTabs();

        // Global layout fires on every layout pass, and the height comparison limits the push to
        // real changes. For example, an app bar measured at 168 px moves headerHeight from 0 to
        // 168 and is pushed once; later passes at 168 do nothing.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = appBar.getHeight();
                if (height != headerHeight) {
                    headerHeight = height;
                    for (RecyclerFragment recyclerFragment : tabsAdapter.getFragments())
                        recyclerFragment.setHeaderHeight(headerHeight);
                    tabsAdapter.setHeaderHeight(headerHeight);
                    scrollHelper.setHeaderViewHeight(height);
                }
            }

        });

        // Events
        editionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // This local shadows the field, so the comparison uses the qualified
                // EditionActivity.this.editionId.
                int editionId = editionAdapter.getEditionId(pos);
                if (editionId == EditionActivity.this.editionId) return;
                getTracker().send(new HitBuilders.EventBuilder().setCategory("Edition").setAction("EditionChooser").build());
                Intent intent = new Intent(EditionActivity.this, EditionActivity.class);
                intent.putExtra("id", editionId);
                // Passes the current tab by tag so the new edition opens on the same tab;
                // setupTabs there sends a rank tag to home if that edition cannot be ranked.
                intent.putExtra("tab", tabsAdapter.getTag(viewPager.getCurrentItem()));
                navigateTo(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        roundGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Position 0 is the entry the closed spinner always shows, so picking it does
                // nothing.
                if (pos == 0) return;
                getTracker().send(new HitBuilders.EventBuilder().setCategory("Edition").setAction("RoundGroupChooser").build());

                Intent intent;
                // Item type 1 opens the round screen and any other type opens the group screen;
                // both receive the target id and the current tab tag.
                if (roundGroupAdapter.getItemType(pos) == 1)
                    intent = new Intent(EditionActivity.this, RoundActivity.class);
                else
                    intent = new Intent(EditionActivity.this, GroupActivity.class);

                intent.putExtra("id", roundGroupAdapter.getTargetId(pos));
                intent.putExtra("tab", tabsAdapter.getTag(viewPager.getCurrentItem()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                navigateTo(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edition, menu);
        // Type 1 matches the type passed to toggleFavorite below. The filled icon shows only when
        // this edition is the stored favourite.
        if (ApiUrls.getFavorisType(this) == 1 && ApiUrls.getFavorisId(this) == getIntent().getIntExtra("id", 0))
            menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_favorite_white_24dp);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_fav) {
            // Uses type 1 and the edition id from the intent, the same pair that
            // onCreateOptionsMenu compares against the stored favourite.
            toggleFavorite(item, 1, getIntent().getIntExtra("id", 0));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on currentFragment having been set in setupTabs during onCreate.
        getTracker().setScreenName(getScreenName());
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

}
