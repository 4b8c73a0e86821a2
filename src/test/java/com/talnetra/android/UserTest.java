/*
 * Opens user profiles on a chosen tab and checks the wall, clubs, results and check-ins tabs. Real
 * scores are shown only for predictions on finished matches. The check-ins map gets the visited
 * venues through an intent extra that is passed on to the map screen.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talnetra.android.activity.UserActivity;
import com.talnetra.android.activity.UserCheckinsActivity;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user's profile (Lucas Moreau, user 4, in stubs/api-data.json) and the check-ins map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp-xxhdpi")
public class UserTest {
    /**
     * A null tab opens the profile on its first tab, the wall.
     */
    static UserActivity open(int userId, String tab) {
        return App.launch(UserActivity.class, new Intent().putExtra("userId", userId).putExtra("tab", tab));
    }

    @Test
    public void profileTabsShowTheUsersWallClubsResultsAndCheckins() throws Exception {
        UserActivity a = open(4, null);

        String home = App.settle(a);
        assertTrue(home, home.contains("Lucas Moreau") && home.contains("Quimper en finale du Trophée !"));
        // App.tab switches to the given index and returns the settled screen text.
        String clubs = App.tab(a, 1);
        assertTrue(clubs, clubs.contains("Angers Maine SC") && clubs.contains("Le Mans Sarthe FC") && !clubs.contains("Quimper en"));
        String results = App.tab(a, 2);
        assertTrue(results, results.contains("3 pronostics partagés") && results.contains("Angers Maine SC - Vilaine FC"));
        String checkins = App.tab(a, 3);
        assertTrue(checkins, checkins.contains("1 pays, 2 stades, 2 check-ins")
                && checkins.contains("Stade du Maine, Angers") && checkins.contains("Stade de la Vilaine, Rennes"));
    }

    @Test
    public void onlyPredictionsOnFinishedMatchesAreMarked() throws Exception {
        // Yann Kervella predicted 1-1 for Vilaine FC - Brest Iroise (0-1, over) and Brest Iroise - Lorient Blavet (1-0, being played)
        String results = App.settle(open(2, "results"));
        // The finished match shows its real score 0 - 1 next to the prediction.
        assertTrue(results, results.contains("Brest Iroise - Lorient Blavet") && results.contains("Score réel : 0 - 1"));
        // The match still being played shows no real score.
        assertFalse(results, results.contains("Score réel : 1 - 0"));
    }

    @Test
    public void checkinsMapOpensTheMapOfTheVenues() throws Exception {
        UserActivity a = open(4, "checkins");
        App.settle(a);

        a.findViewById(R.id.map_placeholder).performClick();
        // Tapping the map placeholder starts an intent whose "venues" extra is a JSON array with
        // lat and lon per venue.
        Intent intent = App.started(a);
        JSONArray venues = new JSONArray(intent.getStringExtra("venues"));
        // A TreeSet sorts the coordinate pairs and drops repeats, so the text compared below has a
        // fixed order.
        Set<String> places = new TreeSet<>();
        for (int i = 0; i < venues.length(); i++) {
            places.add(venues.getJSONObject(i).getDouble("lat") + "," + venues.getJSONObject(i).getDouble("lon"));
        }
        assertEquals("[47.4605,-0.5308, 48.1075,-1.713]", places.toString());
        // The same intent is used to open the map screen, which must show the user's name.
        Activity map = App.launch(UserCheckinsActivity.class, intent);
        assertTrue(App.settle(map).contains("Lucas Moreau"));
    }
}
