package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.service.AuthHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchRegistersFillsTheMenuAndOpensHome() throws Exception {
        Activity home = App.next(App.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN)));

        assertTrue(home instanceof HomeActivity);
        try (Cursor c = DatabaseHelper.getInstance(home).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM c_competition", null)) {
            c.moveToFirst();
            assertTrue(c.getInt(0) > 0);
        }
        assertTrue(App.settle(home).contains("Angers Maine SC"));
    }

    @Test
    public void deepLinksOpenTheirScreen() throws Exception {
        Activity club = App.next(App.launch(StartActivity.class, link("/club/3/home")));
        assertTrue(club instanceof ClubActivity);
        assertTrue(App.settle(club).contains("Brest Iroise"));

        // yesterday's matches are the second group's only
        String day = LocalDate.now().minusDays(1).toString("yyyy/MM/dd");
        Activity home = App.next(App.launch(StartActivity.class, link("/all-matchs/" + day)));
        String shown = App.settle(home);
        assertTrue(shown, shown.contains("Quimper Odet FC"));
        assertFalse(shown.contains("Angers Maine SC"));
    }

    @Test
    public void aFailedStartShowsASnackbarWhoseRetryStartsAgain() throws Exception {
        // offline: the no-connection snackbar; its retry, once online, registers and opens Home
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity start = App.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(start.getString(R.string.no_connection), App.snackbar(start));
        shadowOf(cm).setActiveNetworkInfo(online);
        start.findViewById(R.id.snackbar_action).performClick();
        assertTrue(App.next(start) instanceof HomeActivity);

        // a device the server does not know: the error snackbar; its retry starts again
        String device = "unknown-" + System.nanoTime();
        AuthHelper.setAndroidId(start, device);
        start = App.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(start.getString(R.string.api_request_task_an_error_has_occured), App.snackbar(start));
        HttpURLConnection init = (HttpURLConnection) new URL(App.HOST + "init").openConnection();
        init.setDoOutput(true);
        try (OutputStream out = init.getOutputStream()) {
            out.write(("android_id=" + device).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, init.getResponseCode());
        start.findViewById(R.id.snackbar_action).performClick();
        assertTrue(App.next(start) instanceof HomeActivity);
    }

    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://x" + path));
    }
}
