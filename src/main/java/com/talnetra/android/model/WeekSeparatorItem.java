/*
 * Marker item with no fields and no data, which reports BaseAdapter's empty item type.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Week separator model item.
 */
public class WeekSeparatorItem extends BaseItem {

    public WeekSeparatorItem() {

    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing. An instance rebuilt from a
     * Parcel is therefore equivalent to a new one.
     */
    public WeekSeparatorItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_EMPTYITEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }

    /**
     * Each createFromParcel call returns a new instance rather than a shared one.
     */
    public static final Parcelable.Creator<WeekSeparatorItem> CREATOR =
            new Parcelable.Creator<WeekSeparatorItem>() {
        @Override
        public WeekSeparatorItem createFromParcel(Parcel parcel) {
            return new WeekSeparatorItem(parcel);
        }

        @Override
        public WeekSeparatorItem[] newArray(int i) {
            return new WeekSeparatorItem[i];
        }
    };
}
