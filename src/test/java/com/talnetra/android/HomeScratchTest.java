package com.talnetra.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {
    @Test public void a() throws Exception { run(); }
    @Test public void b() throws Exception { run(); }
    @Test public void c() throws Exception { run(); }
    @Test public void d() throws Exception { run(); }

    private void run() throws Exception {
        Activity home = App.next(App.launch(com.talnetra.android.activity.StartActivity.class, new Intent(Intent.ACTION_MAIN)));
        App.settle(home);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(47.2291); l.setLongitude(-1.5530);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        ((ViewGroup) home.findViewById(R.id.bottom_navigation)).getChildAt(4).performClick();
        App.until(() -> App.text(home.getWindow().getDecorView()).contains("Stade de l'Erdre, Nantes"));
    }
}
