package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Competition chooser row (ITEMTYPE_CLUB_GROUPS). Carries no data: the row reads the selection from its fragment.
 */
public class CompetitionChooserItem extends BaseItem {

    public CompetitionChooserItem() {

    }

    /**
     * Nothing is parcelled, so this reads nothing.
     */
    public CompetitionChooserItem(Parcel in) {

    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_CLUB_GROUPS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    public static final Parcelable.Creator<CompetitionChooserItem> CREATOR = new Parcelable.Creator<CompetitionChooserItem>() {
        @Override
        public CompetitionChooserItem createFromParcel(Parcel in) {
            return new CompetitionChooserItem(in);
        }

        @Override
        public CompetitionChooserItem[] newArray(int size) {
            return new CompetitionChooserItem[size];
        }
    };
}
