package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Competition chooser row (ITEMTYPE_CLUB_GROUPS). Carries no data: the row reads the selection from its fragment.
 */
public class LoadingItem extends BaseItem {

    public LoadingItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public LoadingItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 10003;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<LoadingItem> CREATOR = new Parcelable.Creator<LoadingItem>() {
        @Override
        public LoadingItem createFromParcel(Parcel in) {
            return new LoadingItem(in);
        }

        @Override
        public LoadingItem[] newArray(int size) {
            return new LoadingItem[size];
        }
    };
}
