/*
 * Row model backed by a JSONObject through JsonObjectModel for the thanks-website view type;
 * CREATOR rebuilds it from a Parcel by reading one string and passing it to the superclass string
 * constructor.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

public class SummaryItem extends JsonObjectModel {

    public SummaryItem(Parcel in) {
        // The single string read here is the whole parceled state of this item.
        super(in.readString());
    }

    public SummaryItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_THANKS_WEBSITE;
    }

    public static final Creator<SummaryItem> CREATOR = new Creator<SummaryItem>() {
        public SummaryItem readItem(Parcel in) {
            return new SummaryItem(in);
        }

        public SummaryItem[] newItemArray(int size) {
            return new SummaryItem[size];
        }

        @Override
        public SummaryItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public SummaryItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
