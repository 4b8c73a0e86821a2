/*
 * Holds one answer: its id, text, creator id, name and picture path, and a date string. It can be
 * built empty and filled through setters, built from a JSON object with the keys id, content,
 * cb_id, cb_name, cb_picture and date, or built from a Parcel. A JSON key that is missing or of
 * the wrong type ends parsing at that key. The error is sent to the analytics tracker as a fatal
 * exception and is not rethrown. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.talnetra.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.talnetra.android.support.AnalyticsTrackerHolder;

/**
 * Comment model item.
 */
public class Answer extends BaseItem {

    private int answerId;
    private String content;
    private String creatorName;
    private int creatorId;
    private String creatorPicture;
    private String date;

    /**
     * Leaves every field at its default, 0 or null. Post uses it and fills the object through the
     * setters, which cover the id, content, creator id and creator name but not the picture or
     * date.
     */
    public Answer() {

    }

    public Answer(Context context, JSONObject answer) {
        try {
            answerId = answer.getInt("id");
            content = answer.getString("content");
            creatorId = answer.getInt("cb_id");
            creatorName = answer.getString("cb_name");
            creatorPicture = answer.getString("cb_picture");
            date = answer.getString("date");
        } catch (JSONException e) {
            AnalyticsTrackerHolder.getTracker(context)
                    .send(new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder()
                            .setDescription(new com.google.android.gms.analytics.StandardExceptionParser(context, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(true)
                            .build());
        }
    }

    public Answer(Parcel in) {
        answerId = in.readInt();
        content = in.readString();
        creatorName = in.readString();
        // creatorName is read before creatorId, matching writeToParcel rather than the declaration
        // order. Swapping the order on either side would misread every later field.
        creatorId = in.readInt();
        creatorPicture = in.readString();
        date = in.readString();
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getTypeId() {
        return 10040;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getContent() {
        return content;
    }

    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getCreatorPictureUrl() {
        // Prepends a fixed media host to the stored path. If creatorPicture is null, the result
        // ends in the text null instead of being null.
        return "https://media.example" + creatorPicture;
    }

    public String getDate() {
        return date;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(answerId);
        dest.writeString(content);
        dest.writeString(creatorName);
        dest.writeInt(creatorId);
        dest.writeString(creatorPicture);
        dest.writeString(date);
    }

    public static final Parcelable.Creator<Answer> CREATOR
            = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
