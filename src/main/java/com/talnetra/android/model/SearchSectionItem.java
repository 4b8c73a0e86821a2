/*
 * Holds one search section header row: a string resource id for its title, a mode int, a collapsed
 * flag and the query text. No setters exist, so the two constructors are the only writers and an
 * instance is fixed once built. writeToParcel and the Parcel constructor form a matched pair, and
 * CREATOR rebuilds the item on the receiving side through readItem.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Search section header: title, search mode, collapsed flag and query, parcelled in field order.
 */
public class SearchSectionItem extends BaseItem {
    private int titleResId;
    private int searchMode;
    private boolean collapsed;
    private String query;

    public SearchSectionItem(int titleResId, int searchMode, boolean collapsed, String query) {
        this.titleResId = titleResId;
        this.searchMode = searchMode;
        this.collapsed = collapsed;
        this.query = query;
    }

    /**
     * The order must match writeToParcel. collapsed is stored as 1 or 0; any other int reads as
     * false.
     */
    public SearchSectionItem(Parcel in) {
        this.titleResId = in.readInt();
        this.searchMode = in.readInt();
        this.collapsed = in.readInt() == 1;
        this.query = in.readString();
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public int getTypeId() {
        // Every instance returns this same id, whatever its searchMode or collapsed value.
        return BaseAdapter.ITEMTYPE_SEARCHSECTION;
    }

    public int getSearchMode() {
        return searchMode;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.titleResId);
        out.writeInt(this.searchMode);
        // The flag travels as an int: true writes 1 and false writes 0, which the == 1 test on
        // read turns back into the same boolean.
        out.writeInt(this.collapsed ? 1 : 0);
        // query may be null; writeString and readString carry null through.
        out.writeString(this.query);
    }

    public static final Parcelable.Creator<SearchSectionItem> CREATOR = new Parcelable.Creator<SearchSectionItem>() {
        public SearchSectionItem readItem(Parcel in) {
            return new SearchSectionItem(in);
        }

        public SearchSectionItem[] newItemArray(int size) {
            return new SearchSectionItem[size];
        }

        @Override
        public SearchSectionItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public SearchSectionItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
