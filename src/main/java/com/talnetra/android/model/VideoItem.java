/*
 * Video entry backed by JsonObjectModel that adds a fixed numeric type id and a Parcel creator.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Video model item.
 */
public class VideoItem extends JsonObjectModel {

    public VideoItem(Parcel in) {
        // Reads one string from the Parcel and gives it to the base class's String constructor.
        super(in.readString());
    }

    public VideoItem(JSONObject object) {
        super(object);
    }

    @Override
    public int getTypeId() {
        return 10008;
    }

    public static final Parcelable.Creator<VideoItem> CREATOR =
            new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        @Override
        public VideoItem[] newArray(int i) {
            return new VideoItem[i];
        }
    };
}
