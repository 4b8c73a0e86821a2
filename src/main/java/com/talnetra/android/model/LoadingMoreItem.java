package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.adapter.BaseAdapter;

/**
 * Carries no state. Nothing is written to the parcel and LoadingMoreItem(Parcel) reads nothing, so the
 * two must stay in step.
 */
public class LoadingMoreItem extends BaseItem {

  public LoadingMoreItem() {
  }

  @Override
  public int getTypeId() {
    return BaseAdapter.ITEMTYPE_LOADING;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  public static final Parcelable.Creator<LoadingMoreItem> CREATOR =
      new Parcelable.Creator<LoadingMoreItem>() {
        public LoadingMoreItem createFromParcel(Parcel in) {
          return new LoadingMoreItem(in);
        }

        public LoadingMoreItem[] newArray(int size) {
          return new LoadingMoreItem[size];
        }
      };

  public LoadingMoreItem(Parcel in) {
  }
}
