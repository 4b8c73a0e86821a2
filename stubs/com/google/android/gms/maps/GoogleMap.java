// Stand-in for the Google Maps SDK's GoogleMap: draws nothing, but keeps its camera
// and markers; a camera move is followed by the camera-idle callback, as on a real map.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    public void setMapType(int type) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        View view = fragment.getView();
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (density <= 0) density = 1f;
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : 512;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 512;
        camera = update.apply(width / density, height / density, density);
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /**
     * The listener is dropped, so marker taps never reach it, unlike on a real map.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }
}
