package com.talnetra.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.talnetra.android.activity.UserActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules every RecyclerFragment list rests on, seen on the user screen's lists. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    /** A GET to the API stand-in as the device "pager" (the user it logged in), for setting up data. */
    private static JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(App.HOST + path).openConnection();
        c.setRequestProperty("X-WSSE", "UsernameToken Username=\"pager\"");
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheLast() throws Exception {
        // A new supporter follows all 12 clubs: a page of 10, then a last page of 2
        int user = get("login/facebook?access_token=fb-pager-" + System.nanoTime()).getInt("id");
        for (int club = 1; club <= 12; club++) {
            get("club/" + club + "/toggle-follow");
        }
        UserActivity a = UserTest.open(user, "clubs");
        String first = App.settle(a);
        assertTrue(first, first.contains("AS Erdre Nantes") && !first.contains("Cholet Mauges SC"));
        RecyclerView clubs = a.getCurrentMatch().getRecyclerView();
        int rows = clubs.getAdapter().getItemCount();

        clubs.scrollBy(0, 100000);
        App.until(() -> clubs.getAdapter().getItemCount() > rows);
        clubs.scrollBy(0, 100000);
        String last = App.settle(a);
        assertTrue(last, last.contains("Cholet Mauges SC") && last.contains("Le Mans Sarthe FC"));
        // Past the last page nothing more is asked for: offline, an attempt would show the no-connection bar
        offline(a);
        clubs.scrollBy(0, -100000);
        clubs.scrollBy(0, 100000);
        assertFalse(App.settle(a).contains(a.getString(R.string.no_connection)));
    }

    @Test
    public void aRecreatedScreenShowsItsRowsAgainWithoutANewRequest() throws Exception {
        assertTrue(App.HOST.startsWith("http://127.0.0.1:")); // App, loaded first, points the app at the API stand-in
        ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("userId", 4).putExtra("tab", "results")).setup();
        String before = App.settle(screen.get());
        assertTrue(before, before.contains("Angers Maine SC - Vilaine FC"));

        // Offline: any new request would end in the no-connection snackbar instead of the rows
        offline(screen.get());
        screen.recreate();

        String after = App.settle(screen.get());
        assertTrue(after, after.contains("Angers Maine SC - Vilaine FC") && after.contains("3 pronostics partagés"));
        assertFalse(after, after.contains(screen.get().getString(R.string.no_connection)));
    }
}
