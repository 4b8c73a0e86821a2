/*
 * Robolectric tests of the home screen's five bottom-navigation tabs: my matches, all matches,
 * calendar, photos and venues. They cover choosing a day on the week strip or in the date picker,
 * paging lists to their end, and calendar day marks under a shifted device time zone. Venue tests
 * cover the location permission, the search radius, and a location that arrives after the screen
 * has been destroyed. Other tests cover the go-today menu item and recreating the activity. Days
 * are computed from TODAY in App.ZONE, and screen text is read through shown, which settles the
 * looper and draws the window.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.adapter.MatchAdapter;
import com.talnetra.android.model.Match;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Computed in App.ZONE rather than the device zone, so it does not depend on the host
     * machine's default zone.
     */
    private static final LocalDate TODAY = LocalDate.now(App.ZONE);
    /** A day of the week strip's first page with other matches than today's (group B plays the day before and after). */
    private static final LocalDate NEAR = TODAY.getDayOfWeek() == 7 ? TODAY.minusDays(1) : TODAY.plusDays(1);

    @Test
    public void myAndAllMatchesShowTheDayChosenOnTheStripOrThePicker() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.item_login).performClick();
        // Signs in as the "fb-lucas" account, then waits for the profile name to show before the
        // tabs are checked.
        App.signIn(home, "fb-lucas");
        App.until(() -> ((TextView) home.findViewById(R.id.item_profile_name)).getText().toString().contains("Lucas"));

        // Lucas follows Angers Maine SC, which plays today; Brest Iroise does too, unfollowed
        tab(home, 0);
        String mine = shown(home);
        assertTrue(mine, mine.contains("Mes matchs") && mine.contains("Angers Maine SC") && !mine.contains("Brest Iroise"));
        tab(home, 1);
        assertTrue(shown(home).contains("Brest Iroise"));

        // Day views on the strip are tagged with their LocalDate, and findViewWithTag matches the
        // tag with equals.
        home.findViewById(R.id.date_explorer).findViewWithTag(NEAR).performClick();
        String near = shown(home);
        assertTrue(near, near.contains("Saint-Nazaire Estuaire") && !near.contains("Angers Maine SC"));

        home.findViewById(R.id.fab).performClick();
        // The picker is a framework fragment, so it is looked up in getFragmentManager() by the
        // library's tag.
        DatePickerDialog picker = App.until(() -> (DatePickerDialog) home.getFragmentManager().findFragmentByTag("Datepickerdialog"));
        LocalDate cup = TODAY.plusDays(5);
        // The picker counts months from 0 and Joda counts them from 1, hence the minus one.
        picker.onDayOfMonthSelected(cup.getYear(), cup.getMonthOfYear() - 1, cup.getDayOfMonth());
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        String all = shown(home);
        assertTrue(all, all.contains("Coupe de l'Ouest") && !all.contains("Saint-Nazaire Estuaire"));
        // My matches follow the day picked in the all-matches tab.
        tab(home, 0);
        mine = shown(home);
        assertTrue(mine, mine.contains("Mes matchs") && mine.contains("Coupe de l'Ouest"));
    }

    @Test
    public void calendarListsTheMatchesFromYesterdayAndLoadsLaterPagesAtTheEnd() throws Exception {
        HomeActivity home = home();
        tab(home, 2);
        String first = shown(home);
        // yesterday's first match heads the list; the cup final in 18 days is on the third page
        assertTrue(first, first.contains("Calendrier") && first.contains("Quimper Odet FC") && !first.contains("Trophée BZH"));
        // The final is on a later page, so it shows only once toEnd has loaded more pages.
        assertTrue(toEnd(home, R.id.calendar_container).contains("Trophée BZH"));
    }

    @Test
    public void calendarMarksEachDayOfTheDevicesTimeZoneOnce() throws Exception {
        // a device zone whose midnight falls among the evening matches (18:00 to 20:45 here), unlike UTC's
        int offset = App.ZONE.getOffset(System.currentTimeMillis()) + 330 * 60000;
        offset -= Math.abs(offset) < 3600000 ? 3600000 : 0;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset / 1000)));
        // Both the JDK and the Joda defaults are set, so code using either library sees the same
        // device zone.
        DateTimeZone.setDefault(DateTimeZone.forOffsetMillis(offset));
        try {
            HomeActivity home = home();
            tab(home, 2);
            shown(home);
            MatchAdapter calendar = (MatchAdapter) App.find(home.findViewById(R.id.calendar_container), RecyclerView.class).getAdapter();
            LocalDate day = null;
            for (int i = 0; i < calendar.getItemCount(); i++) {
                if (calendar.getItem(i) instanceof Match) {
                    Match match = (Match) calendar.getItem(i);
                    LocalDate local = match.getKickOffUtc().toLocalDate();
                    // Only a match whose local date differs from the previous match's is
                    // highlighted, that is, the first match of each day in list order.
                    assertEquals(local.toString(), !local.equals(day), calendar.getCalendarFragment().isHighlighted(match.getId()));
                    day = local;
                }
            }
        } finally {
            // Restored in finally so a failing assertion does not leave the shifted zone to later
            // tests.
            TimeZone.setDefault(App.ZONE.toTimeZone());
            DateTimeZone.setDefault(App.ZONE);
        }
    }

    @Test
    public void photosListsTheNewestPostsAndLoadsLaterPagesAtTheEnd() throws Exception {
        HomeActivity home = home();
        tab(home, 3);
        String newest = App.json("posts").getJSONObject("wall").getJSONArray("items").getJSONObject(0).getString("content");
        String first = shown(home);
        // An older post is absent from the first page and is reached only by scrolling to the end.
        assertTrue(first, first.contains("Photos") && first.contains(newest) && !first.contains("Début de saison prometteur"));
        assertTrue(toEnd(home, R.id.photos_container).contains("Début de saison prometteur pour la Ligue Atlantique !"));
    }

    @Test
    public void venuesAskForTheLocationThenListTheVenuesWithinTheRadius() throws Exception {
        HomeActivity home = home();
        tab(home, 4);
        // Opening the venues tab requests the location permission with request code 1.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertTrue(shown(home).contains("Tous les matchs"));

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by hand after the grant, with the same request code.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the radius label shows 50 km.
        assertTrue(shown(home).contains("Rayon de 50 km"));
        Location nantes = new Location(LocationManager.GPS_PROVIDER);
        nantes.setLatitude(47.2291);
        nantes.setLongitude(-1.5530);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, nantes);
        App.until(() -> App.text(home.getWindow().getDecorView()).contains("Stade de l'Erdre, Nantes"));
        // Saint-Nazaire lies outside the 50 km radius around the Nantes fix.
        assertFalse(shown(home).contains("Saint-Nazaire"));

        ((SeekBar) home.findViewById(R.id.rad_seek)).setProgress(62);
        App.until(() -> App.text(home.getWindow().getDecorView()).contains("Stade de l'Estuaire, Saint-Nazaire"));
        String wider = shown(home);
        // At the wider radius Saint-Nazaire and Cholet are listed, while Angers still is not.
        assertTrue(wider, wider.contains("Rayon de 60 km") && wider.contains("Stade des Mauges, Cholet") && !wider.contains("Angers"));
    }

    @Test
    public void venuesLeftBeforeAFixTakeNoLaterLocation() throws Exception {
        ActivityController<HomeActivity> controller = App.controller(HomeActivity.class, null);
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tab(controller.get(), 4);
        shown(controller.get());
        // The activity is destroyed before any fix arrives.
        controller.pause().stop().destroy();
        App.beAt(controller.get(), 47.2291, -1.5530);
        // No assertion follows: the test passes as long as delivering the fix and running the
        // looper for five seconds raise nothing on the destroyed activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void goTodayAndARestartKeepOrResetTheTabAndDay() throws Exception {
        ActivityController<HomeActivity> controller = App.controller(HomeActivity.class, null);
        controller.get().findViewById(R.id.date_explorer).findViewWithTag(NEAR).performClick();
        shown(controller.get());
        // The go-today item is shown once the chosen day is not today.
        assertTrue(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.action_go_today).isVisible());
        tab(controller.get(), 2);
        shown(controller.get());

        // After recreation the calendar tab is still selected, and the next check finds the
        // all-matches tab still on NEAR.
        controller.recreate();
        assertTrue(shown(controller.get()).contains("Calendrier"));
        tab(controller.get(), 1);
        assertTrue(shown(controller.get()).contains("Saint-Nazaire Estuaire"));

        shadowOf(controller.get()).clickMenuItem(R.id.action_go_today);
        String today = shown(controller.get());
        assertTrue(today, today.contains("Angers Maine SC") && !today.contains("Saint-Nazaire Estuaire"));

        // swiping the week strip alone shows the item too; its tap brings the strip back to today's week
        ViewPager strip = controller.get().findViewById(R.id.date_explorer);
        // Remembers today's week page so the test can check that go-today returns to it.
        int week = strip.getCurrentItem();
        strip.setCurrentItem(week + 1);
        shown(controller.get());
        assertTrue(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.action_go_today).isVisible());
        shadowOf(controller.get()).clickMenuItem(R.id.action_go_today);
        shown(controller.get());
        assertEquals(week, strip.getCurrentItem());
        // Back on today's week, the go-today item is hidden again.
        assertFalse(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.action_go_today).isVisible());
    }

    /** Home as the start screen opens it on a first launch (not logged in: all matches, today). */
    private static HomeActivity home() throws Exception {
        // Passing null as the second argument gives a first launch with no saved state.
        return App.controller(HomeActivity.class, null).get();
    }

    private static void tab(Activity home, int index) {
        ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(index).performClick();
    }

    /** The settled screen text, once the day pagers have scrolled to their page (a drawing runs the scroll). */
    private static String shown(Activity home) throws Exception {
        App.settle(home);
        View root = home.getWindow().getDecorView();
        // Draws the whole window into an offscreen bitmap of its own size; the second settle lets
        // any work started by that scroll finish.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return App.settle(home);
    }

    /** Scrolls the tab's list down until it stops growing; returns the screen then. */
    private static String toEnd(Activity home, int container) throws Exception {
        // Waits until the tab has put its RecyclerView inside the container.
        RecyclerView list = App.until(() -> App.find(home.findViewById(container), RecyclerView.class));
        // count starts at -1 so the loop runs at least once. It stops when a scroll and settle add
        // no items, that is, when no further page loads.
        for (int count = -1; count != list.getAdapter().getItemCount(); ) {
            count = list.getAdapter().getItemCount();
            // A scroll far larger than the list reaches its end, and reaching the end loads the
            // next page.
            list.scrollBy(0, 100000);
            App.settle(home);
        }
        return App.settle(home);
    }
}
