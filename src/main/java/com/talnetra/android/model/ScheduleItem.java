package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Start and end values with an active flag and a label, parcelled in field order.
 */
public class ScheduleItem extends BaseItem {
    private int startValue;
    private int endValue;
    private boolean active;
    private String label;

    public ScheduleItem(int startValue, int endValue, boolean active, String label) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.active = active;
        this.label = label;
    }

    /**
     * The order must match writeToParcel. active is stored as 1 or 0; any other int reads as
     * false.
     */
    public ScheduleItem(Parcel in) {
        this.startValue = in.readInt();
        this.endValue = in.readInt();
        this.active = in.readInt() == 1;
        this.label = in.readString();
    }

    public int getStartValue() {
        return startValue;
    }

    @Override
    public int getTypeId() {
        return 10047;
    }

    public int getEndValue() {
        return endValue;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.startValue);
        out.writeInt(this.endValue);
        out.writeInt(this.active ? 1 : 0);
        // label may be null; writeString and readString carry null through.
        out.writeString(this.label);
    }

    public static final Parcelable.Creator<ScheduleItem> CREATOR = new Parcelable.Creator<ScheduleItem>() {
        public ScheduleItem readItem(Parcel in) {
            return new ScheduleItem(in);
        }

        public ScheduleItem[] newItemArray(int size) {
            return new ScheduleItem[size];
        }

        @Override
        public ScheduleItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public ScheduleItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
