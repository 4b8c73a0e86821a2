/*
 * Holds one address with its numeric id, address text, and country name and ISO code, built either
 * from a JSON object or from a Parcel. The JSON constructor reads the keys id, address, coName and
 * coIsoCode. A missing or mistyped key stops parsing at that key and is reported to the analytics
 * tracker as a fatal exception, and the remaining fields keep their defaults. writeToParcel and
 * the Parcel constructor must keep the same field order, and CREATOR connects them to Android's
 * Parcelable machinery.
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
 * Address model item.
 */
public class Address extends BaseItem {

    private int addressId;
    private String address;
    private String countryName;
    private String countryIsoCode;

    public Address(Context context, JSONObject address) {
        // Fields are assigned one at a time. If coName fails, for example, the id and address
        // already read are kept, while countryName and countryIsoCode stay null.
        try {
            addressId = address.getInt("id");
            this.address = address.getString("address");
            countryName = address.getString("coName");
            countryIsoCode = address.getString("coIsoCode");
        } catch (JSONException e) {
            // The exception is only reported, not rethrown, so the caller still receives an
            // Address object when parsing fails.
            AnalyticsTrackerHolder.getTracker(context)
                    .send(new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder()
                            .setDescription(new com.google.android.gms.analytics.StandardExceptionParser(context, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(true)
                            .build());
        }
    }

    /**
     * Reads in the same order writeToParcel writes: id, address, country name, country ISO code.
     */
    public Address(Parcel in) {
        addressId = in.readInt();
        address = in.readString();
        countryName = in.readString();
        countryIsoCode = in.readString();
    }

    public int getAddressId() {
        return addressId;
    }

    @Override
    public int getTypeId() {
        // Returns BaseAdapter's venue type constant rather than a type id of its own.
        return BaseAdapter.ITEMTYPE_VENUE;
    }

    public String getAddress() {
        return address;
    }

    public String getCountryName() {
        return countryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(addressId);
        parcel.writeString(address);
        parcel.writeString(countryName);
        parcel.writeString(countryIsoCode);
    }

    public static final Parcelable.Creator<Address> CREATOR =
            new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel parcel) {
            return new Address(parcel);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
