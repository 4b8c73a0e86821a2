// Stand-in for the Google Maps Android utility library's geometry Bounds, which the project's own point
// quadtree (com.google.maps.android.quadtree.PointQuadTree) uses.
package com.google.maps.android.geometry;

public class Bounds {
    public final double minX;
    public final double minY;
    public final double maxX;
    public final double maxY;
    public final double midX;
    public final double midY;

    public Bounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.midX = (minX + maxX) / 2;
        this.midY = (minY + maxY) / 2;
    }

    /** Whether the point x, y lies inside, edges included. */
    public boolean contains(double x, double y) {
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    /** Whether the point lies inside. */
    public boolean contains(Point point) {
        return contains(point.x, point.y);
    }

    /** Whether the two bounds overlap. */
    public boolean intersects(Bounds bounds) {
        return bounds.minX < maxX && minX < bounds.maxX && bounds.minY < maxY && minY < bounds.maxY;
    }

    /** Whether the given bounds lie wholly inside these. */
    public boolean contains(Bounds bounds) {
        return bounds.minX >= minX && bounds.maxX <= maxX && bounds.minY >= minY && bounds.maxY <= maxY;
    }
}
