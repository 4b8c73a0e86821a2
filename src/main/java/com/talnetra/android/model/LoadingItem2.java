package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * End-of-list row (ITEMTYPE_FAB), added by BaseAdapter.addLoadingItem and removed by removeFab. Carries no data.
 */
public class LoadingItem2 extends BaseItem {

    public LoadingItem2() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public LoadingItem2(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<LoadingItem2> CREATOR = new Parcelable.Creator<LoadingItem2>() {
        @Override
        public LoadingItem2 createFromParcel(Parcel in) {
            return new LoadingItem2(in);
        }

        @Override
        public LoadingItem2[] newArray(int size) {
            return new LoadingItem2[size];
        }
    };
}
