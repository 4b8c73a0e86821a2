/*
 * Holds one int, the string resource id that CompetitionStatsFragment picks for a section heading
 * (Total, Team, Home or Away), and getName returns it unchanged. The parcel writes and reads that
 * single int in the same order.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Section title of the competition stats list, held as a string resource id; the parcel holds
 * just that int.
 */
public class NameItem extends BaseItem {
    private int name;

    public NameItem(int name) {
        this.name = name;
    }

    public NameItem(Parcel in) {
        this.name = in.readInt();
    }

    public int getName() {
        return name;
    }

    @Override
    public int getTypeId() {
        // This fixed type id differs from ClubStatItem's 10036, the type of the club rows listed
        // under each heading.
        return 10037;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.name);
    }

    public static final Parcelable.Creator<NameItem> CREATOR = new Parcelable.Creator<NameItem>() {
        @Override
        public NameItem createFromParcel(Parcel in) {
            return new NameItem(in);
        }

        @Override
        public NameItem[] newArray(int size) {
            return new NameItem[size];
        }
    };
}
