package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * End-of-list row (ITEMTYPE_FAB), added by BaseAdapter.addListEndItem and removed by removeListEndItem. Carries no data.
 */
public class ListEndItem extends BaseItem {

    public ListEndItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public ListEndItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_FAB;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<ListEndItem> CREATOR = new Parcelable.Creator<ListEndItem>() {
        @Override
        public ListEndItem createFromParcel(Parcel in) {
            return new ListEndItem(in);
        }

        @Override
        public ListEndItem[] newArray(int size) {
            return new ListEndItem[size];
        }
    };
}
