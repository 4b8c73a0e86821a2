/*
 * Robolectric tests that open the edition, group and round screens through App.open, tap every tab
 * and wait until the window text contains each page's expected fragment. They also pick entries in
 * the screens' spinners and check which activity opens and on which tab, switch the statistic
 * shown on the stats page, and toggle the favourite star. Some expected strings are literals;
 * others are read from the same JSON fixtures the screens load, through newestPost and top. The
 * class-level setup and teardown change one Robolectric system property for every test here.
 * Waiting goes through see, which polls with App.until.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Spinner;

import com.talnetra.android.activity.EditionActivity;
import com.talnetra.android.activity.GroupActivity;
import com.talnetra.android.activity.RoundActivity;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The edition, group and round screens: their tabs, their choosers, the stat chooser and the favourite. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {
    /** Robolectric's Spinner calls its listener inside setSelection; a device does it after layout (the stat chooser is bound during one). */
    @BeforeClass
    public static void realSpinners() {
        // Set in @BeforeClass so it is in place before any activity in this class is built; the
        // stat chooser test relies on the listener firing only after layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void fakeSpinners() {
        // Cleared so later test classes in the same JVM get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void editionScreenShowsEachTab() throws Exception {
        // The last path segment names the tab the screen should open on.
        Activity edition = App.open("edition/1/home");
        assertTrue(edition instanceof EditionActivity);
        // Seven pages are given, so tabs also asserts that the edition screen has exactly seven
        // tabs. The second page's text is the newest wall post from the fixture, so it follows the
        // fixture rather than a literal.
        tabs(edition, "Angers Maine SC\nAS Erdre Nantes\n3\n2", newestPost("edition/1"), "AS Erdre Nantes\nStade de l'Erdre, Nantes",
                "La Roche Vendée FC\n7\n4\n1\n2\n13", "Angers Maine SC\nAS Erdre Nantes\n3\n2", "Vilaine FC\nVannes Golfe FC",
                "La Roche Vendée FC\n7 J\n13");
    }

    @Test
    public void groupScreenShowsEachTab() throws Exception {
        Activity group = App.open("group/2/home");
        assertTrue(group instanceof GroupActivity);
        // The group screen is expected to have the same seven tabs as the edition screen.
        tabs(group, "Saint-Nazaire Estuaire\nLa Roche Vendée FC\n1\n0", newestPost("group/2"), "Cholet Mauges SC\nStade des Mauges, Cholet",
                "La Roche Vendée FC\n7\n4\n1\n2\n13", "Cholet Mauges SC\nLaval Mayenne AS\n3\n2", "Laval Mayenne AS\nQuimper Odet FC",
                "La Roche Vendée FC\n7 J\n13");
    }

    /** Round 4 and group 4 share their id: the chooser still tells a round from a group. */
    @Test
    public void roundScreenShowsEachTabAndItsChooserOpensRoundsAndGroups() throws Exception {
        Activity round = App.open("round/3/home");
        assertTrue(round instanceof RoundActivity);
        see(round, "Le Mans Sarthe FC\nAS Erdre Nantes\n3\n4\n"); // the quarter-final won on penalties shows their score
        // Only six pages here, so the round screen must have exactly six tabs. "Rien à afficher"
        // is the text an empty page shows.
        tabs(round, "Vannes Golfe FC\nCholet Mauges SC\n3\n0", newestPost("round/3"), "AS Erdre Nantes\nStade de l'Erdre, Nantes",
                "Vannes Golfe FC\nCholet Mauges SC\n3\n0", "Rien à afficher", "AS Erdre Nantes\n1 J\n3");

        // tabs() left the screen on its last tab, and the new round is expected to open on the tab
        // named "Stats".
        Activity semis = choose(round, R.id.round_group_spinner, "Demi-finales");
        assertTrue(semis instanceof RoundActivity);
        see(semis, "Demi-finales\n");
        assertEquals("Stats", selectedTab(semis));

        // Group entries are indented with four spaces under their round, and position() compares
        // labels with equals, so the spaces must be part of the label.
        Activity quarters = choose(semis, R.id.round_group_spinner, "    Tableau");
        assertTrue(quarters instanceof GroupActivity);
        see(quarters, "Quarts de finale, Tableau\n");

        // The group screen's chooser lists rounds too, and picking one opens a RoundActivity
        // again.
        Activity back = choose(quarters, R.id.round_group_spinner, "Demi-finales");
        assertTrue(back instanceof RoundActivity);
        see(back, "Demi-finales\n");
    }

    @Test
    public void editionChooserAndRankabilityPickTheTabAndScreenOpened() throws Exception {
        // The cup has no "Classement" tab, so asking for "rank" falls back to "Accueil"; the loop
        // below checks that no tab carries that label.
        Activity cup = App.open("edition/3/rank");
        see(cup, "Coupe de l'Ouest\n");
        assertEquals("Accueil", selectedTab(cup));
        TabLayout tabs = cup.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertFalse("Classement".equals(tabs.getTabAt(i).getText().toString()));
        }
        Activity semis = choose(cup, R.id.round_group_spinner, "Demi-finales");
        assertTrue(semis instanceof RoundActivity);
        see(semis, "Demi-finales\n");

        // The same round in another season, on the same tab; a group with no namesake there gives the edition.
        Activity round = choose(App.open("round/1/rank"), R.id.edition_spinner, App.season(1));
        assertTrue(round instanceof RoundActivity);
        assertEquals("Classement", selectedTab(round));
        see(round, App.season(1) + "\nSaison régulière\n");
        // The group is left on its "Résultats" tab, and the edition that replaces it opens on the
        // tab of the same name.
        Activity edition = choose(App.open("group/1/results"), R.id.edition_spinner, App.season(1));
        assertTrue(edition instanceof EditionActivity);
        assertEquals("Résultats", selectedTab(edition));
        see(edition, "AS Erdre Nantes\nAngers Maine SC\n0\n0");
    }

    /** Each label of the stat chooser shows the rows of the statistic the server lists under that name. */
    @Test
    public void statChooserShowsTheChosenStatistic() throws Exception {
        Activity edition = App.open("edition/1/stats");
        // Fixture used to compute the expected first row of each statistic.
        JSONObject stats = App.json("edition/1/stats");
        // Each pair is the label shown in the chooser and the statKey the fixture stores for it.
        String[][] choices = {{"Buts marqués", "goals_for"}, {"Défaites de plusieurs buts", "loss_n_goal_diff"}, {"Victoires", "wins"}};
        for (String[] choice : choices) {
            // Waits for the stats page to be bound before each pick, since the previous pick makes
            // the page show another list.
            see(edition, "Total\n");
            // Waits until the chooser exists, because it is bound during layout rather than at
            // creation.
            Spinner spinner = App.until(() -> edition.findViewById(R.id.choices));
            spinner.setSelection(position(spinner, choice[0]));
            // For "Victoires" this expects the label, "Total", the rank "1." and then top(stats,
            // "wins"), for example "Club\n7 J\n13".
            see(edition, choice[0] + "\nTotal\n1.\n" + top(stats, choice[1]));
        }
    }

    @Test
    public void favouriteMenuTogglesTheScreenAsFavourite() throws Exception {
        Activity group = App.open("group/2/home");
        MenuItem fav = favourite(group);
        // The outline icon means "not a favourite" and the filled icon means "favourite"; each
        // check compares the drawable's resource id.
        assertEquals(R.drawable.ic_favorite_border_white_24dp, shadowOf(fav.getIcon()).getCreatedFromResId());
        tap(group, fav);
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(fav.getIcon()).getCreatedFromResId());

        // A round with the same id is not the favourite; the group is, when opened again.
        Activity round = App.launch(RoundActivity.class, new Intent().putExtra("id", 2));
        assertEquals(R.drawable.ic_favorite_border_white_24dp, shadowOf(favourite(round).getIcon()).getCreatedFromResId());
        Activity again = App.launch(GroupActivity.class, new Intent().putExtra("id", 2));
        MenuItem fav2 = favourite(again);
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(fav2.getIcon()).getCreatedFromResId());

        tap(again, fav2);
        assertEquals(R.drawable.ic_favorite_border_white_24dp, shadowOf(fav2.getIcon()).getCreatedFromResId());
        // A fresh launch after the second tap shows the outline again, so clearing the favourite
        // is stored as well as drawn.
        Activity third = App.launch(GroupActivity.class, new Intent().putExtra("id", 2));
        assertEquals(R.drawable.ic_favorite_border_white_24dp, shadowOf(favourite(third).getIcon()).getCreatedFromResId());
    }

    // ---- helpers

    /** Runs the looper until the screen shows the text; returns the screen's text. */
    private static String see(Activity activity, String text) throws Exception {
        // App.until keeps running the looper while the lambda returns null. A partial match is
        // enough, because contains is used.
        return App.until(() -> {
            String shown = App.text(activity.getWindow().getDecorView());
            return shown.contains(text) ? shown : null;
        });
    }

    /** Taps each tab in turn and waits for its page to show the given text. */
    private static void tabs(Activity activity, String... pages) throws Exception {
        // Compares the counts first, so a missing or extra tab fails before any tapping.
        assertEquals(pages.length, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        // Tabs are tapped in index order. Each page must show its text before the next tab is
        // tapped.
        for (int i = 0; i < pages.length; i++) {
            App.tab(activity, i);
            see(activity, pages[i]);
        }
    }

    /**
     * Returns the label of the selected tab, which the tests compare with tab names such as
     * "Stats" or "Classement".
     */
    private static String selectedTab(Activity activity) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
    }

    /** Chooses the labelled item of a spinner and returns the screen that opens. */
    private static Activity choose(Activity activity, int spinnerId, String label) throws Exception {
        Spinner spinner = activity.findViewById(spinnerId);
        // With real spinner selection in force, the listener fires once layout runs, and App.next
        // then returns the activity it started.
        spinner.setSelection(position(spinner, label));
        return App.next(activity);
    }

    /**
     * Linear search with equals against each adapter item, so the adapter's items must be Strings
     * exactly equal to the label. An unknown label fails with an AssertionError that names it.
     */
    private static int position(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static MenuItem favourite(Activity activity) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu may be inflated after the activity starts, so this waits until the
        // favourite item exists.
        return App.until(() -> toolbar.getMenu().findItem(R.id.action_fav));
    }

    private static void tap(Activity activity, MenuItem item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item.getItemId(), 0);
    }

    private static String newestPost(String competition) throws Exception {
        // The newest post is the first item of the wall in the fixture <competition>/posts.
        return App.json(competition + "/posts").getJSONObject("wall").getJSONArray("items").getJSONObject(0).getString("content");
    }

    /** The first row of the server's whole-season list for a statistic: "name\nplayed J\nvalue". */
    private static String top(JSONObject stats, String key) throws Exception {
        // Walks every list under "stats" and returns on the first whole-season list whose first
        // row has the wanted statKey.
        for (Iterator<String> it = stats.getJSONObject("stats").keys(); it.hasNext(); ) {
            String list = it.next();
            JSONArray rows = stats.getJSONObject("stats").getJSONArray(list);
            // Whole-season lists are those whose name starts with "0_"; only their first row is
            // checked for the key.
            if (list.startsWith("0_") && key.equals(rows.getJSONObject(0).getString("statKey"))) {
                JSONObject row = rows.getJSONObject(0);
                // Club names are keyed "<clubId>_<statKey>": clubId 5 with key "wins" reads
                // "5_wins". With played 7 and statValue 13 this yields "Name\n7 J\n13".
                return stats.getJSONObject("clubsNames").getString(row.getInt("clubId") + "_" + key) + "\n"
                        + row.getInt("played") + " J\n" + row.getInt("statValue");
            }
        }
        // No whole-season list has the key in its first row.
        throw new AssertionError("no " + key);
    }
}
