package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Header row above the club stat rows. Carries no data.
 */
public class StatsHeader extends BaseItem {

    public StatsHeader() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public StatsHeader(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 10034;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<StatsHeader> CREATOR = new Parcelable.Creator<StatsHeader>() {
        @Override
        public StatsHeader createFromParcel(Parcel in) {
            return new StatsHeader(in);
        }

        @Override
        public StatsHeader[] newArray(int size) {
            return new StatsHeader[size];
        }
    };
}
