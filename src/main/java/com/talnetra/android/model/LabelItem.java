/*
 * Row model backed by a JSONObject through JsonObjectModel for the match-info view type;
 * unparceling through CREATOR reads one string and hands it to the superclass string constructor.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

public class LabelItem extends JsonObjectModel {

    public LabelItem(Parcel in) {
        // The single string read here is the whole parceled state of this item.
        super(in.readString());
    }

    public LabelItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_MATCH_INFO;
    }

    public static final Creator<LabelItem> CREATOR = new Creator<LabelItem>() {
        public LabelItem readItem(Parcel in) {
            return new LabelItem(in);
        }

        public LabelItem[] newItemArray(int size) {
            return new LabelItem[size];
        }

        @Override
        public LabelItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public LabelItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
