/*
 * Row model holding one season string for the block-item view type, read from the JSON field
 * "season" or from a Parcel as a single string. When the field is missing, the exception is sent
 * to analytics as fatal and season stays null rather than the constructor throwing. writeToParcel
 * and the Parcel constructor each handle just that one string, in matching order.
 */
package com.talnetra.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.support.AnalyticsTrackerHolder;

public class SeasonItem extends BaseItem {
    private String season;

    public SeasonItem(Context context, JSONObject json) {
        try {
            this.season = json.getString("season");
        } catch (JSONException e) {
            AnalyticsTrackerHolder.getTracker(context)
                    .send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(context, null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(true)
                    .build());

        }
    }

    public SeasonItem(Parcel in) {
        // A null season written by writeToParcel reads back as null.
        this.season = in.readString();
    }

    public String getSeason() {
        return season;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_BLOCKITEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.season);
    }

    public static final Parcelable.Creator<SeasonItem> CREATOR = new Parcelable.Creator<SeasonItem>() {
        public SeasonItem readItem(Parcel in) {
            return new SeasonItem(in);
        }

        public SeasonItem[] newItemArray(int size) {
            return new SeasonItem[size];
        }

        @Override
        public SeasonItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public SeasonItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
