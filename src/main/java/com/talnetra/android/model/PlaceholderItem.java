/*
 * Stateless row model that only marks a placeholder position through its view type; it writes
 * nothing to a Parcel and reads nothing back, so every instance is alike and CREATOR simply builds
 * a new one.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

public class PlaceholderItem extends BaseItem {

    public PlaceholderItem() {

    }

    /**
     * Reads nothing, matching the empty writeToParcel; a field added later must be written and
     * read in both places.
     */
    public PlaceholderItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_PLACEHOLDER;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<PlaceholderItem> CREATOR = new Parcelable.Creator<PlaceholderItem>() {
        public PlaceholderItem readItem(Parcel in) {
            return new PlaceholderItem(in);
        }

        public PlaceholderItem[] newItemArray(int size) {
            return new PlaceholderItem[size];
        }

        @Override
        public PlaceholderItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public PlaceholderItem[] newArray(int size) {
            return newItemArray(size);
        }
    };

}
