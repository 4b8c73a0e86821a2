/*
 * Robolectric tests of the venue screen, reached by opening a club's home screen and clicking its
 * subName view. The first test reads the venue page's text and the rows on its tabs at indexes 1
 * and 2. The second test logs in, grants the fine location permission with coordinates set first,
 * and expects the nb_checkins count to go up by one. It then opens venue 2 afresh, confirms the
 * undo in a dialog, and expects the count back where it started.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talnetra.android.activity.VenueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VenueTest {
    /** Opens the club through the start screen, then its venue by a tap on the club's ground. */
    private static Activity venueOfClub(int club) throws Exception {
        Activity a = App.open("club/" + club + "/home");
        App.settle(a);
        a.findViewById(R.id.subName).performClick();
        Activity venue = App.next(a);
        // Fails at once if the click on the ground opened some other activity, before any venue
        // view is looked up.
        assertTrue(venue instanceof VenueActivity);
        App.settle(venue);
        return venue;
    }

    @Test
    public void theClubsGroundOpensTheVenueAndItsTabsShowTheirRows() throws Exception {
        Activity a = venueOfClub(1);
        String home = App.text(a.getWindow().getDecorView());
        // The address must appear as two lines, town and then country, with the label_answer text
        // somewhere on the page.
        assertTrue(home, home.contains("Stade de l'Erdre, Nantes\nFrance\n") && home.contains(a.getString(R.string.label_answer)));
        String results = App.tab(a, 1);
        assertTrue(results, results.contains("AS Erdre Nantes\nLorient Blavet\n2\n0\n"));
        String fixtures = App.tab(a, 2);
        assertTrue(fixtures, fixtures.contains("AS Erdre Nantes\nBrest Iroise\n-\n-\n"));
    }

    @Test
    public void checkinNearTheGroundCountsAndCanBeUndone() throws Exception {
        Activity a = venueOfClub(2);
        App.logIn(a);
        int before = ClubTest.count(a, R.id.nb_checkins);
        // the check-in first asks for the location permission, and goes on once it is granted
        a.findViewById(R.id.action_checkin).performClick();
        // Its request code and permissions are passed back as-is, so the activity takes the grant
        // as the answer to its own request.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Set before the grant, since the check-in goes on as soon as the permission is granted.
        App.beAt(a, 48.1076, -1.7131);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits rather than reading once, as the count need not change within the grant call.
        App.until(() -> ClubTest.count(a, R.id.nb_checkins) == before + 1);
        // A new launch for venue 2 shows that the added check-in outlives the first screen's
        // views.
        Activity again = App.launch(VenueActivity.class, new Intent().putExtra("venueId", 2));
        App.settle(again);
        assertEquals(before + 1, ClubTest.count(again, R.id.nb_checkins));
        again.findViewById(R.id.action_uncheckin).performClick();
        // Retries until the latest dialog exists and its button with the positive label has been
        // tapped.
        App.until(() -> ClubTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.venue_activity_confirm_undo_checkin_positive_button)));
        App.until(() -> ClubTest.count(again, R.id.nb_checkins) == before);
        // A third launch shows that the undo outlived the second screen as well.
        Activity last = App.launch(VenueActivity.class, new Intent().putExtra("venueId", 2));
        App.settle(last);
        assertEquals(before, ClubTest.count(last, R.id.nb_checkins));
    }
}
