// Stand-in for the Google Maps Android utility library's geometry Point, under the letter name that the
// project's own point quadtree (com.google.maps.android.d.a_2) uses: a = x, b = y.
package com.google.maps.android.b;

public class b_2 {
    public final double a;
    public final double b;

    public b_2(double x, double y) {
        this.a = x;
        this.b = y;
    }
}
