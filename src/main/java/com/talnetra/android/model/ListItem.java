/*
 * List entry backed by JsonArrayModel. It adds a fixed type id and a Parcel creator, and is
 * rebuilt from one string read from the Parcel.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

/**
 * List model item.
 */
public class ListItem extends JsonArrayModel {

    public ListItem(Parcel in) {
        // Only one string is read, and it is handed unparsed to the base class's String
        // constructor.
        super(in.readString());
    }

    public ListItem(JSONArray array) {
        super(array);
    }

    @Override
    public int getTypeId() {
        return 10044;
    }

    public static final Parcelable.Creator<ListItem> CREATOR =
            new Parcelable.Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel parcel) {
            return new ListItem(parcel);
        }

        @Override
        public ListItem[] newArray(int i) {
            return new ListItem[i];
        }
    };
}
