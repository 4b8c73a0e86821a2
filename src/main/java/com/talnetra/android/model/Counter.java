/*
 * Holds a single int that is shown with the adapter's header item type and is parceled as that one
 * int. A new Counter starts at 0 until setValue is called. The Parcel constructor restores the
 * value that writeToParcel wrote.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

public class Counter extends BaseItem {

  public Counter() {
  }

  private int value;

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  @Override
  public int getTypeId() {
    return BaseAdapter.ITEMTYPE_HEADER;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(value);
  }

  public static final Parcelable.Creator<Counter> CREATOR =
      new Parcelable.Creator<Counter>() {
        public Counter createFromParcel(Parcel in) {
          return new Counter(in);
        }

        public Counter[] newArray(int size) {
          return new Counter[size];
        }
      };

  public Counter(Parcel in) {
    value = in.readInt();
  }
}
