package com.talnetra.android;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import com.talnetra.android.activity.UserActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp-xxhdpi")
public class ZzDebugTest {
    @Test
    public void t() throws Exception {
        for (String tab : new String[]{"results", "clubs"}) {
            UserActivity a = UserTest.open(4, tab);
            String s = App.settle(a);
            ViewPager p = a.findViewById(R.id.pager);
            System.out.println("TAB " + tab + " cur=" + p.getCurrentItem() + " x=" + p.getScrollX() + " w=" + p.getWidth() + "\n" + s);
            System.out.println(App.text(p));
        }
    }
}
