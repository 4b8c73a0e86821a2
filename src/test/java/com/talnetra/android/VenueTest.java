package com.talnetra.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.activity.VenueActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.service.AuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VenueTest {
    private static void logIn(BaseActivity screen) throws Exception {
        screen.login();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "EAA" + System.nanoTime()));
        App.until(() -> AuthHelper.isLoggedIn(screen));
    }

    private static String tab(Activity a, int i) throws Exception {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).select();
        ViewPager pager = a.findViewById(R.id.pager);
        App.until(() -> { pager.computeScroll(); return pager.getScrollX() == i * pager.getWidth(); });
        return App.settle(a);
    }

    @Test
    public void explore() throws Exception {
        Activity a = App.launch(VenueActivity.class, new Intent().putExtra("venueId", 3));
        System.out.println("HOME\n" + App.settle(a));
        System.out.println("RES\n" + tab(a, 1));
        System.out.println("FIX\n" + tab(a, 2));
        logIn((BaseActivity) a);
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.4030); here.setLongitude(-4.4617); here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        a.findViewById(R.id.action_checkin).performClick();
        System.out.println("CHECKIN\n" + App.settle(a));
        Activity b = App.launch(VenueActivity.class, new Intent().putExtra("venueId", 3));
        System.out.println("REOPENED\n" + App.settle(b));
        b.findViewById(R.id.action_uncheckin).performClick();
        System.out.println("UNCHECK\n" + App.settle(b));
    }
}
