package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no data; only its type id sets it apart.
 */
public class SeparatorItem extends BaseItem {

    public SeparatorItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing. writeToParcel must stay empty to match.
     */
    public SeparatorItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 10031;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<SeparatorItem> CREATOR = new Parcelable.Creator<SeparatorItem>() {
        public SeparatorItem readItem(Parcel in) {
            return new SeparatorItem(in);
        }

        public SeparatorItem[] newItemArray(int size) {
            return new SeparatorItem[size];
        }

        @Override
        public SeparatorItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public SeparatorItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
