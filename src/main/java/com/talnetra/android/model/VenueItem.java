/*
 * Wraps one venue JSON object as a list item. The constructors take it either as a JSONObject or
 * as the first string of a parcel, and CREATOR rebuilds it from a parcel.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * One venue of the nearby venues list, read as JSON by VenueHolder.
 */
public class VenueItem extends JsonObjectModel {

    public VenueItem(Parcel in) {
        super(in.readString());
    }

    public VenueItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getTypeId() {
        return 10043;
    }

    public static final Creator<VenueItem> CREATOR = new Creator<VenueItem>() {
        @Override
        public VenueItem createFromParcel(Parcel in) {
            return new VenueItem(in);
        }

        @Override
        public VenueItem[] newArray(int size) {
            return new VenueItem[size];
        }
    };
}
