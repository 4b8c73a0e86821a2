/*
 * Link entry backed by JsonObjectModel. It differs from the other JSON-backed items only in the
 * adapter type constant it reports.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Link model item.
 */
public class LinkItem extends JsonObjectModel {

    public LinkItem(Parcel in) {
        // The Parcel holds a single string, which goes straight to the base class's String
        // constructor.
        super(in.readString());
    }

    public LinkItem(JSONObject object) {
        super(object);
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_USER_RESULT;
    }

    public static final Parcelable.Creator<LinkItem> CREATOR =
            new Parcelable.Creator<LinkItem>() {
        @Override
        public LinkItem createFromParcel(Parcel parcel) {
            return new LinkItem(parcel);
        }

        @Override
        public LinkItem[] newArray(int i) {
            return new LinkItem[i];
        }
    };
}
