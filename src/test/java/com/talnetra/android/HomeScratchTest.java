package com.talnetra.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.activity.StartActivity;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {
    @Test
    public void scratch() throws Exception {
        Activity start = App.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent intent = App.until(() -> shadowOf(start).getNextStartedActivity());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        App.settle(home);
        View root = home.getWindow().getDecorView();
        ViewPager all = home.findViewById(R.id.pager_all_matchs);
        System.out.println("A " + all.getScrollX() + " " + all.getCurrentItem() + " " + all.getWidth());
        LocalDate other = LocalDate.now().plusDays(1);
        home.findViewById(R.id.date_explorer).findViewWithTag(other).performClick();
        for (int i = 0; i < 3; i++) {
            App.settle(home);
            //root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            System.out.println("B " + all.getScrollX() + " " + all.getCurrentItem() + " " + all.getWidth());
        }
        System.out.println(App.settle(home));
    }
}
