package com.google.maps.android.d;

import com.google.maps.android.b.b_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Simple quad tree class.
 */
public class a_2<T extends a_2.a_3> {

    /**
     * Implement this interface to add items to a quad tree.
     */
    public interface a_3 {
        b_2 d();
    }

    // Bounds covered by this node
    private final com.google.maps.android.b.a_2 a;

    // Depth of this node, the root being 0
    private final int b;

    // The four child nodes, once this node has been split
    private List<a_2<T>> d = null;

    // Items held by this node while it is a leaf
    private List<T> c;

    public a_2(double minX, double maxX, double minY, double maxY) {
        this(new com.google.maps.android.b.a_2(minX, maxX, minY, maxY));
    }

    private a_2(double minX, double maxX, double minY, double maxY, int depth) {
        this(new com.google.maps.android.b.a_2(minX, maxX, minY, maxY), depth);
    }

    public a_2(com.google.maps.android.b.a_2 bounds) {
        this(bounds, 0);
    }

    private a_2(com.google.maps.android.b.a_2 bounds, int depth) {
        this.a = bounds;
        this.b = depth;
    }

    /**
     * Splits this node into four children and moves its items into them.
     */
    private void a() {
        // Child order must match the routing in the insert method: index 0 takes x < a.e and y <
        // a.f, 1 takes x >= a.e with y < a.f, and 2 and 3 split the same way for y >= a.f.
        d = new ArrayList<a_2<T>>(4);
        d.add(new a_2<T>(a.a, a.e, a.b, a.f, b + 1));
        d.add(new a_2<T>(a.e, a.c, a.b, a.f, b + 1));
        d.add(new a_2<T>(a.a, a.e, a.f, a.d, b + 1));
        d.add(new a_2<T>(a.e, a.c, a.f, a.d, b + 1));
        // c is cleared before reinsertion so this node stops holding items; from here on every
        // item lives in exactly one child.
        List<T> temp = c;
        c = null;

        for (T item : temp) {
            // A child that receives more than 50 of these items splits again in turn, still capped
            // at depth 40.
            a(item.d().a, item.d().b, item);
        }
    }

    /**
     * Routes an item down to the right child, or stores it here while this node is still a leaf.
     */
    private void a(double x, double y, T item) {
        List<a_2<T>> quadTrees;
        if (d != null) {
            // A point lying exactly on a split line (y == a.f or x == a.e) goes to the
            // higher-index child.
            if (y < a.f) {
                if (x < a.e) {
                    quadTrees = d;
                    quadTrees.get(0).a(x, y, item);
                } else {
                    quadTrees = d;
                    quadTrees.get(1).a(x, y, item);
                }
            } else {
                if (x < a.e) {
                    quadTrees = d;
                    quadTrees.get(2).a(x, y, item);
                } else {
                    quadTrees = d;
                    quadTrees.get(3).a(x, y, item);
                }
            }
        } else {
            if (c == null) {
                c = new ArrayList<T>();
            }

            c.add(item);
            // Split a leaf holding more than 50 items, down to a depth of 40
            if (c.size() > 50 && b < 40) {
                a();
            }
        }
    }

    /**
     * Nodes whose bounds fail the check against searchBounds are skipped together with all their
     * children.
     */
    private void a(com.google.maps.android.b.a_2 searchBounds, Collection<T> results) {
        if (!a.a(searchBounds)) {
            return;
        }
        if (d != null) {
            for (a_2<T> quadTree : d) {
                quadTree.a(searchBounds, results);
            }
        } else if (c != null) {
            // When searchBounds.b(a) holds, the whole leaf list is taken without testing each
            // item.
            if (searchBounds.b(a)) {
                results.addAll(c);
            } else {
                for (T item : c) {
                    if (searchBounds.a(item.d())) {
                        results.add(item);
                    }
                }
            }
        }
    }

    /**
     * Returns a new list on every call, empty when nothing matches.
     */
    public Collection<T> a(com.google.maps.android.b.a_2 searchBounds) {
        List<T> results = new ArrayList<T>();
        a(searchBounds, results);
        return results;
    }

    /**
     * An item whose point fails the root bounds check is dropped silently; the same item added
     * twice is stored twice.
     */
    public void a(T item) {
        b_2 point = item.d();
        if (a.a(point.a, point.b)) {
            a(point.a, point.b, item);
        }
    }
}
