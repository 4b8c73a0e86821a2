// Stand-in for Google Play services' FusedLocationProviderApi: without the host program the location is
// taken from android's LocationManager (the newer of the GPS and network providers' last known
// locations, which a Robolectric run sets through ShadowLocationManager) and handed to the listener on
// the main thread at once and then at each interval of the request, while the client stays connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, Runnable> updates = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(final GoogleApiClient client, final LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (updates.get(listener) != this) return;
                if (!client.isConnected()) {
                    updates.remove(listener);
                    return;
                }
                Location location = lastLocation(client.getContext());
                if (location != null) listener.onLocationChanged(location);
                if (updates.get(listener) == this) handler.postDelayed(this, Math.max(request.interval, 1L));
            }
        };
        updates.put(listener, tick);
        handler.post(tick);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Runnable tick = updates.remove(listener);
        if (tick != null) handler.removeCallbacks(tick);
    }

    private static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider: nothing from this one
            }
        }
        return best == null ? null : new Location(best);
    }
}
