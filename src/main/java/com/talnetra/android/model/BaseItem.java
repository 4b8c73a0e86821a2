package com.talnetra.android.model;

import android.os.Parcelable;

/**
 * Base of all list items. Each kind returns its own fixed type id and is Parcelable.
 */
public abstract class BaseItem implements Parcelable {

    /* Type id of this item. */
    public abstract int getTypeId();
}
