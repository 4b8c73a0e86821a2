package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stat chooser row of the competition stats list. Carries no data: the spinner reads the choice from its fragment.
 */
public class StatsPlaceholderItem extends BaseItem {

    public StatsPlaceholderItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public StatsPlaceholderItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 10035;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<StatsPlaceholderItem> CREATOR = new Parcelable.Creator<StatsPlaceholderItem>() {
        @Override
        public StatsPlaceholderItem createFromParcel(Parcel in) {
            return new StatsPlaceholderItem(in);
        }

        @Override
        public StatsPlaceholderItem[] newArray(int size) {
            return new StatsPlaceholderItem[size];
        }
    };
}
