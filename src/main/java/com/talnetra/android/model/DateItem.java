/*
 * Wraps a Joda LocalDate as a BaseItem and moves it through a Parcel using Java serialization.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Date model item.
 */
public class DateItem extends BaseItem {

    private org.joda.time.LocalDate date;

    /**
     * Read back through Java serialization and cast to org.joda.time.LocalDate. The parcel must hold the object
     * writeToParcel serialized.
     */
    public DateItem(Parcel in) {
        date = (org.joda.time.LocalDate) in.readSerializable();
    }

    public DateItem(org.joda.time.LocalDate date) {
        this.date = date;
    }

    public org.joda.time.LocalDate getDate() {
        return date;
    }

    @Override
    public int getTypeId() {
        return 10001;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeSerializable stores the whole LocalDate object. The constructor's cast depends on
        // the value read back being that same type, and a null date is written and read back as
        // null.
        parcel.writeSerializable(date);
    }

    public static final Parcelable.Creator<DateItem> CREATOR =
            new Parcelable.Creator<DateItem>() {
        @Override
        public DateItem createFromParcel(Parcel parcel) {
            return new DateItem(parcel);
        }

        @Override
        public DateItem[] newArray(int i) {
            return new DateItem[i];
        }
    };
}
