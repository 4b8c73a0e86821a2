/*
 * Marker row that returns the thanks info type id and holds no state, so every instance is
 * interchangeable; it parcels as an empty payload, and CREATOR rebuilds a fresh instance from it.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Carries no data; only its type id sets it apart.
 */
public class ThanksInfoItem extends BaseItem {

    public ThanksInfoItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing. writeToParcel must stay empty to match.
     */
    public ThanksInfoItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_THANKS_INFOS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    /**
     * createFromParcel and newArray forward to readItem and newItemArray, which construct the item
     * and the typed array; neither helper holds any other logic.
     */
    public static final Parcelable.Creator<ThanksInfoItem> CREATOR = new Parcelable.Creator<ThanksInfoItem>() {
        public ThanksInfoItem readItem(Parcel in) {
            return new ThanksInfoItem(in);
        }

        public ThanksInfoItem[] newItemArray(int size) {
            return new ThanksInfoItem[size];
        }

        @Override
        public ThanksInfoItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public ThanksInfoItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
