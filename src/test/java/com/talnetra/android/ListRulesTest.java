package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.annotation.Config;

/** The rules every RecyclerFragment list rests on, seen on the user screen's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp-xxhdpi")
public class ListRulesTest {
    /** A GET to the API stand-in as the device "pager" (the user it logged in), for setting up data. */
    private static JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(App.HOST + path).openConnection();
        c.setRequestProperty("X-WSSE", "UsernameToken Username=\"pager\"");
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The shown list of the screen's current tab. */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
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
        RecyclerView clubs = list(a.getWindow().getDecorView());
        int rows = clubs.getAdapter().getItemCount();

        clubs.scrollBy(0, 100000);
        App.until(() -> clubs.getAdapter().getItemCount() > rows);
        clubs.scrollBy(0, 100000);
        String last = App.settle(a);
        assertTrue(last, last.contains("Cholet Mauges SC") && last.contains("Le Mans Sarthe FC"));
        int all = clubs.getAdapter().getItemCount();
        clubs.scrollBy(0, -100000);
        clubs.scrollBy(0, 100000);
        App.settle(a);
        assertEquals(all, clubs.getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedScreenShowsItsRowsAgainWithoutANewRequest() throws Exception {
        assertTrue(App.HOST.startsWith("http://127.0.0.1:")); // App, loaded first, points the app at the API stand-in
        ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("userId", 4).putExtra("tab", "results")).setup();
        String before = App.settle(screen.get());
        assertTrue(before, before.contains("Angers Maine SC - Vilaine FC"));

        // Offline: any new request would end in the no-connection snackbar instead of the rows
        Context app = screen.get().getApplicationContext();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.recreate();

        String after = App.settle(screen.get());
        assertTrue(after, after.contains("Angers Maine SC - Vilaine FC") && after.contains("3 pronostics partagés"));
        assertFalse(after, after.contains(app.getString(R.string.no_connection)));
    }
}
