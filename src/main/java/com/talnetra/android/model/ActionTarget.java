/*
 * Builds a list item from a JSON object with the keys "i", "n", "target" and "targetId", and
 * passes it between Android components as a Parcelable. The JSON constructor and the Parcel
 * constructor fill the same four fields. writeToParcel writes them in the order the Parcel
 * constructor reads them back, so the two must change together.
 */
package com.talnetra.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.support.AnalyticsTrackerHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action target item parsed from a JSON object.
 */
public class ActionTarget extends BaseItem {
  private int id;
  private String name;
  private String target;
  private int targetId;

  public ActionTarget(Context context, JSONObject obj) {
    // A missing or mistyped key stops parsing at that key. Fields assigned before it keep their
    // values, later ones stay null or 0, and the exception is sent to the analytics tracker as a
    // fatal hit instead of being thrown to the caller.
    try {
      id = obj.getInt("i");
      name = obj.getString("n");
      target = obj.getString("target");
      targetId = obj.getInt("targetId");
    } catch (JSONException e) {
      AnalyticsTrackerHolder.getTracker(context).send(
          new HitBuilders.ExceptionBuilder().setDescription(
              new StandardExceptionParser(context, null).getDescription(Thread.currentThread().getName(), e))
              .setFatal(true).build());
    }
  }

  public String getName4() {
    return name;
  }

  @Override
  public int getTypeId() {
    return BaseAdapter.ITEMTYPE_CLUB_GROUP;
  }

  public String getTarget() {
    return target;
  }

  public int getTargetId() {
    return targetId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(target);
    dest.writeInt(targetId);
  }

  public static final Parcelable.Creator<ActionTarget> CREATOR =
      new Parcelable.Creator<ActionTarget>() {
        public ActionTarget createFromParcel(Parcel in) {
          return new ActionTarget(in);
        }

        public ActionTarget[] newArray(int size) {
          return new ActionTarget[size];
        }
      };

  public ActionTarget(Parcel in) {
    id = in.readInt();
    name = in.readString();
    target = in.readString();
    targetId = in.readInt();
  }
}
