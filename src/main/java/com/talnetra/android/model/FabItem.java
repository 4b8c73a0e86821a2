package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress row (ITEMTYPE_PROGRESS), added by BaseAdapter.addTitleItem. Carries no data.
 */
public class FabItem extends BaseItem {

    public FabItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public FabItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<FabItem> CREATOR = new Parcelable.Creator<FabItem>() {
        @Override
        public FabItem createFromParcel(Parcel in) {
            return new FabItem(in);
        }

        @Override
        public FabItem[] newArray(int size) {
            return new FabItem[size];
        }
    };
}
