/*
 * Shows one competition round as swipeable tabs under an app bar that holds an edition spinner and
 * a round/group spinner. onCreate reads the round's edition, competition, area, names and rankable
 * flag from the local SQLite database using the "id" extra. It then builds the spinners, the
 * shared scroll helper and the tabs, in that order. A global layout listener pushes the app bar
 * height to the tab fragments and the helper whenever it changes. Picking another entry in either
 * spinner starts a new activity through navigateTo, passing the current tab's tag in the "tab"
 * extra so the target can open the same tab.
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
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.e.round.RoundClubsFragment;
import com.talnetra.android.e.round.RoundFixturesFragment;
import com.talnetra.android.e.round.RoundHomeFragment;
import com.talnetra.android.e.round.RoundPostsFragment;
import com.talnetra.android.e.round.RoundRankFragment;
import com.talnetra.android.e.round.RoundResultsFragment;
import com.talnetra.android.e.round.RoundStatsFragment;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.ControlsScrollListener;
import com.talnetra.android.service.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class RoundActivity extends MatchUpdateActivity {
    /**
     * Holds the same seven tags, in the same order, that setupTabs registers with the pager
     * adapter.
     */
    public static final List<String> TAB_NAMES = new ArrayList<String>(
            Arrays.asList("home", "posts", "clubs", "rank", "results", "fixtures", "stats"));
    private LinearLayout appBar;
    /**
     * One instance is shared by every tab fragment through getScrollListener, and it is told the
     * app bar height by the layout listener.
     */
    private ControlsScrollListener appBarHelper;
    /**
     * Last measured app bar height. It starts at 0, so the first layout with a real height
     * triggers the propagation in onGlobalLayout.
     */
    private int appBarHeight;
    private EditionSpinnerAdapter editionAdapter;
    private Spinner editionSpinner;
    private int editionId;
    private int roundId;
    private int competitionId;
    private int areaId;
    private TabLayout tabs;
    private ViewPager pager;
    private String competitionName;
    private String roundName;
    /**
     * Decides whether the rank tab exists; only a stored value of 1 makes it true.
     */
    private boolean rankable;
    private Spinner roundGroupSpinner;
    private RoundGroupSpinnerAdapter roundGroupAdapter;

    @Override
    public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
        // Every fragment gets the same helper, whichever fragment asks.
        return appBarHelper;
    }

    @Override
    public void updateFromJson(RecyclerFragment fragment, JSONObject object) {

    }

    @Override
    public void applyChangeFromJson(RecyclerFragment fragment, JSONObject object) {
    }

    @Override
    protected int getCurrentEditionId() {
        // This is the edition resolved from the database in onCreate, not a value taken from the
        // intent.
        return editionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_round);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // A missing extra gives round id 0, which is then used as the query key.
        roundId = getIntent().getIntExtra("id", 0);
        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        // Joins round to edition to competition. localizeKey picks the name columns, and the round
        // id is bound through the argument array.
        Cursor cursor = db.rawQuery("SELECT " + ApiUrls.localizeKey(this, "c.name") + " AS name, "
                + "c._id AS competitionId, "
                + "c.area_id AS areaId, e._id AS editionId, r.rankable, "
                + " " + ApiUrls.localizeKey(this, "r.name") + " AS rName FROM c_round r INNER JOIN c_edition e ON e._id=r.edition_id INNER JOIN c_competition c ON c._id=e.competition_id WHERE "
                + "r._id=:id", new String[]{roundId + ""});
        // The round row must exist locally, because the reads below assume the cursor sits on it.
        cursor.moveToFirst();
        editionId = cursor.getInt(cursor.getColumnIndex("editionId"));
        competitionId = cursor.getInt(cursor.getColumnIndex("competitionId"));
        areaId = cursor.getInt(cursor.getColumnIndex("areaId"));
        competitionName = cursor.getString(cursor.getColumnIndex("name"));
        roundName = cursor.getString(cursor.getColumnIndex("rName"));
        // Any value other than 1 (for example 0 or 2) leaves the round non-rankable.
        rankable = cursor.getInt(cursor.getColumnIndex("rankable")) == 1;
        cursor.close();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(competitionName);
        }

        // Find the views.
        appBar = (LinearLayout) findViewById(R.id.appbar);
        editionSpinner = (Spinner) findViewById(R.id.edition_spinner);
        roundGroupSpinner = (Spinner) findViewById(R.id.round_group_spinner);
        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        editionAdapter = new EditionSpinnerAdapter(this, competitionId, editionId);
        // The closed spinner always shows this round's name in text1, whatever position the
        // adapter renders.
        roundGroupAdapter = new RoundGroupSpinnerAdapter(this, editionId, roundId, 1) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View retView = super.getView(position, convertView, parent);
                ((TextView) retView.findViewById(R.id.text1)).setText(roundName);
                return retView;
            }
        };
        editionSpinner.setAdapter(editionAdapter);
        // Selections are set before the listeners are attached, but a Spinner still reports its
        // initial selection later. The listeners therefore return early when the choice equals the
        // current edition or round.
        editionSpinner.setSelection(editionAdapter.getSelectedPosition());
        roundGroupSpinner.setAdapter(roundGroupAdapter);
        roundGroupSpinner.setSelection(roundGroupAdapter.getSelectedPosition());
        // Must exist before setupTabs, because the tab listener and getScrollListener hand it out.
        appBarHelper = new ControlsScrollListener(this, appBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(8.0F);
        }
        setupTabs();
        // Fires on every layout pass of the content view; the comparison limits the work to real
        // height changes. It reads tabsAdapter, so setupTabs has to have run first.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int newHeight = appBar.getHeight();
                if (newHeight != appBarHeight) {
                    appBarHeight = newHeight;
                    for (RecyclerFragment f : tabsAdapter.getFragments()) {
                        f.setHeaderHeight(appBarHeight);
                    }
                    // Both the fragments that already exist and the adapter receive the new
                    // height.
                    tabsAdapter.setHeaderHeight(appBarHeight);
                    appBarHelper.setHeaderViewHeight(newHeight);
                }
            }
        });
        editionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int inputId = editionAdapter.getEditionId(position);
                // Choosing the current edition, including the spinner's initial callback, does
                // nothing.
                if (inputId == editionId) return;
                // The default target is the chosen edition's page; it is replaced below when a
                // round with a matching name exists.
                Intent startIntent = new Intent(RoundActivity.this, EditionActivity.class);
                startIntent.putExtra("id", inputId);
                startIntent.putExtra("tab", tabsAdapter.getTag(pager.getCurrentItem()));
                SQLiteDatabase db = DatabaseHelper.getInstance(RoundActivity.this).getReadableDatabase();
                // Reads the name of the entry selected in the round/group spinner, looked up by
                // that adapter's selected item id.
                Cursor c2 = db.rawQuery("SELECT " + ApiUrls.localizeKey(RoundActivity.this, "r.name") + " AS rName FROM c_round r WHERE "
                        + "r._id=:id", new String[]{Integer.toString(roundGroupAdapter.getSelectedItemId())});
                String selectedRoundName = null;
                if (c2.moveToFirst()) {
                    selectedRoundName = c2.getString(c2.getColumnIndex("rName"));
                }
                c2.close();
                // Open the round with the same name in the chosen edition, if there is one
                c2 = db.rawQuery("SELECT r._id AS rId, " + ApiUrls.localizeKey(RoundActivity.this, "r.name") + " AS rName FROM c_round r INNER JOIN c_edition e ON e._id=r.edition_id WHERE "
                        + "r.edition_id=:id ORDER BY e.position, r.position", new String[]{inputId + ""});
                // The first exact name match wins, in edition and round position order. For
                // example, if the selected round is named "Final" and the new edition also has a
                // round named "Final", that round opens instead of the edition page.
                if (selectedRoundName != null && c2.moveToFirst()) {
                    do {
                        if (c2.getString(c2.getColumnIndex("rName")).equals(selectedRoundName)) {
                            startIntent = new Intent(RoundActivity.this, RoundActivity.class);
                            startIntent.putExtra("id", c2.getInt(c2.getColumnIndex("rId")));
                            startIntent.putExtra("tab", tabsAdapter.getTag(pager.getCurrentItem()));
                            // Only the round-to-round jump suppresses the transition animation.
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            break;
                        }
                    } while(c2.moveToNext());
                }
                c2.close();
                getTracker().send(new HitBuilders.EventBuilder().setCategory("Round").setAction("EditionChooser").build());
                navigateTo(startIntent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        roundGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 entries are rounds. Reselecting this round, as happens with the initial
                // callback, is ignored.
                if (roundGroupAdapter.getItemType(position) == 1 && roundGroupAdapter.getTargetId(position) == roundId) return;
                getTracker().send(new HitBuilders.EventBuilder().setCategory("Round").setAction("RoundGroupChooser").build());
                Intent intent;
                int itemId;
                if (roundGroupAdapter.getItemType(position) == 1) {
                    // changing round
                    intent = new Intent(RoundActivity.this, RoundActivity.class);
                    itemId = roundGroupAdapter.getTargetId(position);
                } else if (roundGroupAdapter.getItemType(position) == 2) {
                    // changing group
                    intent = new Intent(RoundActivity.this, GroupActivity.class);
                    itemId = roundGroupAdapter.getTargetId(position);
                } else {
                    // changing to edition
                    intent = new Intent(RoundActivity.this, EditionActivity.class);
                    // Any type other than 1 or 2 returns to this round's own edition, so the
                    // adapter's target id is not used.
                    itemId = editionId;
                }
                intent.putExtra("id", itemId);
                intent.putExtra("tab", tabsAdapter.getTag(pager.getCurrentItem()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                navigateTo(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.round, menu);
        // Favorite type 2 with this round's id shows the filled icon; toggleFavorite below uses
        // the same type 2 and id.
        if (ApiUrls.getFavorisType(this) == 2 && ApiUrls.getFavorisId(this) == getIntent().getIntExtra("id", 0)) {
            menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_favorite_white_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_fav:
                toggleFavorite(item, 2, getIntent().getIntExtra("id", 0));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getTracker().setScreenName(screenName());
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    private String screenName() {
        // Produces names such as "Round_42_results". currentFragment is set in setupTabs during
        // onCreate, before onResume reads it.
        return "Round_" + roundId + "_" + tabsAdapter.getTag(currentFragment.getPosition());
    }

    // Defines tabs & switching between them
    private void setupTabs() {
        Bundle bundle = new Bundle();
        // Every tab fragment receives the round id under "id".
        bundle.putInt("id", getIntent().getIntExtra("id", 0));

        tabsAdapter = new TabsPagerAdapter(this, bundle);
        tabsAdapter.addFragmentWithTitle(RoundHomeFragment.class, R.string.round_activity_home, "home");
        tabsAdapter.addFragmentWithTitle(RoundPostsFragment.class, R.string.round_activity_posts, "posts");
        tabsAdapter.addFragmentWithTitle(RoundClubsFragment.class, R.string.round_activity_clubs, "clubs");
        // Without the rank tab, later tabs shift down by one: results sits at index 3 instead of
        // 4.
        if (rankable) {
            tabsAdapter.addFragmentWithTitle(RoundRankFragment.class, R.string.round_activity_rank, "rank");
        }
        tabsAdapter.addFragmentWithTitle(RoundResultsFragment.class, R.string.round_activity_results, "results");
        tabsAdapter.addFragmentWithTitle(RoundFixturesFragment.class, R.string.round_activity_fixtures, "fixtures");
        tabsAdapter.addFragmentWithTitle(RoundStatsFragment.class, R.string.round_activity_stats, "stats");
        // A set currentFragmentPosition takes priority over the "tab" extra.
        if (currentFragmentPosition != null) {
            currentFragment = tabsAdapter.getFragment(currentFragmentPosition);
        } else {
            currentFragment = tabsAdapter.getFragment(tabsAdapter.indexOfTag(getIntent().getStringExtra("tab")));
            // A request for the rank tab on a non-rankable round falls back to the first tab.
            if ("rank".equals(getIntent().getStringExtra("tab")) && !rankable) {
                currentFragment = tabsAdapter.getFragment(0);
            }
        }

        pager.setAdapter(tabsAdapter);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(pager);
        tabs.getTabAt(currentFragment.getPosition()).select();
        // With at most seven tabs, a limit of 6 keeps every page alive once it has been created.
        pager.setOffscreenPageLimit(6);
        pager.setCurrentItem(currentFragment.getPosition());
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                // The fragment may be null, so the follow-up work is skipped in that case.
                currentFragment = tabsAdapter.getFragment(pager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.loadInitial();
                    // Calls the shared helper with a zero scroll delta on the new tab's list so it
                    // can sync with that list's position.
                    appBarHelper.onScrolled(currentFragment.getRecyclerView(), 0, 0);
                    getTracker().setScreenName(screenName());
                    getTracker().send(new HitBuilders.ScreenViewBuilder().build());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already selected tab scrolls its list back to the top.
                getCurrentFragment().scrollToTop();

            }
        });
    }
}
