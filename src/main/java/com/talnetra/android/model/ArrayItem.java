/*
 * Wraps a raw JSONArray for the match-ranking view type and carries it through a Parcel as its
 * JSON text, which writeToParcel writes and the Parcel constructor, called by CREATOR, parses
 * back.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

import com.talnetra.android.adapter.BaseAdapter;

public class ArrayItem extends BaseItem {
    private JSONArray values;

    public ArrayItem(JSONArray values) {
        this.values = values;
    }

    public ArrayItem(Parcel in) {
        try {
            // If the parceled text does not parse, the exception is dropped and values stays null.
            this.values = new JSONArray(in.readString());
        } catch (JSONException ex) {

        }
    }

    public JSONArray getValues() {
        return values;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_MATCH_RANKING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.values.toString());
    }

    public static final Parcelable.Creator<ArrayItem> CREATOR = new Parcelable.Creator<ArrayItem>() {
        // readItem and newItemArray only back the two Creator overrides below.
        public ArrayItem readItem(Parcel in) {
            return new ArrayItem(in);
        }

        public ArrayItem[] newItemArray(int size) {
            return new ArrayItem[size];
        }

        @Override
        public ArrayItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public ArrayItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
