package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray model item.
 */
public class ArrayItem2 extends BaseItem {

    private JSONArray array;

    /**
     * If the parcelled text is not valid JSON, the exception is swallowed, array stays null and
     * getArray returns null.
     */
    public ArrayItem2(Parcel in) {
        try {
            array = new JSONArray(in.readString());
        } catch (JSONException e) {

        }
    }

    public ArrayItem2(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return array;
    }

    @Override
    public int getTypeId() {
        return 10039;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Stored as JSON text, which the Parcel constructor parses back.
        parcel.writeString(array.toString());
    }

    public static final Parcelable.Creator<ArrayItem2> CREATOR =
            new Parcelable.Creator<ArrayItem2>() {
        @Override
        public ArrayItem2 createFromParcel(Parcel parcel) {
            return new ArrayItem2(parcel);
        }

        @Override
        public ArrayItem2[] newArray(int i) {
            return new ArrayItem2[i];
        }
    };
}
