/*
 * Image entry whose data lives in the JsonObjectModel base class. It adds only its type id and a
 * Parcel creator.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Image model item.
 */
public class ImageItem extends JsonObjectModel {

    public ImageItem(Parcel in) {
        // Reads one string from the Parcel and hands it to the base class's String constructor;
        // nothing else is read.
        super(in.readString());
    }

    public ImageItem(JSONObject object) {
        super(object);
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_USER_RESULTS_STATS;
    }

    public static final Parcelable.Creator<ImageItem> CREATOR =
            new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel parcel) {
            return new ImageItem(parcel);
        }

        @Override
        public ImageItem[] newArray(int i) {
            return new ImageItem[i];
        }
    };
}
