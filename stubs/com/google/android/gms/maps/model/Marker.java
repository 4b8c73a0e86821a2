// Stand-in for the Google Maps SDK's Marker: a marker kept by its map until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final Collection<Marker> map;

    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.position = options.position;
        this.title = options.title;
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }
}
