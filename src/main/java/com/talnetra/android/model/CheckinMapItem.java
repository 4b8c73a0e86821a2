/*
 * Wraps a JSONArray so it can be passed around as a BaseItem and parcelled as its JSON text.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * JSONArray model item.
 */
public class CheckinMapItem extends BaseItem {

    private JSONArray array;

    public CheckinMapItem(Parcel in) {
        try {
            // The array travels through the Parcel as a string and is parsed again here. If
            // parsing fails, the exception is swallowed and array stays null.
            array = new JSONArray(in.readString());
        } catch (JSONException e) {

        }
    }

    public CheckinMapItem(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return array;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_CHECKIN_MAP;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the array's compact JSON text, which the Parcel constructor parses back.
        parcel.writeString(array.toString());
    }

    public static final Parcelable.Creator<CheckinMapItem> CREATOR =
            new Parcelable.Creator<CheckinMapItem>() {
        @Override
        public CheckinMapItem createFromParcel(Parcel parcel) {
            return new CheckinMapItem(parcel);
        }

        @Override
        public CheckinMapItem[] newArray(int i) {
            return new CheckinMapItem[i];
        }
    };
}
