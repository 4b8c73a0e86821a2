/*
 * Row model backed by a JSONObject through JsonObjectModel; CREATOR rebuilds it from a Parcel by
 * reading one string and passing it to the superclass.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONObject;

public class NamedItem extends JsonObjectModel {

    public NamedItem(Parcel in) {
        super(in.readString());
    }

    public NamedItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getTypeId() {
        // Unlike the other item classes here, the type id is a literal and not a BaseAdapter
        // constant.
        return 10010;
    }

    public static final Creator<NamedItem> CREATOR = new Creator<NamedItem>() {
        public NamedItem readItem(Parcel in) {
            return new NamedItem(in);
        }

        public NamedItem[] newItemArray(int size) {
            return new NamedItem[size];
        }

        @Override
        public NamedItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public NamedItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
