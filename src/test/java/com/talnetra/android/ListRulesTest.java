package com.talnetra.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.talnetra.android.activity.UserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rules every RecyclerFragment list rests on, seen on the user screen's lists. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheLast() throws Exception {
        // A new supporter, logged in on the device "pager", follows all 12 clubs: a page of 10, then a last page of 2
        int user = new JSONObject(App.send("login/facebook?access_token=fb-pager-" + System.nanoTime(), "pager", null)).getInt("id");
        for (int club = 1; club <= 12; club++) {
            App.send("club/" + club + "/toggle-follow", "pager", null);
        }
        UserActivity a = UserTest.open(user, "clubs");
        String first = App.settle(a);
        assertTrue(first, first.contains("AS Erdre Nantes") && !first.contains("Cholet Mauges SC"));
        RecyclerView clubs = a.getCurrentFragment().getRecyclerView();
        int rows = clubs.getAdapter().getItemCount();

        clubs.scrollBy(0, 100000);
        // the loading row comes first (one more row), then the page's rows take its place
        App.until(() -> clubs.getAdapter().getItemCount() > rows + 1);
        clubs.scrollBy(0, 100000);
        String last = App.settle(a);
        assertTrue(last, last.contains("Cholet Mauges SC") && last.contains("Le Mans Sarthe FC"));
        // Past the last page nothing more is asked for: offline, an attempt would show the no-connection bar
        App.network(a, null);
        clubs.scrollBy(0, -100000);
        clubs.scrollBy(0, 100000);
        assertFalse(App.settle(a).contains(a.getString(R.string.no_connection)));
    }

    @Test
    public void aRecreatedScreenShowsItsRowsAgainWithoutANewRequest() throws Exception {
        ActivityController<UserActivity> screen = App.controller(UserActivity.class, "user/4/results");
        String before = App.settle(screen.get());
        assertTrue(before, before.contains("Angers Maine SC - Vilaine FC"));

        // Offline: any new request would end in the no-connection snackbar instead of the rows
        App.network(screen.get(), null);
        screen.recreate();

        String after = App.settle(screen.get());
        assertTrue(after, after.contains("Angers Maine SC - Vilaine FC") && after.contains("3 pronostics partagés"));
        assertFalse(after, after.contains(screen.get().getString(R.string.no_connection)));
    }
}
