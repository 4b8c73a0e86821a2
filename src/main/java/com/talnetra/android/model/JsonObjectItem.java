/*
 * Concrete JsonObjectModel shown with the match-form item type. Its Creator rebuilds an item by
 * reading the JSON text that JsonObjectModel.writeToParcel wrote and reparsing it through the
 * String constructor, so the restored item holds a freshly parsed JSONObject.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import com.talnetra.android.adapter.BaseAdapter;

public class JsonObjectItem extends JsonObjectModel {
  public JsonObjectItem(Parcel in) {
    super(in.readString());
  }

  public JsonObjectItem(JSONObject object) {
    super(object);
  }

  @Override
  public int getTypeId() {
    return BaseAdapter.ITEMTYPE_MATCH_FORM;
  }

  public static final Parcelable.Creator<JsonObjectItem> CREATOR =
      new Parcelable.Creator<JsonObjectItem>() {
        public JsonObjectItem createFromParcel(Parcel in) {
          return new JsonObjectItem(in);
        }

        public JsonObjectItem[] newArray(int size) {
          return new JsonObjectItem[size];
        }
      };
}
