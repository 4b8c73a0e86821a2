package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no state. Nothing is written to the parcel and EmptyItem2(Parcel) reads nothing, so the
 * two must stay in step.
 */
public class EmptyItem2 extends BaseItem {

  public EmptyItem2() {
  }

  @Override
  public int getTypeId() {
    return 4;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  public static final Parcelable.Creator<EmptyItem2> CREATOR =
      new Parcelable.Creator<EmptyItem2>() {
        public EmptyItem2 createFromParcel(Parcel in) {
          return new EmptyItem2(in);
        }

        public EmptyItem2[] newArray(int size) {
          return new EmptyItem2[size];
        }
      };

  public EmptyItem2(Parcel in) {
  }
}
