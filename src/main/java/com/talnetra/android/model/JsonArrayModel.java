/*
 * Base for items backed by a JSONArray, parceled as the array's JSON text. Subclasses supply
 * getTypeId and a Creator that passes that text back to the String constructor.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayModel extends BaseItem {
  private JSONArray array;

  public JSONArray getArray() {
    return array;
  }

  public JsonArrayModel(String jsonString) {
    // Malformed text is swallowed, leaving array null.
    try {
      this.array = new JSONArray(jsonString);
    } catch (JSONException e) {
      // ignore
    }
  }

  public JsonArrayModel(JSONArray array) {
    this.array = array;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(array.toString());
  }
}
