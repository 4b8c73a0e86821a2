/*
 * Row model backed by a JSONObject through JsonObjectModel for the standing view type; CREATOR
 * rebuilds it from a Parcel by reading one string and handing it to the superclass.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

public class TagItem extends JsonObjectModel {

    public TagItem(Parcel in) {
        super(in.readString());
    }

    public TagItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getTypeId() {
        // BadgeItem returns the same type id, so the id alone does not tell these two item kinds
        // apart.
        return BaseAdapter.ITEMTYPE_STANDING;
    }

    public static final Creator<TagItem> CREATOR = new Creator<TagItem>() {

        public TagItem readItem(Parcel in) {
            return new TagItem(in);
        }

        public TagItem[] newItemArray(int size) {
            return new TagItem[size];
        }

        @Override
        public TagItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public TagItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
