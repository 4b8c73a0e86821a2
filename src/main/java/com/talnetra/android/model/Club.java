/*
 * Holds one club: its id, logo URL, short and full names, venue and a following flag. It is built
 * from a JSON object or from a Parcel, and writeToParcel writes the fields in the same order the
 * Parcel constructor reads them. Following is the only field with a setter, so it is the only
 * state that can change after construction.
 */
package com.talnetra.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.support.AnalyticsTrackerHolder;

/**
 * Club model item.
 */
public class Club extends BaseItem {

    private int clubId;
    private String logoUrl;
    private String name;
    private String fullName;
    private String venue;
    private boolean following;

    public Club(Context context, JSONObject club) {
        try {
            clubId = club.getInt("id");
            logoUrl = club.getString("logo");
            name = club.getString("name");
            // isNull is true for both an absent key and a JSON null. That makes venue and fullname
            // optional and null when absent, while id, logo, name and following are required.
            venue = club.isNull("venue") ? null : club.getString("venue");
            fullName = club.isNull("fullname") ? null : club.getString("fullname");
            following = club.getBoolean("following");
        } catch (JSONException e) {
            // A missing required key is reported to the analytics tracker as a fatal exception and
            // is not rethrown. Fields after the failing key keep their defaults.
            AnalyticsTrackerHolder.getTracker(context)
                    .send(new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder()
                            .setDescription(new com.google.android.gms.analytics.StandardExceptionParser(context, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(true)
                            .build());
        }
    }

    public Club(Parcel in) {
        clubId = in.readInt();
        logoUrl = in.readString();
        name = in.readString();
        venue = in.readString();
        fullName = in.readString();
        // following travels through the Parcel as an int: 1 means true and any other value means
        // false.
        following = in.readInt() == 1;
    }

    public int getClubId() {
        return clubId;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_CLUB_CLUB;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVenue() {
        return venue;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isFollowing() {
        return following;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(clubId);
        parcel.writeString(logoUrl);
        parcel.writeString(name);
        parcel.writeString(venue);
        parcel.writeString(fullName);
        parcel.writeInt(following ? 1 : 0);
    }

    public static final Parcelable.Creator<Club> CREATOR =
            new Parcelable.Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel parcel) {
            return new Club(parcel);
        }

        @Override
        public Club[] newArray(int i) {
            return new Club[i];
        }
    };
}
