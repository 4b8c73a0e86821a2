package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.activity.StartActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void myAndAllMatchesShowTheDayChosenOnTheStripOrThePicker() throws Exception {
        HomeActivity home = home();
        // Lucas follows Angers Maine SC: today he has its match, not Brest Iroise's
        home.findViewById(R.id.item_login).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-lucas"));
        App.until(() -> ((TextView) home.findViewById(R.id.item_profile_name)).getText().toString().contains("Lucas"));
        tab(home, 0);
        String mine = shown(home);
        System.out.println("MINE\n" + mine);
        tab(home, 1);
        String all = shown(home);
        System.out.println("ALL\n" + all);

        LocalDate other = TODAY.getDayOfWeek() == 7 ? TODAY.minusDays(1) : TODAY.plusDays(1);
        home.findViewById(R.id.date_explorer).findViewWithTag(other).performClick();
        System.out.println("STRIP\n" + shown(home));

        home.findViewById(R.id.fab).performClick();
        DatePickerDialog picker = App.until(() -> (DatePickerDialog) home.getFragmentManager().findFragmentByTag("Datepickerdialog"));
        LocalDate later = TODAY.plusDays(3);
        picker.onDayOfMonthSelected(later.getYear(), later.getMonthOfYear() - 1, later.getDayOfMonth());
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        System.out.println("PICKER\n" + shown(home));
        tab(home, 0);
        System.out.println("MINE+3\n" + shown(home));
    }

    @Test
    public void calendarAndPhotosLoadTheirNextPagesAtTheEnd() throws Exception {
        HomeActivity home = home();
        tab(home, 2);
        System.out.println("CAL\n" + shown(home));
        toEnd(home, R.id.calendar_container);
        System.out.println("CALEND\n" + shown(home));
        tab(home, 3);
        System.out.println("PHOTO\n" + shown(home));
        toEnd(home, R.id.photos_container);
        System.out.println("PHOTOEND\n" + shown(home));
    }

    @Test
    public void venuesNeedTheLocationPermissionAndFollowTheRadius() throws Exception {
        HomeActivity home = home();
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.2291);
        here.setLongitude(-1.5530);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tab(home, 4);
        System.out.println("NOPERM\n" + shown(home));
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        System.out.println("VEN\n" + shown(home));
        ((SeekBar) home.findViewById(R.id.rad_seek)).setProgress(62);
        System.out.println("VEN60\n" + shown(home));
    }

    @Test
    public void goTodayAndARestartKeepTheTabAndDay() throws Exception {
        ActivityController<HomeActivity> c = homeController();
        HomeActivity home = c.get();
        LocalDate other = TODAY.getDayOfWeek() == 7 ? TODAY.minusDays(1) : TODAY.plusDays(1);
        home.findViewById(R.id.date_explorer).findViewWithTag(other).performClick();
        System.out.println("OTHER\n" + shown(home));
        System.out.println("MENU " + shadowOf(home).getOptionsMenu().findItem(R.id.action_go_today).isVisible());
        tab(home, 2);
        shown(home);
        c.recreate();
        home = c.get();
        System.out.println("RECREATED\n" + shown(home));
        tab(home, 1);
        System.out.println("RECREATED1\n" + shown(home));
        shadowOf(home).clickMenuItem(R.id.action_go_today);
        System.out.println("TODAY\n" + shown(home));
    }

    private static HomeActivity home() throws Exception {
        return homeController().get();
    }

    private static ActivityController<HomeActivity> homeController() throws Exception {
        Activity start = App.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent intent = App.until(() -> shadowOf(start).getNextStartedActivity());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** The settled screen text, once the day pagers have scrolled to their page (drawing runs their scroll). */
    private static String shown(Activity home) throws Exception {
        View root = home.getWindow().getDecorView();
        ViewPager my = home.findViewById(R.id.pager_my_matchs), all = home.findViewById(R.id.pager_all_matchs);
        App.until(() -> {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            return my.getScrollX() == my.getCurrentItem() * my.getWidth() && all.getScrollX() == all.getCurrentItem() * all.getWidth();
        });
        return App.settle(home);
    }

    private static void tab(Activity home, int index) {
        ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(index).performClick();
    }

    /** Scrolls the tab's list down until it no longer grows. */
    private static void toEnd(Activity home, int container) throws Exception {
        RecyclerView list = App.until(() -> find(home.findViewById(container)));
        int count = -1;
        while (count != list.getAdapter().getItemCount()) {
            count = list.getAdapter().getItemCount();
            list.scrollBy(0, 100000);
            shown(home);
        }
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
