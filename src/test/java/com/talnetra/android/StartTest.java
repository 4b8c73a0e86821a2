/*
 * Covers app start: the first launch registers the device, fills the local competition table and
 * opens Home, where the old-app dialog does not go away on back. Day links and links with an odd
 * id also open Home. A start that fails, whether offline or for a device the server does not know,
 * shows a snackbar whose retry starts again and reaches Home.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.service.AuthHelper;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchRegistersFillsTheMenuAndOpensHome() throws Exception {
        Activity home = App.open(null);

        assertTrue(home instanceof HomeActivity);
        // try-with-resources closes the cursor; a count above zero shows the menu data was stored
        // on the first launch.
        try (Cursor c = DatabaseHelper.getInstance(home).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM c_competition", null)) {
            c.moveToFirst();
            assertTrue(c.getInt(0) > 0);
        }
        assertTrue(App.settle(home).contains("Angers Maine SC"));
        // the first open's blocking dialog stays on a back press
        Dialog old = ((DialogFragment) ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("app_is_old")).getDialog();
        // The dialog stays showing after a back press, so it cannot be dismissed that way.
        old.onBackPressed();
        assertTrue(old.isShowing());
    }

    @Test
    public void aDayLinkOpensHomeOnThatDay() throws Exception {
        // yesterday's matches are the second group's only
        String day = LocalDate.now().minusDays(1).toString("yyyy/MM/dd");
        // The day is formatted as year/month/day path segments after "all-matchs/", so Home opens
        // on yesterday's matches only.
        Activity home = App.open("all-matchs/" + day);
        String shown = App.settle(home);
        assertTrue(shown, shown.contains("Quimper Odet FC"));
        assertFalse(shown.contains("Angers Maine SC"));
    }

    @Test
    public void aLinkToTheRootOrWithAWordForAnIdOpensHome() throws Exception {
        // Both an empty link and a word where an id belongs fall back to Home.
        assertTrue(App.open("") instanceof HomeActivity);
        assertTrue(App.open("club/abc/home") instanceof HomeActivity);
    }

    @Test
    public void aFailedStartShowsASnackbarWhoseRetryStartsAgain() throws Exception {
        // offline: the no-connection snackbar; its retry, once online, registers and opens Home
        NetworkInfo online = App.network(RuntimeEnvironment.getApplication(), null);
        Activity start = App.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(start.getString(R.string.no_connection), App.snackbar(start));
        App.network(RuntimeEnvironment.getApplication(), online);
        start.findViewById(R.id.snackbar_action).performClick();
        assertTrue(App.next(start) instanceof HomeActivity);

        // a device the server does not know: the error snackbar; its retry starts again
        String device = "unknown-" + System.nanoTime();
        // A new id per run makes sure the server has never seen this device.
        AuthHelper.setAndroidId(start, device);
        start = App.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(start.getString(R.string.api_request_task_an_error_has_occured), App.snackbar(start));
        // Registering the id with the server is what lets the retry below succeed.
        App.send("init", null, "android_id=" + device); // fails unless answered 200
        start.findViewById(R.id.snackbar_action).performClick();
        assertTrue(App.next(start) instanceof HomeActivity);
    }
}
