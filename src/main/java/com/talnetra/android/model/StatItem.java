package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One label/value line of a competition's stats block: a string resource id for the label and
 * the value as text. The parcel holds the int, then the string.
 */
public class StatItem extends BaseItem {
    private int title;
    private String value;

    public StatItem(int title, String value) {
        this.title = title;
        this.value = value;
    }

    public StatItem(Parcel in) {
        this.title = in.readInt();
        this.value = in.readString();
    }

    public int getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int getTypeId() {
        return 10007;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.title);
        out.writeString(this.value);
    }

    public static final Parcelable.Creator<StatItem> CREATOR = new Parcelable.Creator<StatItem>() {
        @Override
        public StatItem createFromParcel(Parcel in) {
            return new StatItem(in);
        }

        @Override
        public StatItem[] newArray(int size) {
            return new StatItem[size];
        }
    };
}
