// Stand-in for the Google Maps Android utility library's ClusterManager: keeps the items in the project's
// point quadtree (com.google.maps.android.quadtree.PointQuadTree, on web-mercator points in [0, 1]) and, each time the
// camera settles, groups the items lying within 100 dp of one another at the camera's zoom and puts one
// marker per group on the map (titled with the count when the group has more than one item).
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    private static final double DISTANCE_DP = 100d;

    private final GoogleMap map;
    private final List<Entry<T>> items = new ArrayList<>();
    private final PointQuadTree<Entry<T>> tree = new PointQuadTree<>(0, 1, 0, 1);
    private final List<Marker> markers = new ArrayList<>();

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void addItem(T item) {
        Entry<T> entry = new Entry<>(item);
        synchronized (tree) {
            items.add(entry);
            tree.add(entry);
        }
    }

    @Override
    public void onCameraIdle() {
        double span = DISTANCE_DP / (256d * Math.pow(2d, map.getCameraPosition().zoom)) / 2d;
        for (Marker marker : markers) marker.remove();
        markers.clear();
        Set<Entry<T>> done = new HashSet<>();
        synchronized (tree) {
            for (Entry<T> entry : items) {
                if (done.contains(entry)) continue;
                Point p = entry.getPoint();
                int count = 0;
                for (Entry<T> near : tree.search(new Bounds(p.x - span, p.x + span, p.y - span, p.y + span))) {
                    if (done.add(near)) count++;
                }
                MarkerOptions options = new MarkerOptions().position(entry.item.getPosition());
                if (count > 1) options.title(String.valueOf(count));
                markers.add(map.addMarker(options));
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    private static final class Entry<T extends ClusterItem> implements PointQuadTree.Item {
        final T item;
        final Point point;

        Entry(T item) {
            this.item = item;
            LatLng position = item.getPosition();
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
            this.point = new Point(position.longitude / 360d + 0.5d, 0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI));
        }

        @Override
        public Point getPoint() {
            return point;
        }
    }
}
