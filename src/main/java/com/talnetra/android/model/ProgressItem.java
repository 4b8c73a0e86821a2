/*
 * Marker row whose sole behaviour is returning a fixed type id, which is how it is told apart from
 * the data rows beside it; it crosses a Parcel as an empty payload, and CREATOR rebuilds a fresh
 * instance on the reading side.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Progress row (ITEMTYPE_PROGRESS), added by BaseAdapter.addProgressItem. Carries no data.
 */
public class ProgressItem extends BaseItem {

    public ProgressItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public ProgressItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_PROGRESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay empty while the Parcel constructor reads nothing, or later items in the same
     * parcel would be read at the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<ProgressItem> CREATOR = new Parcelable.Creator<ProgressItem>() {
        @Override
        public ProgressItem createFromParcel(Parcel in) {
            return new ProgressItem(in);
        }

        @Override
        public ProgressItem[] newArray(int size) {
            return new ProgressItem[size];
        }
    };
}
