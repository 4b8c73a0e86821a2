/*
 * Holds a Joda LocalDate in dateTime and parcels it through Java serialization, exactly as
 * DateItem does, but reports a different fixed type id.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Zoned date time model item.
 */
public class ZonedDateItem extends BaseItem {

    /**
     * A LocalDate carries no time of day and no zone, so only the year, month and day are kept.
     */
    private org.joda.time.LocalDate dateTime;

    /**
     * Read back through Java serialization and cast to org.joda.time.LocalDate. The parcel must hold the object
     * writeToParcel serialized.
     */
    public ZonedDateItem(Parcel in) {
        dateTime = (org.joda.time.LocalDate) in.readSerializable();
    }

    public ZonedDateItem(org.joda.time.LocalDate dateTime) {
        this.dateTime = dateTime;
    }

    public org.joda.time.LocalDate getDateTime() {
        return dateTime;
    }

    @Override
    public int getTypeId() {
        return 10002;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The object is serialized whole, and a null value round-trips as null. The constructor's
        // cast requires a LocalDate to come back.
        parcel.writeSerializable(dateTime);
    }

    public static final Parcelable.Creator<ZonedDateItem> CREATOR =
            new Parcelable.Creator<ZonedDateItem>() {
        @Override
        public ZonedDateItem createFromParcel(Parcel parcel) {
            return new ZonedDateItem(parcel);
        }

        @Override
        public ZonedDateItem[] newArray(int i) {
            return new ZonedDateItem[i];
        }
    };
}
