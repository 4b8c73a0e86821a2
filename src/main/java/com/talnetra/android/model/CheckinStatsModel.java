package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Summary row of a user's check-ins: three counts kept in the order the check-ins tab passes them
 * (countries, venues, check-ins) and handed back in that same order by the three getters, which
 * fill the three numbers of user_checkins_fragment_stats. The parcel holds the three ints.
 */
public class CheckinStatsModel extends BaseItem {
    private int countryCount;
    private int venueCount;
    private int checkinCount;

    public CheckinStatsModel(int countryCount, int venueCount, int checkinCount) {
        this.countryCount = countryCount;
        this.venueCount = venueCount;
        this.checkinCount = checkinCount;
    }

    public CheckinStatsModel(Parcel in) {
        this.countryCount = in.readInt();
        this.venueCount = in.readInt();
        this.checkinCount = in.readInt();
    }

    /**
     * First number of the stats string: the countries count.
     */
    public int getCheckinCount() {
        return countryCount;
    }

    /**
     * Second number: the venues count.
     */
    public int getVenueCount() {
        return venueCount;
    }

    /**
     * Third number: the check-ins, one per match attended.
     */
    public int getMatchCount() {
        return checkinCount;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_CHECKIN_STATS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.countryCount);
        out.writeInt(this.venueCount);
        out.writeInt(this.checkinCount);
    }

    public static final Parcelable.Creator<CheckinStatsModel> CREATOR = new Parcelable.Creator<CheckinStatsModel>() {
        @Override
        public CheckinStatsModel createFromParcel(Parcel in) {
            return new CheckinStatsModel(in);
        }

        @Override
        public CheckinStatsModel[] newArray(int size) {
            return new CheckinStatsModel[size];
        }
    };
}
