/*
 * Wraps one int as a list item whose type id is the fixed 10040 rather than a BaseAdapter
 * constant, and parcels it as that single int. writeToParcel and the Parcel constructor write and
 * read the int in the same position.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntItem extends BaseItem {
  private int value;

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public IntItem(int value) {
    this.value = value;
  }

  @Override
  public int getTypeId() {
    return 10040;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(value);
  }

  public static final Parcelable.Creator<IntItem> CREATOR =
      new Parcelable.Creator<IntItem>() {
        public IntItem createFromParcel(Parcel in) {
          return new IntItem(in);
        }

        public IntItem[] newArray(int size) {
          return new IntItem[size];
        }
      };

  public IntItem(Parcel in) {
    value = in.readInt();
  }
}
