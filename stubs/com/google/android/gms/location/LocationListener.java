// Stand-in for Google Play services' fused location LocationListener: receives the locations asked for.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
