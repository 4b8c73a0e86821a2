// Stand-in for the Google Maps SDK's UiSettings: keeps which gestures are on.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean scroll = true;
    private boolean zoom = true;
    private boolean tilt = true;
    private boolean rotate = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tilt = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }
}
