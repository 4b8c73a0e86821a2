/*
 * Rich text entry backed by JsonObjectModel. It supplies a type constant taken from BaseAdapter
 * and a Parcel creator.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Rich text model item.
 */
public class RichTextItem extends JsonObjectModel {

    public RichTextItem(Parcel in) {
        // The whole Parcel payload is one string, passed as is to the base class's String
        // constructor.
        super(in.readString());
    }

    public RichTextItem(JSONObject object) {
        super(object);
    }

    @Override
    public int getTypeId() {
        // Uses BaseAdapter's venue check-in constant as its type id.
        return BaseAdapter.ITEMTYPE_VENUE_CHECKIN;
    }

    public static final Parcelable.Creator<RichTextItem> CREATOR =
            new Parcelable.Creator<RichTextItem>() {
                @Override
                public RichTextItem createFromParcel(Parcel parcel) {
                    return new RichTextItem(parcel);
                }

                @Override
                public RichTextItem[] newArray(int i) {
                    return new RichTextItem[i];
                }
            };
}
