/*
 * Editable pair of nullable scores for the score-editor row. The four step methods move one side
 * within 0 to 50 and, once either side is touched, turn a null partner into 0 so both sides hold
 * values. Null travels through a Parcel as -1 and is turned back into null on reading.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

public class RangeItem extends BaseItem  {

    private Integer first;
    private Integer second;

    /**
     * Reads first, then second, the order writeToParcel writes them.
     */
    public RangeItem(Parcel in) {
        this.first = in.readInt();
        this.second = in.readInt();

        // -1 is the parcel's null marker; the step methods never produce -1, so a stepped value
        // cannot be confused with it.
        if (first == -1) {
            first = null;
        }
        if (second == -1) {
            second = null;
        }
    }

    public RangeItem(Integer first, Integer second) {
        this.first = first;
        this.second = second;
    }

    public Integer getFirst() {
        return first;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_MATCH_SCOREEDITOR;
    }

    public void setSecond(Integer second) {
        this.second = second;
    }

    public Integer getSecond() {
        return second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null steps up to 1, and 50 is a ceiling: 49 becomes 50 and 50 stays 50. Values set through
     * setters are not clamped, so 60 steps up to 61.
     */
    private Integer stepUp(Integer value) {
        if (value == null) {
            return 1;
        }
        return value == 50 ? 50 : value + 1;
    }

    /**
     * Null steps down to 0, and 0 is a floor: 1 becomes 0 and 0 stays 0. A setter value of 60
     * steps down to 59.
     */
    private Integer stepDown(Integer value) {
        if (value == null) {
            return 0;
        }
        return value == 0 ? 0 : value - 1;
    }

    /**
     * Example: (null, null) becomes (1, 0), while (3, 4) becomes (4, 4).
     */
    public void incrementFirst() {
        this.first = stepUp(this.first);

        if (this.second == null) {
            this.second = 0;
        }
    }

    public void decrementFirst() {
        this.first = stepDown(this.first);

        if (this.second == null) {
            this.second = 0;
        }
    }

    public void incrementSecond() {
        this.second = stepUp(this.second);

        if (this.first == null) {
            this.first = 0;
        }
    }

    public void decrementSecond() {
        this.second = stepDown(this.second);

        if (this.first == null) {
            this.first = 0;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.first == null ? -1 : this.first);
        out.writeInt(this.second == null ? -1 : this.second);
    }

    public static final Parcelable.Creator<RangeItem> CREATOR = new Parcelable.Creator<RangeItem>() {
        public RangeItem readItem(Parcel in) {
            return new RangeItem(in);
        }

        public RangeItem[] newItemArray(int size) {
            return new RangeItem[size];
        }

        @Override
        public RangeItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public RangeItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
