/*
 * Wraps one JSON object as a list item. It is built either from a JSONObject or from a parcel
 * whose first value is a string, and CREATOR rebuilds it from a parcel.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * One fan of the fans ranking, read as JSON by FanRankHolder.
 */
public class ClubRankItem extends JsonObjectModel {

    /**
     * Reads one string and passes it to the JsonObjectModel string constructor.
     */
    public ClubRankItem(Parcel in) {
        super(in.readString());
    }

    public ClubRankItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getTypeId() {
        return 10045;
    }

    public static final Creator<ClubRankItem> CREATOR = new Creator<ClubRankItem>() {
        @Override
        public ClubRankItem createFromParcel(Parcel in) {
            return new ClubRankItem(in);
        }

        @Override
        public ClubRankItem[] newArray(int size) {
            return new ClubRankItem[size];
        }
    };
}
