// Stand-in for the Google Maps SDK's UiSettings: takes which gestures are on; the stand-in map has none.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
