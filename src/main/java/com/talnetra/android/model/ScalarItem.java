/*
 * Row model holding one int for the block view type; the value is parceled as a single int and
 * read back as it was, with no value treated as a null marker as RangeItem does.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

public class ScalarItem extends BaseItem {
    /**
     * Set only by a constructor; no setter changes it afterwards.
     */
    private int value;

    public ScalarItem(int value) {
        this.value = value;
    }

    public ScalarItem(Parcel in) {
        this.value = in.readInt();
    }

    public int getValue() {
        return value;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_BLOCK;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.value);
    }

    public static final Parcelable.Creator<ScalarItem> CREATOR = new Parcelable.Creator<ScalarItem>() {
        public ScalarItem readItem(Parcel in) {
            return new ScalarItem(in);
        }

        public ScalarItem[] newItemArray(int size) {
            return new ScalarItem[size];
        }

        @Override
        public ScalarItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public ScalarItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
