package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.talnetra.android.activity.UserActivity;
import com.talnetra.android.activity.UserCheckinsActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 16: a user's profile (Lucas Moreau, user 4, in stubs/api-data.json) and the check-ins map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp-xxhdpi")
public class UserTest {
    static UserActivity open(int userId, String tab) {
        return App.launch(UserActivity.class, new Intent().putExtra("userId", userId).putExtra("tab", tab));
    }

    @Test
    public void profileTabsShowTheUsersWallClubsResultsAndCheckins() throws Exception {
        UserActivity a = open(4, null);

        String home = App.settle(a);
        assertTrue(home, home.contains("Lucas Moreau") && home.contains("Quimper en finale du Trophée !"));
        String clubs = App.tab(a, 1);
        assertTrue(clubs, clubs.contains("Angers Maine SC") && clubs.contains("Le Mans Sarthe FC") && !clubs.contains("Quimper en"));
        String results = App.tab(a, 2);
        assertTrue(results, results.contains("3 pronostics partagés") && results.contains("Angers Maine SC - Vilaine FC"));
        String checkins = App.tab(a, 3);
        assertTrue(checkins, checkins.contains("1 pays, 2 stades, 2 check-ins")
                && checkins.contains("Stade du Maine, Angers") && checkins.contains("Stade de la Vilaine, Rennes"));
    }

    @Test
    public void checkinsMapOpensTheClusteredMapOfTheVenues() throws Exception {
        UserActivity a = open(4, "checkins");
        App.settle(a);

        a.findViewById(R.id.map_placeholder).performClick();
        Activity map = App.next(a);

        assertTrue(map instanceof UserCheckinsActivity);
        assertTrue(App.settle(map).contains("Lucas Moreau"));
        Set<String> shown = new TreeSet<>();
        for (Marker m : markers((MapFragment) map.getFragmentManager().findFragmentById(R.id.mapFragment))) {
            shown.add(m.getPosition().latitude + "," + m.getPosition().longitude + "," + m.getTitle());
        }
        // Angers and Rennes lie far enough apart at the row's camera to stay two markers
        assertEquals("[47.4605,-0.5308,null, 48.1075,-1.713,null]", shown.toString());
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(MapFragment fragment) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        App.until(() -> map[0]);
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(map[0]);
    }
}
