/*
 * Shows one competition group as a tabbed screen and lets the user jump to other editions, rounds
 * or groups. onCreate uses the intent's "id" to read the group's competition, edition, round and
 * names from the local SQLite database, then builds the spinners, the tab pager and the listeners.
 * The rank tab is added only when the group is flagged rankable. A global layout listener keeps
 * each tab's list header sized to the app bar, and one shared scroll listener moves that bar.
 * Spinner choices build an intent that carries the current tab's tag and pass it to navigateTo, so
 * the next screen can open on the same tab.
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
import com.talnetra.android.group.GroupClubsList;
import com.talnetra.android.group.GroupFixtures;
import com.talnetra.android.group.GroupHome;
import com.talnetra.android.group.GroupPosts;
import com.talnetra.android.group.GroupRank;
import com.talnetra.android.group.GroupResults;
import com.talnetra.android.group.GroupStats;
import com.talnetra.android.layout.BaseScrollListener;
import com.talnetra.android.layout.ControlsScrollListener;
import com.talnetra.android.service.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GroupActivity extends MatchUpdateActivity {

    /**
     * Lists every possible tab tag in display order, rank included; setupTabs registers its tags
     * directly and does not read this list.
     */
    public static final List<String> TABS = new ArrayList<>(Arrays.asList("home", "posts", "clubs", "rank", "results", "fixtures", "stats"));
    /**
     * Taken from the intent extra "id", which defaults to 0 when absent, and used as the key for
     * every group query in this class.
     */
    private int groupId;
    private int competitionId;
    private int editionId;
    private int areaId;
    /**
     * True only when the stored g.rankable value is exactly 1; any other value hides the rank tab.
     */
    private boolean rankable;
    private String competitionName;
    private String roundName;
    private String groupName;
    private EditionSpinnerAdapter editionAdapter;
    private RoundGroupSpinnerAdapter roundGroupAdapter;
    private ViewPager pager;
    private ControlsScrollListener toolbarHelper;
    /**
     * Last app bar height pushed to the fragments and scroll listener; it starts at 0, so nothing
     * is pushed until the bar is measured with a non-zero height.
     */
    private int toolbarHeight;
    private LinearLayout appBar;
    private Spinner editionSpinner;
    private Spinner roundGroupSpinner;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        groupId = getIntent().getIntExtra("id", 0);

        DatabaseHelper helper = DatabaseHelper.getInstance(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        // One joined query climbs from group to round to edition to competition, so a single row
        // supplies every id and localized name this screen needs.
        Cursor cursor = db.rawQuery("SELECT "
                + ApiUrls.localizeKey(this, "c.name") + " AS cName, c._id AS competitionId, c.area_id AS areaId, e._id AS editionId, "
                + ApiUrls.localizeKey(this, "r.name") + " AS rName, g.rankable, "
                + ApiUrls.localizeKey(this, "g.name") + " AS gName "
                + "FROM c_group g "
                + "INNER JOIN c_round r ON r._id=g.round_id "
                + "INNER JOIN c_edition e ON e._id=r.edition_id "
                + "INNER JOIN c_competition c ON c._id=e.competition_id "
                + "WHERE g._id=:id"
                , new String[]{groupId + ""});
        cursor.moveToFirst();
        editionId = cursor.getInt(cursor.getColumnIndex("editionId"));
        competitionId = cursor.getInt(cursor.getColumnIndex("competitionId"));
        areaId = cursor.getInt(cursor.getColumnIndex("areaId"));
        competitionName = cursor.getString(cursor.getColumnIndex("cName"));
        roundName = cursor.getString(cursor.getColumnIndex("rName"));
        groupName = cursor.getString(cursor.getColumnIndex("gName"));
        rankable = cursor.getInt(cursor.getColumnIndex("rankable")) == 1;
        cursor.close();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar title is the competition name; the round and group names appear in the
            // second spinner instead.
            getSupportActionBar().setTitle(competitionName);
        }

        appBar = (LinearLayout) findViewById(R.id.appbar);
        editionSpinner = (Spinner) findViewById(R.id.edition_spinner);
        roundGroupSpinner = (Spinner) findViewById(R.id.round_group_spinner);
        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        editionAdapter = new EditionSpinnerAdapter(this, competitionId, editionId);
        roundGroupAdapter = new RoundGroupSpinnerAdapter(this, editionId, groupId, 2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(R.id.text1);
                // The closed spinner always shows this activity's own round and group, e.g. "Round
                // 1, Group A", whatever row the adapter would otherwise render at that position.
                textView.setText(GroupActivity.this.roundName + ", " + GroupActivity.this.groupName);
                return view;
            }
        };
        editionSpinner.setAdapter(editionAdapter);
        // Selections are set before the listeners are attached. The listeners below still return
        // early when the reported item is the current edition or group, so the spinner's initial
        // selection report does not relaunch this screen.
        editionSpinner.setSelection(editionAdapter.getSelectedPosition());
        roundGroupSpinner.setAdapter(roundGroupAdapter);
        roundGroupSpinner.setSelection(roundGroupAdapter.getSelectedPosition());

        toolbarHelper = new ControlsScrollListener(this, appBar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, hence the version check; the value is in
            // pixels.
            appBar.setElevation(8);
        }

        // Must run after rankable is read, since the rank tab depends on it. It also assigns
        // tabsAdapter, which the layout and spinner listeners below rely on.
        setupTabs();


        View root = findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, but only a real change in app bar height reaches the
                // fragments, the adapter and the scroll listener. For example, a first measurement
                // of 168 after the starting 0 pushes 168 once, and later passes at 168 do nothing.
                int layoutHeight = appBar.getHeight();
                if (layoutHeight != toolbarHeight) {
                    toolbarHeight = layoutHeight;

                    // Fragments that already exist get the new height directly; the adapter also
                    // stores it, presumably for fragments it creates later.
                    for (RecyclerFragment fragment : tabsAdapter.getFragments()) {
                        fragment.setHeaderHeight(toolbarHeight);
                    }
                    tabsAdapter.setHeaderHeight(toolbarHeight);

                    toolbarHelper.setHeaderViewHeight(layoutHeight);
                }
            }
        });

        editionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // By default the user goes to the edition screen for the chosen edition on the
                // current tab. That intent is swapped for a group screen only if the chosen
                // edition has a group with the same round and group names.
                int selectedEdition = editionAdapter.getEditionId(position);
                if (selectedEdition == editionId) {
                    return;
                }
                Intent intent = new Intent(GroupActivity.this, EditionActivity.class);
                intent.putExtra("id", selectedEdition);
                intent.putExtra("tab", tabsAdapter.getTag(pager.getCurrentItem()));

                DatabaseHelper helper = DatabaseHelper.getInstance(GroupActivity.this);
                SQLiteDatabase db = helper.getReadableDatabase();

                String groupN = null, roundN = null;
                Cursor cur = db.rawQuery("SELECT "
                                + ApiUrls.localizeKey(GroupActivity.this, "g.name") + " AS gName, "
                                + ApiUrls.localizeKey(GroupActivity.this, "r.name") + " AS rName "
                                + "FROM c_group g INNER JOIN c_round r ON r._id=g.round_id "
                                + "WHERE g._id=:id"
                        , new String[]{Integer.toString(groupId)});
                // If the current group row is not found, both names stay null and the matching
                // step below is skipped, so the edition screen is opened.
                if (cur.moveToFirst()) {
                    groupN = cur.getString(cur.getColumnIndex("gName"));
                    roundN = cur.getString(cur.getColumnIndex("rName"));
                }
                cur.close();

                // Open the group with the same round and group names in the chosen edition, if there is one
                cur = db.rawQuery("SELECT g._id AS gId, "
                                + ApiUrls.localizeKey(GroupActivity.this, "g.name") + " AS gName, r._id AS rId, "
                                + ApiUrls.localizeKey(GroupActivity.this, "r.name") + " AS rName "
                                + "FROM c_group g INNER JOIN c_round r ON r._id=g.round_id "
                                + "INNER JOIN c_edition e ON e._id=r.edition_id WHERE r.edition_id=:id "
                                + "ORDER BY e.position, r.position, g.position"
                        , new String[]{selectedEdition + ""});
                // Rows are scanned in edition, round and group position order, and the first match
                // on both localized names wins. A round called "Group stage" with group "A" in the
                // new edition would be opened directly, keeping the current tab.
                if (groupN != null && roundN != null && cur.moveToFirst()) {
                    do {
                        if (cur.getString(cur.getColumnIndex("gName")).equals(groupN) &&
                                cur.getString(cur.getColumnIndex("rName")).equals(roundN)) {
                            intent = new Intent(GroupActivity.this, GroupActivity.class);
                            intent.putExtra("id", cur.getInt(cur.getColumnIndex("gId")));
                            intent.putExtra("tab", tabsAdapter.getTag(pager.getCurrentItem()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            break;
                        }
                    } while (cur.moveToNext());
                }
                cur.close();

                getTracker().send(new HitBuilders.EventBuilder().setCategory("Group").setAction("EditionChooser").build());
                navigateTo(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        roundGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking this same group again is ignored. Any other choice is logged and routed
                // by item type.
                if (roundGroupAdapter.getItemType(position) == 2 && roundGroupAdapter.getTargetId(position) == groupId) {
                    return;
                }
                getTracker().send(new HitBuilders.EventBuilder().setCategory("Group").setAction("RoundGroupChooser").build());
                Intent intent;
                int targetId;
                // Type 1 rows open a round and type 2 rows open a group, each by the row's target
                // id. Any other type opens the current edition.
                if (roundGroupAdapter.getItemType(position) == 1) {
                    intent = new Intent(GroupActivity.this, RoundActivity.class);
                    targetId = roundGroupAdapter.getTargetId(position);
                } else if (roundGroupAdapter.getItemType(position) == 2) {
                    intent = new Intent(GroupActivity.this, GroupActivity.class);
                    targetId = roundGroupAdapter.getTargetId(position);
                } else {
                    intent = new Intent(GroupActivity.this, EditionActivity.class);
                    targetId = editionId;
                }
                intent.putExtra("id", targetId);
                intent.putExtra("tab", tabsAdapter.getTag(pager.getCurrentItem()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                navigateTo(intent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupTabs() {
        // Every tab fragment receives the same bundle, holding the group id from the intent.
        Bundle bundle = new Bundle();
        bundle.putInt("id", getIntent().getIntExtra("id", 0));
        tabsAdapter = new TabsPagerAdapter(this, bundle);

        tabsAdapter.addFragmentWithTitle(GroupHome.class, R.string.group_activity_home, "home");
        tabsAdapter.addFragmentWithTitle(GroupPosts.class, R.string.group_activity_posts, "posts");
        tabsAdapter.addFragmentWithTitle(GroupClubsList.class, R.string.group_activity_clubs, "clubs");
        // Without rank, later tabs shift down one place. For example, results is index 3 instead
        // of 4, which is why tabs are found by tag rather than by a fixed index.
        if (rankable)
            tabsAdapter.addFragmentWithTitle(GroupRank.class, R.string.group_activity_rank, "rank");
        tabsAdapter.addFragmentWithTitle(GroupResults.class, R.string.group_activity_results, "results");
        tabsAdapter.addFragmentWithTitle(GroupFixtures.class, R.string.group_activity_fixtures, "fixtures");
        tabsAdapter.addFragmentWithTitle(GroupStats.class, R.string.group_activity_stats, "stats");

        // A restored position from the inherited state takes priority over the intent's requested
        // tab.
        if(currentFragmentPosition != null)
            currentFragment = tabsAdapter.getFragment(currentFragmentPosition);
        else {
            currentFragment = tabsAdapter.getFragment(tabsAdapter.indexOfTag(getIntent().getStringExtra("tab")));
            // A request for the rank tab on a group that is not rankable falls back to the first
            // tab, home.
            if ("rank".equals(getIntent().getStringExtra("tab")) && !rankable)
                currentFragment = tabsAdapter.getFragment(0);
        }

        pager.setAdapter(tabsAdapter);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(pager);
        tabs.getTabAt(currentFragment.getPosition()).select();

        // A limit of 6 keeps every other page alive: with 7 tabs that is all but the visible one,
        // and with 6 tabs it covers them all.
        pager.setOffscreenPageLimit(6);
        pager.setCurrentItem(currentFragment.getPosition());

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                // The current fragment is read back from the pager after the move, so it matches
                // the page actually shown.
                currentFragment = tabsAdapter.getFragment(pager.getCurrentItem());
                if(currentFragment != null) {
                    currentFragment.loadInitial();
                    // Replays a scroll event with zero deltas against the new tab's list, so the
                    // shared app bar controller measures the list that is now visible.
                    toolbarHelper.onScrolled(currentFragment.getRecyclerView(), 0, 0);
                    getTracker().setScreenName(getScreenName());
                    getTracker().send(new HitBuilders.ScreenViewBuilder().build());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected scrolls its list to the top.
                getCurrentFragment().scrollToTop();
            }
        });
    }

    private String getScreenName() {
        // Builds the analytics screen name from the group id and the current tab tag, e.g. group
        // 42 on posts gives "Group_42_posts". It needs currentFragment, which setupTabs assigns in
        // onCreate.
        return "Group_" + groupId + "_" + tabsAdapter.getTag(currentFragment.getPosition());
    }

    @Override
    protected int getCurrentEditionId() {
        // Returns the edition read from the database in onCreate, not a value from the intent.
        return editionId;
    }

    @Override
    public BaseScrollListener getScrollListener(RecyclerFragment fragment) {
        // Every tab shares one listener, so scrolling any list moves the same app bar.
        return toolbarHelper;
    }

    @Override
    public void updateFromJson(RecyclerFragment fragment, JSONObject json) {

    }

    @Override
    public void applyChangeFromJson(RecyclerFragment fragment, JSONObject json) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.round, menu);
        // The favourite icon is shown filled only when the stored favourite has type 3 and its id
        // equals this screen's intent id.
        if (ApiUrls.getFavorisType(this) == 3
                && ApiUrls.getFavorisId(this) == getIntent().getIntExtra("id", 0))
            menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_favorite_white_24dp);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_fav) {
            // Uses the same type 3 and intent id as the icon check in onCreateOptionsMenu, so the
            // two stay in step.
            toggleFavorite(item, 3, getIntent().getIntExtra("id", 0));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is logged on every resume, not only on the first creation, using the tab
        // that is current at that moment.
        getTracker().setScreenName(getScreenName());
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }
}
