package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no data; only its type id sets it apart.
 */
public class SpacerItem extends BaseItem {

    public SpacerItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing. writeToParcel must stay empty to match.
     */
    public SpacerItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 10024;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<SpacerItem> CREATOR = new Parcelable.Creator<SpacerItem>() {
        public SpacerItem readItem(Parcel in) {
            return new SpacerItem(in);
        }

        public SpacerItem[] newItemArray(int size) {
            return new SpacerItem[size];
        }

        @Override
        public SpacerItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public SpacerItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
