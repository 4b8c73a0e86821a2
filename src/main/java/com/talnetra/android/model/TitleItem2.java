package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Empty-state row (ITEMTYPE_EMPTYHOLDER), added by BaseAdapter.addBlockItem. Carries no data.
 */
public class TitleItem2 extends BaseItem {

    public TitleItem2() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public TitleItem2(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<TitleItem2> CREATOR = new Parcelable.Creator<TitleItem2>() {
        @Override
        public TitleItem2 createFromParcel(Parcel in) {
            return new TitleItem2(in);
        }

        @Override
        public TitleItem2[] newArray(int size) {
            return new TitleItem2[size];
        }
    };
}
