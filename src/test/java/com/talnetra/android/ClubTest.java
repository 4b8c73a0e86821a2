package com.talnetra.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.service.AuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ClubTest {
    private static Activity open(String path) throws Exception {
        return App.next(App.launch(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://x/" + path))));
    }

    private static void logIn(BaseActivity screen) throws Exception {
        screen.login();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "EAA" + System.nanoTime()));
        App.until(() -> AuthHelper.isLoggedIn(screen));
    }

    @Test
    public void explore() throws Exception {
        Activity a = open("club/5/home");
        System.out.println("HOME\n" + App.settle(a));
        logIn((BaseActivity) a);
        System.out.println("LOGGED\n" + App.settle(a));
        a.findViewById(R.id.action_follow).performClick();
        System.out.println("FOLLOWED\n" + App.settle(a));
        Activity b = App.launch(ClubActivity.class, new Intent().putExtra("clubId", 5));
        System.out.println("REOPENED\n" + App.settle(b));
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.7487); here.setLongitude(-3.3696); here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        a.findViewById(R.id.action_checkin).performClick();
        System.out.println("CHECKIN\n" + App.settle(a));
    }
}
