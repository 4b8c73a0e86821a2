package com.google.maps.android.quadtree;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Simple quad tree class.
 */
public class PointQuadTree<T extends PointQuadTree.Item> {

    /**
     * Implement this interface to add items to a quad tree.
     */
    public interface Item {
        Point getPoint();
    }

    // Bounds covered by this node
    private final Bounds bounds;

    // Depth of this node, the root being 0
    private final int depth;

    // The four child nodes, once this node has been split
    private List<PointQuadTree<T>> children = null;

    // Items held by this node while it is a leaf
    private List<T> items;

    public PointQuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY));
    }

    private PointQuadTree(double minX, double maxX, double minY, double maxY, int depth) {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public PointQuadTree(Bounds bounds) {
        this(bounds, 0);
    }

    private PointQuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    /**
     * Splits this node into four children and moves its items into them.
     */
    private void split() {
        // Child order must match the routing in insert: index 0 takes x < midX and y < midY, 1 takes
        // x >= midX with y < midY, and 2 and 3 split the same way for y >= midY.
        children = new ArrayList<PointQuadTree<T>>(4);
        children.add(new PointQuadTree<T>(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
        children.add(new PointQuadTree<T>(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
        children.add(new PointQuadTree<T>(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
        children.add(new PointQuadTree<T>(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));
        // items is cleared before reinsertion so this node stops holding items; from here on every
        // item lives in exactly one child.
        List<T> temp = items;
        items = null;

        for (T item : temp) {
            // A child that receives more than 50 of these items splits again in turn, still capped
            // at depth 40.
            insert(item.getPoint().x, item.getPoint().y, item);
        }
    }

    /**
     * Routes an item down to the right child, or stores it here while this node is still a leaf.
     */
    private void insert(double x, double y, T item) {
        if (children != null) {
            // A point lying exactly on a split line (y == bounds.midY or x == bounds.midX) goes to the
            // higher-index child.
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    children.get(0).insert(x, y, item);
                } else {
                    children.get(1).insert(x, y, item);
                }
            } else {
                if (x < bounds.midX) {
                    children.get(2).insert(x, y, item);
                } else {
                    children.get(3).insert(x, y, item);
                }
            }
        } else {
            if (items == null) {
                items = new ArrayList<T>();
            }

            items.add(item);
            // Split a leaf holding more than 50 items, down to a depth of 40
            if (items.size() > 50 && depth < 40) {
                split();
            }
        }
    }

    /**
     * Nodes whose bounds fail the check against searchBounds are skipped together with all their
     * children.
     */
    private void search(Bounds searchBounds, Collection<T> results) {
        if (!bounds.intersects(searchBounds)) {
            return;
        }
        if (children != null) {
            for (PointQuadTree<T> quadTree : children) {
                quadTree.search(searchBounds, results);
            }
        } else if (items != null) {
            // When searchBounds.contains(bounds) holds, the whole leaf list is taken without testing each
            // item.
            if (searchBounds.contains(bounds)) {
                results.addAll(items);
            } else {
                for (T item : items) {
                    if (searchBounds.contains(item.getPoint())) {
                        results.add(item);
                    }
                }
            }
        }
    }

    /**
     * Returns a new list on every call, empty when nothing matches.
     */
    public Collection<T> search(Bounds searchBounds) {
        List<T> results = new ArrayList<T>();
        search(searchBounds, results);
        return results;
    }

    /**
     * An item whose point fails the root bounds check is dropped silently; the same item added
     * twice is stored twice.
     */
    public void add(T item) {
        Point point = item.getPoint();
        if (bounds.contains(point.x, point.y)) {
            insert(point.x, point.y, item);
        }
    }
}
