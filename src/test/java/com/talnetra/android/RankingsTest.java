/*
 * Reaches the clubs rank, the fans rank and the thanks screen from the Home drawer, as a user
 * would. It checks what each list shows. The clubs rank is also filtered by name through its
 * search field, including text typed before the rank has loaded.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.talnetra.android.activity.ClubsRankActivity;
import com.talnetra.android.activity.FansActivity;
import com.talnetra.android.activity.ThanksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingsTest {
    /** Opens Home as the user does, then taps the given drawer entry. */
    private static Activity fromDrawer(int item) throws Exception {
        Activity home = App.open(null);
        home.findViewById(item).performClick();
        return App.next(home);
    }

    @Test
    public void clubsRankIsListedAndFilteredByName() throws Exception {
        Activity rank = fromDrawer(R.id.item_rank);
        assertTrue(rank instanceof ClubsRankActivity);
        String all = App.settle(rank);
        assertTrue(all, all.contains("Vilaine FC"));
        assertTrue(all, all.contains("Brest Iroise"));

        ((EditText) rank.findViewById(R.id.searcher)).setText("VILAINE fc");
        // Filtering ignores case: "VILAINE fc" keeps "Vilaine FC" and drops every other club.
        String filtered = App.settle(rank);
        assertTrue(filtered, filtered.contains("Vilaine FC"));
        assertFalse(filtered, filtered.contains("Brest Iroise"));

        ((EditText) rank.findViewById(R.id.searcher)).setText("");
        // An empty search brings the full list back.
        assertTrue(App.settle(rank).contains("Brest Iroise"));
    }

    @Test
    public void aSearchTypedBeforeTheRankArrivesNarrowsItOnceLoaded() throws Exception {
        Activity home = App.open(null);
        home.findViewById(R.id.item_rank).performClick();
        // The network goes off after the tap but before the rank screen is taken, so its first
        // load fails.
        NetworkInfo online = App.network(home, null);
        Activity rank = App.next(home);
        ((EditText) rank.findViewById(R.id.searcher)).setText("vilaine");
        App.settle(rank);
        App.network(rank, online);
        // The retry loads the rank while the search typed offline is still in the field, and the
        // loaded list must already be narrowed.
        rank.findViewById(R.id.snackbar_action).performClick();
        String filtered = App.settle(rank);
        assertTrue(filtered, filtered.contains("Vilaine FC") && !filtered.contains("Brest Iroise"));
    }

    @Test
    public void fansAreRanked() throws Exception {
        Activity fans = fromDrawer(R.id.item_fans);
        assertTrue(fans instanceof FansActivity);
        String shown = App.settle(fans);
        assertTrue(shown, shown.contains("Classement des fans"));
        assertTrue(shown, shown.contains("Camille Le Goff"));
    }

    @Test
    public void thanksListsTheCredits() throws Exception {
        Activity thanks = fromDrawer(R.id.item_thanks);
        assertTrue(thanks instanceof ThanksActivity);
        String shown = App.settle(thanks);
        assertTrue(shown, shown.contains("Remerciements"));
        assertTrue(shown, shown.contains("Volley"));
        assertTrue(shown, shown.contains("Les requêtes vers le serveur"));
        // a credit with no icon shows its name and opens its own link
        assertTrue(ClubTest.tap(thanks.getWindow().getDecorView(), "Commons Lang"));
        // The started intent's data is that credit's own link.
        assertEquals("https://commons.example", App.started(thanks).getDataString());
    }
}
