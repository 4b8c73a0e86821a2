package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Empty model item.
 */
public class EmptyItem extends BaseItem {

    /**
     * Carries no data.
     */
    public EmptyItem() {

    }

    public EmptyItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 10020;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the Parcel constructor, which reads nothing, so the item takes zero
     * bytes in a parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }

    public static final Parcelable.Creator<EmptyItem> CREATOR =
            new Parcelable.Creator<EmptyItem>() {
        @Override
        public EmptyItem createFromParcel(Parcel parcel) {
            return new EmptyItem(parcel);
        }

        @Override
        public EmptyItem[] newArray(int i) {
            return new EmptyItem[i];
        }
    };
}
