/*
 * Defines a list row with no fields, told apart from other rows only by its type id. Both parcel
 * methods do nothing, so writing and reading stay in step, and a restored item is the same as a
 * new one. RankFragment adds one when the reply's rank is null or missing.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Empty-state row (ITEMTYPE_EMPTYHOLDER), added by BaseAdapter.addEmptyStateItem. Carries no data.
 */
public class EmptyStateItem extends BaseItem {

    public EmptyStateItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public EmptyStateItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_EMPTYHOLDER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<EmptyStateItem> CREATOR = new Parcelable.Creator<EmptyStateItem>() {
        @Override
        public EmptyStateItem createFromParcel(Parcel in) {
            return new EmptyStateItem(in);
        }

        @Override
        public EmptyStateItem[] newArray(int size) {
            return new EmptyStateItem[size];
        }
    };
}
