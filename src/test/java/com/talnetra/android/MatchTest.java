/*
 * Exercises the match screen against the ApiServer data: its tabs, follow and check-in counts, the
 * live score, fans' shared scores, votes and the history filter. Each test reads the server's
 * answer before acting and expects the screen and the server to move by exactly one. Some tests
 * reach into ApiServer's static data by reflection to score a goal or move the kick-off time. They
 * restore that data in a finally block, because the state is static and shared by later tests. The
 * page, shown, says and scoreDialog helpers read what the user currently sees.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.activity.MatchUpdateActivity;
import com.talnetra.android.fragment.match.MatchScoreDialogFragment;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.stub.ApiServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The match screen (today's live match 23: Brest Iroise 1 - 0 Lorient Blavet), fans' scores and votes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen shows each tab's rows under the header
public class MatchTest {
    @Test
    public void tabsShowTheirRowsAndFollowAndCheckInReachTheServer() throws Exception {
        // Built with App.controller, so the screen is started from the details link as a user
        // opening it would.
        Activity match = App.controller(MatchActivity.class, "match/23/details").get();
        String details = App.settle(match);
        assertTrue(details, details.contains("Brest Iroise\n1\n-\n0\n") && details.contains("Ligue Atlantique - Poule A"));
        // Tabs 1 to 3 are switched without animation, and each returns the settled screen text.
        assertTrue(tab(match, 1).contains("Ambiance incroyable à l'Iroise ce soir !"));
        assertTrue(tab(match, 2).contains("Confrontations"));
        assertTrue(tab(match, 3).contains("Vilaine FC"));

        App.logIn(match);
        // Server counts are read before the taps, so the expected values stay right whatever
        // earlier tests left behind.
        JSONObject before = App.json("match/23/details");
        match.findViewById(R.id.action_follow).performClick();
        App.beAt(match, 48.4031, -4.4616); // 13 m from the ground
        match.findViewById(R.id.action_checkin).performClick();
        // The screen must show each count raised by one: for example, 5 followers and 2 check-ins
        // before become "6 abonnés" and "3 check-ins".
        App.until(() -> says(match, (before.getInt("nbFollowers") + 1) + " abonnés")
                && says(match, (before.getInt("nbCheckins") + 1) + " check-ins"));
        assertEquals(View.VISIBLE, match.findViewById(R.id.action_uncheckin).getVisibility());
        // The server is polled separately, since the screen may update before the requests are
        // stored.
        App.until(() -> App.json("match/23/details").getInt("nbFollowers") == before.getInt("nbFollowers") + 1
                && App.json("match/23/details").getInt("nbCheckins") == before.getInt("nbCheckins") + 1);
    }

    @Test
    public void theLiveScoreIsRefreshedWhenTheScreenComesBack() throws Exception {
        ActivityController<MatchActivity> screen = App.controller(MatchActivity.class, "match/23/details");
        TextView home = screen.get().findViewById(R.id.scoreHome);
        App.until(() -> "1".contentEquals(home.getText()));

        // The screen is paused and stopped first, so the goal happens while it is away and only
        // the restart can show it.
        screen.pause().stop();
        // The array is the one the server itself holds, so changing it changes the live score it
        // serves; index 0 is the score that drives the home text.
        int[] score = (int[]) field(serverMatch(23), "score").get(serverMatch(23));
        score[0]++; // Brest scores while the screen is away
        try {
            screen.restart().resume();
            App.until(() -> "2".contentEquals(home.getText()));
        } finally {
            // Undone whatever the outcome, so other tests still see 1 - 0.
            score[0]--;
        }
    }

    @Test
    public void aFanSharesTheScoreFromTheListSeesItOnTheMatchAndRemovesIt() throws Exception {
        Activity home = App.open(null);
        App.logIn(home);
        App.settle(home);
        String fan = AuthHelper.getUserDisplayName(home);

        // The score button sits on the same row that is tapped later to open the match.
        View row = App.row(home.getWindow().getDecorView(), "Brest Iroise"), score = row.findViewById(R.id.user_score);
        score.performClick();
        View dialog = scoreDialog(home);
        // Two taps on home plus and one on away plus make 2 - 1 from the dialog's starting score,
        // the value checked on the match screen below.
        dialog.findViewById(R.id.score_home_plus).performClick();
        dialog.findViewById(R.id.score_home_plus).performClick();
        dialog.findViewById(R.id.score_away_plus).performClick();
        dialog.findViewById(R.id.share_score_button).performClick();
        App.until(() -> says(home, "Pronostic enregistré"));

        row.performClick();
        Activity match = App.next(home);
        String shared = App.settle(match);
        assertTrue(shared, shared.contains("Pronostics des fans\n") && shared.contains(fan + "\n") && shared.contains("\n2 - 1\n"));

        // Reopening the dialog from the same row shows the saved prediction, here a home score of
        // 2.
        score.performClick();
        dialog = scoreDialog(home);
        assertEquals("2", ((TextView) dialog.findViewById(R.id.score_home)).getText().toString());
        dialog.findViewById(R.id.remove_score_button).performClick();
        App.until(() -> says(home, "Pronostic retiré"));
        // The server's shared results must no longer carry this fan's display name.
        assertFalse(App.json("match/23/details").getJSONArray("sharedResults").toString().contains(fan));
    }

    @Test
    public void votingShowsTheResultsAndReachesTheServer() throws Exception {
        Activity match = App.controller(MatchActivity.class, "match/24/details").get(); // kick-off later today
        App.logIn(match);
        App.settle(match);
        JSONObject before = App.json("match/24/details");
        // The home vote is counted in v1, so the shown total must be the server's v1 plus one.
        page(match).findViewById(R.id.vote_home).performClick();
        App.until(() -> says(match, (before.getInt("v1") + 1) + " votes"));
        assertTrue(shown(page(match), R.id.votes_results));
        App.until(() -> App.json("match/24/details").getInt("v1") == before.getInt("v1") + 1);
    }

    @Test
    public void theScoreIsOfferedWhilePlayedAndTheVoteBeforeKickOffToLoggedInFansOnly() throws Exception {
        Activity later = App.controller(MatchActivity.class, "match/24/details").get();
        App.settle(later);
        // Before kick-off no score can be shared, and a logged-out vote tap must lead to the
        // prompt checked by App.prompt.
        assertFalse(shown(page(later), R.id.share_score_button));
        page(later).findViewById(R.id.vote_home).performClick();
        App.prompt(later);
        Activity played = App.controller(MatchActivity.class, "match/22/details").get(); // over: its result is official
        App.settle(played);
        // Once the match is over, neither the score sharing nor the vote is offered.
        assertFalse(shown(page(played), R.id.share_score_button) || shown(page(played), R.id.votes_answer));

        Activity live = App.controller(MatchActivity.class, "match/23/details").get();
        App.settle(live);
        // While the match is being played the vote is closed, but the score can be shared.
        assertFalse(shown(page(live), R.id.votes_answer));
        page(live).findViewById(R.id.share_score_button).performClick();
        App.prompt(live);
        App.logIn(live);
        Object match = serverMatch(23);
        long kickOff = field(match, "at").getLong(match);
        // Moving kick-off 3 × 3,600,000 = 10,800,000 ms earlier makes the match look three hours
        // old.
        field(match, "at").setLong(match, kickOff - 3 * 3600000L); // full time passes: the server refuses
        try {
            page(live).findViewById(R.id.share_score_button).performClick();
            // After the refusal the error text shows and the button is enabled again, so the fan
            // can try again.
            App.until(() -> says(live, "Une erreur est survenue") && page(live).findViewById(R.id.share_score_button).isEnabled());
        } finally {
            // The original kick-off is put back so later tests see a live match.
            field(match, "at").setLong(match, kickOff);
        }
    }

    @Test
    public void theHistoryFilterKeepsOneSideAtHomeAlsoAfterRecreation() throws Exception {
        ActivityController<MatchActivity> screen = App.controller(MatchActivity.class, "match/23/history");
        // Each pattern is a row's text with the home club first, so which pattern is found tells
        // which side played at home.
        String brestHome = "Brest Iroise\nLorient Blavet\n0\n1\n", lorientHome = "Lorient Blavet\nBrest Iroise\n0\n1\n";
        String all = App.settle(screen.get());
        assertTrue(all, all.contains(brestHome) && all.contains(lorientHome));
        page(screen.get()).findViewById(R.id.chooser_1vs2).performClick();
        String oneVsTwo = App.settle(screen.get());
        assertTrue(oneVsTwo, oneVsTwo.contains(brestHome) && !oneVsTwo.contains(lorientHome));
        page(screen.get()).findViewById(R.id.chooser_2vs1).performClick();
        String twoVsOne = App.settle(screen.get());
        assertTrue(twoVsOne, !twoVsOne.contains(brestHome) && twoVsOne.contains(lorientHome));

        // After recreation the 2vs1 choice must still hold, not fall back to showing both sides.
        screen.recreate();
        String restored = App.settle(screen.get());
        assertTrue(restored, !restored.contains(brestHome) && restored.contains(lorientHome));
    }

    /** The shown tab's page. */
    private static View page(Activity match) {
        // The current fragment of the pager is the tab the user is looking at.
        return ((MatchUpdateActivity) match).getCurrentFragment().getView();
    }

    private static boolean shown(View page, int id) {
        // A view that the tab's layout does not have counts as not shown, rather than failing on
        // null.
        return page.findViewById(id) != null && page.findViewById(id).isShown();
    }

    /** Swipes to the tab's page and returns the settled screen. */
    private static String tab(Activity match, int index) throws Exception {
        ((ViewPager) match.findViewById(R.id.pager)).setCurrentItem(index, false);
        return App.settle(match);
    }

    private static View scoreDialog(Activity home) throws Exception {
        // The score dialog is found by its class name as fragment tag; its buttons live in the
        // dialog's own window, not the activity's.
        return App.until(() -> (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(MatchScoreDialogFragment.class.getName())).getDialog().getWindow().getDecorView();
    }

    private static boolean says(Activity screen, String text) {
        return App.text(screen.getWindow().getDecorView()).contains(text);
    }

    /** A match of the API stand-in, to play a goal or the clock. */
    private static Object serverMatch(int id) throws Exception {
        // Reads ApiServer's static field L with get(null), then looks the match up by id in that
        // object's matches map.
        Object league = field(ApiServer.class, "L").get(null);
        return ((Map<?, ?>) field(league, "matches").get(league)).get(id);
    }

    private static Field field(Object owner, String name) throws Exception {
        // Takes a class for static fields or an instance for its own; getDeclaredField finds only
        // fields declared on that exact class, and setAccessible lets private ones be read and
        // written.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
