// Stand-in for the Google Maps Android utility library's geometry Bounds, under the letter name that the
// project's own point quadtree (com.google.maps.android.d.a_2) uses: a = minX, b = minY, c = maxX,
// d = maxY, e = midX, f = midY.
package com.google.maps.android.b;

public class a_2 {
    public final double a;
    public final double b;
    public final double c;
    public final double d;
    public final double e;
    public final double f;

    public a_2(double minX, double maxX, double minY, double maxY) {
        this.a = minX;
        this.b = minY;
        this.c = maxX;
        this.d = maxY;
        this.e = (minX + maxX) / 2;
        this.f = (minY + maxY) / 2;
    }

    /** Whether the point x, y lies inside, edges included. */
    public boolean a(double x, double y) {
        return a <= x && x <= c && b <= y && y <= d;
    }

    /** Whether the point lies inside. */
    public boolean a(b_2 point) {
        return a(point.a, point.b);
    }

    /** Whether the two bounds overlap. */
    public boolean a(a_2 bounds) {
        return bounds.a < c && a < bounds.c && bounds.b < d && b < bounds.d;
    }

    /** Whether the given bounds lie wholly inside these. */
    public boolean b(a_2 bounds) {
        return bounds.a >= a && bounds.c <= c && bounds.b >= b && bounds.d <= d;
    }
}
