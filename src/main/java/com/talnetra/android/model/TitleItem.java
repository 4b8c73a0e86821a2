/*
 * Row model backed by a JSONObject through JsonObjectModel for the match user-result view type;
 * unparceling through CREATOR reads one string and passes it to the superclass.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

public class TitleItem extends JsonObjectModel {

    public TitleItem(Parcel in) {
        // The single string read here is the whole parceled state of this item.
        super(in.readString());
    }

    public TitleItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_MATCH_USERRESULT;
    }

    public static final Creator<TitleItem> CREATOR = new Creator<TitleItem>() {
        public TitleItem readItem(Parcel in) {
            return new TitleItem(in);
        }

        public TitleItem[] newItemArray(int size) {
            return new TitleItem[size];
        }

        @Override
        public TitleItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public TitleItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
