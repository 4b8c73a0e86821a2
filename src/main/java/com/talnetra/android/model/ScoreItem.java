/*
 * Chart row model over a JSONArray of inner arrays. The first element of each inner array is
 * summed into total and compared into maximum when the item is built. Parceling writes only the
 * JSON text, and the private Parcel constructor parses it and recalculates, so the derived values
 * are rebuilt rather than stored.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

import com.talnetra.android.adapter.BaseAdapter;

public class ScoreItem extends BaseItem {
    private JSONArray values;
    private int total;
    private float maximum;

    private ScoreItem(Parcel in) {
        // If the text does not parse, values stays null and recalculate is never reached, leaving
        // total and maximum at 0.
        try {
            this.values = new JSONArray(in.readString());
            recalculate();
        } catch (JSONException ex) {

        }
    }

    public ScoreItem(JSONArray values) {
        this.values = values;
        recalculate();
    }

    /**
     * Example: [[3, a], [5, b], [1, c]] gives total 9 and maximum 5. maximum starts at 0, so an
     * empty or all-negative array leaves it 0. An entry that is not an array, or lacks an int at
     * index 0, stops the loop, and the sums keep what was added before it.
     */
    private void recalculate() {
        // calculate the total and the maximum
        this.total = 0;
        this.maximum = 0;

        try {
            int count = values.length();
            for (int i = 0; i < count; i++) {
                total += values.getJSONArray(i).getInt(0);

                if (values.getJSONArray(i).getInt(0) > maximum) {
                    maximum = values.getJSONArray(i).getInt(0);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public JSONArray getValues() {
        return values;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_MATCH_TWEETSCHART;
    }

    public int getTotal() {
        return total;
    }

    public float getMaximum() {
        return maximum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.values.toString());
    }

    public static final Parcelable.Creator<ScoreItem> CREATOR = new Parcelable.Creator<ScoreItem>() {
        public ScoreItem readItem(Parcel in) {
            return new ScoreItem(in);
        }

        public ScoreItem[] newItemArray(int size) {
            return new ScoreItem[size];
        }

        @Override
        public ScoreItem createFromParcel(Parcel in) {
            return readItem(in);
        }

        @Override
        public ScoreItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
