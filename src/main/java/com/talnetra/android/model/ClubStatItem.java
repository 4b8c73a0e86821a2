package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One club row of a competition stat ranking, parsed from an entry of
 * stats["&lt;section&gt;_&lt;code&gt;"]: "clubId" int, "statKey" string, "played" int and
 * "statValue" int. The rank and the club name are set afterwards by the list.
 */
public class ClubStatItem extends BaseItem {
    private int clubId;
    private String statKey;
    private int played;
    private int statValue;
    private int rank;
    private String name;

    /**
     * A missing key throws, so the caller stops at that entry.
     */
    public ClubStatItem(JSONObject json) throws JSONException {
        this.clubId = json.getInt("clubId");
        this.statKey = json.getString("statKey");
        this.played = json.getInt("played");
        this.statValue = json.getInt("statValue");
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public ClubStatItem(Parcel in) {
        this.clubId = in.readInt();
        this.statKey = in.readString();
        this.played = in.readInt();
        this.statValue = in.readInt();
        this.rank = in.readInt();
        this.name = in.readString();
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClubId() {
        return clubId;
    }

    public String getStatKey() {
        return statKey;
    }

    /**
     * The rank given by setRank.
     */
    public int getPosition() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getPlayed() {
        return played;
    }

    public int getStatValue() {
        return statValue;
    }

    /**
     * The club id, the same value as getClubId.
     */
    public int getId() {
        return clubId;
    }

    @Override
    public int getTypeId() {
        return 10036;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.clubId);
        out.writeString(this.statKey);
        out.writeInt(this.played);
        out.writeInt(this.statValue);
        out.writeInt(this.rank);
        out.writeString(this.name);
    }

    public static final Parcelable.Creator<ClubStatItem> CREATOR = new Parcelable.Creator<ClubStatItem>() {
        @Override
        public ClubStatItem createFromParcel(Parcel in) {
            return new ClubStatItem(in);
        }

        @Override
        public ClubStatItem[] newArray(int size) {
            return new ClubStatItem[size];
        }
    };
}
