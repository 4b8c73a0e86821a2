/*
 * Drives the club screen end to end under Robolectric against the server that App starts. Each
 * test opens a club through App's start-screen path, which registers the device, then runs the
 * main looper until the screen's text stops changing. It then checks the visible text or a
 * counter, and often checks again on a fresh launch so that the server's stored state is
 * confirmed. The helpers share no state: filter opens the shown tab's chooser and picks an entry
 * through tap, and count reads a counter label as an int. Write tests log in first, and the
 * check-in tests set the device location before the check-in button is tapped.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.activity.MatchUpdateActivity;
import com.talnetra.android.service.AuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * App.text keeps only text views with a visible rectangle on screen, so the tall h1000dp window
 * lets more rows count in the checks. The overflow test overrides it with a shorter screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ClubTest {
    /** Opens the club through the start screen (which registers this device), as a deep link does. */
    private static ClubActivity open(int id, String tab) throws Exception {
        // App.open launches StartActivity with the deep link ("club/3/home") and then launches
        // whatever that screen started. The cast fails if that screen is not the club screen.
        Activity a = App.open("club/" + id + "/" + tab);
        App.settle(a);
        return (ClubActivity) a;
    }

    /** The club screen opened again on this registered device. */
    private static ClubActivity reopen(int id) throws Exception {
        // This launch skips the start screen, which is enough once open has registered the device
        // in this sandbox. The screen then loads the follow and check-in counts the server holds
        // now, not the ones the first screen changed locally.
        ClubActivity a = App.launch(ClubActivity.class, new Intent().putExtra("clubId", id));
        App.settle(a);
        return a;
    }

    /** Taps the chooser row of the shown tab, then the entry of that name in the chooser. */
    private static String filter(Activity a, String entry) throws Exception {
        ((View) ((MatchUpdateActivity) a).getCurrentFragment().getView().findViewById(R.id.group_chooser_name).getParent()).performClick();
        // until keeps retrying until the latest dialog holds the entry and tap reports a click, so
        // the dialog can still be opening when the first attempt runs.
        App.until(() -> tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry));
        return App.settle(a);
    }

    /** Clicks the clickable view that holds the given text. */
    static boolean tap(View v, String text) {
        // The label must match exactly. The climb stops at the nearest ancestor with a click
        // listener, because the label itself usually has none and its row or button handles the
        // tap.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v.performClick();
        }
        // Children are searched depth-first in order, and the first hit ends the search, so at
        // most one view is clicked.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static int count(Activity a, int id) {
        // Every non-digit is stripped, so a label such as "12 followers" gives 12 and "1 234"
        // gives 1234. A label with no digit makes parseInt throw.
        return Integer.parseInt(((TextView) a.findViewById(id)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void deepLinkOpensTheClubAndItsTabsShowTheirRows() throws Exception {
        // The tab indexes run 0 home, 1 ranking, 2 results, 3 fixtures, 4 stats. App.season(0) is
        // the current season's name, so the expected headings follow the date the tests run on.
        Activity a = open(3, "home");
        String home = App.text(a.getWindow().getDecorView());
        assertTrue(home, home.contains("Brest Iroise\nStade de l'Iroise, Brest\n"));
        assertTrue(home, home.contains(a.getString(R.string.label_answer)));
        String rank = App.tab(a, 1);
        assertTrue(rank, rank.contains(App.season(0) + " (Ligue Atlantique - Poule A)") && rank.contains("Vilaine FC"));
        String results = App.tab(a, 2);
        assertTrue(results, results.contains("Tous les matchs") && results.contains("Quimper Odet FC\n1\n2\n"));
        String fixtures = App.tab(a, 3);
        assertTrue(fixtures, fixtures.contains("AS Erdre Nantes\nBrest Iroise\n-\n-\n"));
        String stats = App.tab(a, 4);
        assertTrue(stats, stats.contains(App.season(0) + " (Ligue Atlantique)\nChanger\n") && stats.contains("Victoires\n"));
    }

    @Test
    public void resultsHeadLastSeasonsMatchesWithTheirSeason() throws Exception {
        ClubActivity a = open(3, "results");
        RecyclerView list = a.getCurrentFragment().getRecyclerView();
        // count starts at -1, so the loop runs at least once. Each pass scrolls to the bottom and
        // lets the next page load, and the loop ends when a scroll adds no rows: for example 20,
        // then 30, then 30 stops it.
        for (int count = -1; count != list.getAdapter().getItemCount(); ) {
            count = list.getAdapter().getItemCount();
            list.scrollBy(0, 100000);
            App.settle(a);
        }
        String end = App.settle(a);
        // Once every page is loaded, the previous season's heading, App.season(1), must appear at
        // the end of the list.
        assertTrue(end, end.contains(App.season(1) + "\n"));
        // the later season's page is added below the rows already loaded
        list.scrollToPosition(0);
        String top = App.settle(a);
        assertTrue(top, top.contains("Tous les matchs") && top.contains("Quimper Odet FC\n1\n2\n"));
    }

    @Test
    @Config(qualifiers = "h470dp") // a screen that the results overflow
    public void pastTheFirstRowTheMapBehindTheHeaderMovesDownByHalfItsHeight() throws Exception {
        // A 1000 px scroll passes the first row on this short screen. The map's translation must
        // then equal exactly half its bottom, since the delta is 0.
        ClubActivity a = open(3, "results");
        a.getCurrentFragment().getRecyclerView().scrollBy(0, 1000);
        View map = a.findViewById(R.id.map);
        assertEquals(map.getBottom() / 2, map.getTranslationY(), 0);
    }

    @Test
    public void competitionFilterKeepsOnlyThatCompetitionsRows() throws Exception {
        ClubActivity a = open(3, "results");
        // Each tab keeps its own chooser, so the same competition is picked again after switching
        // to stats. On the ranking tab the pick changes the heading to last season's regular
        // season.
        String results = filter(a, "Trophée de Bretagne");
        assertTrue(results, results.contains(App.season(0) + " (Trophée de Bretagne)") && results.contains("Trophée BZH\n"));
        assertFalse(results, results.contains("Ligue Atl.\n"));
        App.tab(a, 4);
        String stats = filter(a, "Trophée de Bretagne");
        assertTrue(stats, stats.contains(App.season(0) + " (Trophée de Bretagne)") && stats.contains("Matchs joués\n1\n1\n0\n"));
        App.tab(a, 1);
        String rank = filter(a, "Ligue Atlantique - Saison régulière");
        assertTrue(rank, rank.contains(App.season(1) + " (Ligue Atlantique - Saison régulière)") && rank.contains("Brest Iroise\n3\n1\n1\n1\n4\n"));
    }

    @Test
    public void aFilterWithNoRowsKeepsItsChooserAndSurvivesRecreation() throws Exception {
        open(3, "home");
        // open only registers the device. A controller built directly on the fixtures tab is what
        // allows recreate() below.
        ActivityController<ClubActivity> c = Robolectric.buildActivity(ClubActivity.class,
                new Intent().putExtra("clubId", 3).putExtra("tab", "fixtures")).setup();
        App.settle(c.get());
        String none = filter(c.get(), "Trophée de Bretagne");
        assertTrue(none, none.contains(App.season(0) + " (Trophée de Bretagne)\nChanger\n" + c.get().getString(R.string.label_empty)));
        // After recreation the chosen filter and the empty label must come back, and choosing all
        // matches afterwards must bring the rows back.
        c.recreate();
        String restored = App.settle(c.get());
        assertTrue(restored, restored.contains(App.season(0) + " (Trophée de Bretagne)\nChanger\n" + c.get().getString(R.string.label_empty)));
        String all = filter(c.get(), "Tous les matchs");
        assertTrue(all, all.contains("AS Erdre Nantes\nBrest Iroise\n"));
    }

    @Test
    public void followIsShownAndKeptByTheServer() throws Exception {
        ClubActivity a = open(5, "home");
        App.logIn(a);
        int before = count(a, R.id.nb_followers);
        // The count rises on screen, and reopen then proves the server stored the follow and the
        // screen swapped follow for unfollow.
        a.findViewById(R.id.action_follow).performClick();
        App.settle(a);
        assertEquals(before + 1, count(a, R.id.nb_followers));
        ClubActivity again = reopen(5);
        assertEquals(before + 1, count(again, R.id.nb_followers));
        assertEquals(View.VISIBLE, again.findViewById(R.id.action_unfollow).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.action_follow).getVisibility());
    }

    @Test
    public void checkinNearTheGroundCountsAndCanBeUndone() throws Exception {
        ClubActivity a = open(6, "home");
        App.logIn(a);
        // The device is placed at the coordinates this check-in expects. until waits for the count
        // to grow, because the check-in runs asynchronously.
        App.beAt(a, 47.6449, -2.7687);
        int before = count(a, R.id.nb_checkins);
        a.findViewById(R.id.action_checkin).performClick();
        App.until(() -> count(a, R.id.nb_checkins) == before + 1);
        assertEquals(before + 1, count(reopen(6), R.id.nb_checkins));
        a.findViewById(R.id.action_uncheckin).performClick();
        // The undo asks for confirmation first. The dialog's positive button is found by its
        // string resource text.
        App.until(() -> tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.club_activity_confirm_undo_checkin_positive_button)));
        App.settle(a);
        assertEquals(before, count(reopen(6), R.id.nb_checkins));
    }

    @Test
    public void loggedOutTheWritesAskToLogInAndTheFollowRunsOnceSignedIn() throws Exception {
        ClubActivity a = open(7, "home");
        App.beAt(a, 47.9901, -4.0966);
        int checkins = count(a, R.id.nb_checkins);
        // Logged out, the check-in only shows a snackbar asking to log in, and the count stays as
        // it was.
        a.findViewById(R.id.action_checkin).performClick();
        App.until(() -> App.snackbar(a).startsWith("Connectez-vous"));
        assertEquals(checkins, count(a, R.id.nb_checkins));
        a.findViewById(R.id.action_compose).performClick();
        // Dismissing the login prompt from compose must start no activity.
        App.prompt(a).dismiss();
        assertNull(shadowOf(a).getNextStartedActivity());
        int before = count(a, R.id.nb_followers);
        a.findViewById(R.id.action_follow).performClick();
        // Accepting the prompt starts the sign-in, and the follow takes effect only after signIn
        // completes, raising the count by one.
        App.prompt(a).getDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(before, count(a, R.id.nb_followers));
        App.signIn(a, null);
        App.until(() -> count(a, R.id.nb_followers) == before + 1);
        assertEquals(before + 1, count(reopen(7), R.id.nb_followers));
        // a follow that the server refuses (the session ended elsewhere) is undone
        App.send("logout", AuthHelper.getAndroidId(a), "");
        a.findViewById(R.id.action_unfollow).performClick();
        assertEquals(before, count(a, R.id.nb_followers));
        App.until(() -> App.snackbar(a).equals(a.getString(R.string.api_request_task_an_error_has_occured)));
        assertEquals(before + 1, count(a, R.id.nb_followers));
    }
}
