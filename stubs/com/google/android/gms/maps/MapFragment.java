// Stand-in for the Google Maps SDK's MapFragment (a framework fragment): shows a blank map area and
// hands its GoogleMap stand-in to getMapAsync callers on the main thread, as the SDK does.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE5E3DF);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
