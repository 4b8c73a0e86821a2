/*
 * Marker row that returns the rank header type id and holds no state, so every instance is
 * interchangeable; it parcels as an empty payload, and CREATOR rebuilds it through small helper
 * methods.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Carries no data; only its type id sets it apart.
 */
public class RankHeaderItem extends BaseItem {

    public RankHeaderItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing. writeToParcel must stay empty to match.
     */
    public RankHeaderItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_RANK_HEADER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    /**
     * createFromParcel and newArray only forward to readItem and newItemArray, which build the
     * item and the typed array; the helpers add no logic of their own.
     */
    public static final Parcelable.Creator<RankHeaderItem> CREATOR = new Parcelable.Creator<RankHeaderItem>() {
        public RankHeaderItem readItem(Parcel in) {
            return new RankHeaderItem(in);
        }

        public RankHeaderItem[] newItemArray(int size) {
            return new RankHeaderItem[size];
        }

        // The Parcel is passed on to the constructor, but no bytes are consumed from it.
        @Override
        public RankHeaderItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public RankHeaderItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
