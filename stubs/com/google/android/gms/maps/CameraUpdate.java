// Stand-in for the Google Maps SDK's CameraUpdate: a camera move, to a point and zoom or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move, on a map of the given size in dp (padding is in pixels). */
    CameraPosition apply(float widthDp, float heightDp, float density) {
        if (bounds == null) return new CameraPosition(target, Math.max(2f, Math.min(21f, zoom)));
        double west = bounds.southwest.longitude, east = bounds.northeast.longitude;
        double dx = (east - west) / 360d;
        if (dx < 0) dx += 1;
        double top = mercatorY(bounds.northeast.latitude), bottom = mercatorY(bounds.southwest.latitude);
        double dy = bottom - top;
        double pad = 2 * padding / density;
        double fit = Math.min(zoomFor(widthDp - pad, dx), zoomFor(heightDp - pad, dy));
        double lng = west + dx * 180d;
        if (lng >= 180) lng -= 360;
        double y = (top + bottom) / 2;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new CameraPosition(new LatLng(lat, lng), (float) Math.max(2d, Math.min(21d, fit)));
    }

    /** The zoom at which a span of the given fraction of the world fills the given size (256 dp world at zoom 0). */
    private static double zoomFor(double sizeDp, double fraction) {
        if (fraction <= 0) return 21d;
        return Math.log(Math.max(sizeDp, 1d) / (256d * fraction)) / Math.log(2);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
