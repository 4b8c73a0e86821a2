// Stand-in for the Google Maps Android utility library's geometry Point, which the project's own point
// quadtree (com.google.maps.android.quadtree.PointQuadTree) uses.
package com.google.maps.android.geometry;

public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
