package com.talnetra.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.service.AuthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    private static Activity open(String path) throws Exception {
        return App.next(App.launch(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://x/" + path))));
    }

    private static void logIn(BaseActivity screen) throws Exception {
        screen.login();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "EAA" + System.nanoTime()));
        App.until(() -> AuthHelper.isLoggedIn(screen));
    }

    private static String tab(Activity screen, int index) throws Exception {
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(index, false);
        String t = App.settle(screen);
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.pager);
        java.lang.reflect.Field ff = android.support.v4.view.ViewPager.class.getDeclaredField("mFirstLayout"); ff.setAccessible(true);
        System.out.println("firstLayout=" + ff.get(pager) + " attached=" + pager.isAttachedToWindow() + " layoutReq=" + pager.isLayoutRequested() + " decorLR=" + screen.getWindow().getDecorView().isLayoutRequested());
        System.out.println("pager cur=" + pager.getCurrentItem() + " scrollX=" + pager.getScrollX() + " w=" + pager.getWidth() + " h=" + pager.getHeight());
        for (com.talnetra.android.fragment.RecyclerFragment f : ((com.talnetra.android.activity.MatchUpdateActivity) screen).getCurrentMatch() == null ? new java.util.ArrayList<com.talnetra.android.fragment.RecyclerFragment>() : java.util.Collections.singletonList(((com.talnetra.android.activity.MatchUpdateActivity) screen).getCurrentMatch())) {
            View v = f.getView();
            System.out.println("frag " + f + " left=" + v.getLeft() + " w=" + v.getWidth() + " items=" + f.createAdapter().getItemCount());
        }
        return t;
    }

    @Test
    public void explore() throws Exception {
        Activity match = open("match/23/details");
        System.out.println("DETAILS\n" + App.settle(match));
        System.out.println("POSTS\n" + tab(match, 1));
        System.out.println("HISTORY\n" + tab(match, 2));
        View chooser = ((com.talnetra.android.activity.MatchUpdateActivity) match).getCurrentMatch().getView().findViewById(R.id.chooser_2vs1);
        chooser.performClick();
        System.out.println("HISTORY 2vs1\n" + App.settle(match));
        System.out.println("RANK\n" + tab(match, 3));
        logIn((BaseActivity) match);
        System.out.println("LOGGED\n" + App.settle(match));
        match.findViewById(R.id.multiple_actions).findViewById(R.id.action_follow).performClick();
        System.out.println("FOLLOWED\n" + App.settle(match));
        shadowOf(match.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(48.4031); here.setLongitude(-4.4616); here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) match.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        match.findViewById(R.id.action_checkin).performClick();
        System.out.println("CHECKIN\n" + App.settle(match));
    }
}
