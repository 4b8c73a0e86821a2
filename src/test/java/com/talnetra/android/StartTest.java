package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
