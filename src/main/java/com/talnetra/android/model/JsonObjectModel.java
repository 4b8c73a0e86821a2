/*
 * Base for items backed by one JSONObject, parceled as its toString() text so that a subclass's
 * Parcel constructor can hand that string back to the String constructor.
 */
package com.talnetra.android.model;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectModel extends BaseItem {
  private JSONObject object;

  public JSONObject getObject() {
    return object;
  }

  public JsonObjectModel(String jsonString) {
    // If the text is not valid JSON, the error is dropped and object stays null.
    try {
      this.object = new JSONObject(jsonString);
    } catch (JSONException e) {
      // ignore
    }
  }

  public JsonObjectModel(JSONObject object) {
    this.object = object;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(object.toString());
  }
}
