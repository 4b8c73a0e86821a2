/*
 * Row model backed by a JSONObject through JsonObjectModel for the standing view type; the Parcel
 * constructor reads one string and passes it to the superclass, and CREATOR routes unparceling
 * through it.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

public class BadgeItem extends JsonObjectModel {

    public BadgeItem(Parcel in) {
        super(in.readString());
    }

    public BadgeItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getTypeId() {
        // TagItem returns the same type id, so the id alone does not tell these two item kinds
        // apart.
        return BaseAdapter.ITEMTYPE_STANDING;
    }

    public static final Creator<BadgeItem> CREATOR = new Creator<BadgeItem>() {

        public BadgeItem readItem(Parcel in) {
            return new BadgeItem(in);
        }

        public BadgeItem[] newItemArray(int size) {
            return new BadgeItem[size];
        }

        @Override
        public BadgeItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public BadgeItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
