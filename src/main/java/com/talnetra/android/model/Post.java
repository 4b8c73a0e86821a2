/*
 * Holds one post: its creator, creation time, text, optional media path, optional tag, like and
 * answer counts, an optional oul id and name, a liked flag and a list of answers. The JSON
 * constructor parses createdAt as a UTC timestamp and builds each Answer from that answer's id,
 * content and creator fields. A JSON error is reported to the analytics tracker as a fatal
 * exception, and fields after the failing key keep their defaults. Parcelling writes the fields in
 * a fixed order, encodes a null oulId as -1, and ends with the answers as a Parcelable array that
 * the Parcel constructor casts back to Answer.
 */
package com.talnetra.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.support.AnalyticsTrackerHolder;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post model item.
 */
public class Post extends BaseItem {

    private int postId;
    private int creatorId;
    private String creatorName;
    private String creatorPicture;
    private org.joda.time.DateTime createdAt;
    private String content;
    private String media;
    private String tagName;
    private int tagId;
    private String tagValue;
    private int likeCount;
    /**
     * Declared as Integer rather than int so that a post without an oul id can hold null. The
     * Parcel form uses -1 for that case.
     */
    private Integer oulId;
    private String oulName;
    private boolean liked;
    private int answerCount;
    /**
     * Created first in both constructors, so the list is never null even when JSON parsing fails
     * early. The JSON path fills it in the order of the answers array.
     */
    private ArrayList<Answer> answers;

    public Post(Context context, JSONObject post) {
        answers = new ArrayList<Answer>();

        try {
            postId = post.getInt("id");
            creatorId = post.getInt("cb_id");
            creatorName = post.getString("cb_name");
            creatorPicture = post.getString("cb_picture");
            content = post.getString("content");
            likeCount = post.getInt("nbLikes");
            // Both oul fields are optional; an absent key leaves null rather than throwing.
            oulId = post.has("oul_id") ? post.getInt("oul_id") : null;
            oulName = post.has("oul_name") ? post.getString("oul_name") : null;
            liked = post.getInt("isLiked") == 1;
            answerCount = post.getInt("nbAnswers");

            if (post.has("media")) {
                media = post.getString("media");
            }

            // The text must follow the pattern yyyy-MM-dd HH:mm:ss and is interpreted as UTC
            // rather than in the device's time zone.
            createdAt = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC).parseDateTime(post.getString("createdAt"));

            // A missing or null tag leaves tagName and tagValue null and tagId 0. When a tag is
            // present, its object must hold t, id and v.
            if (!post.isNull("tag")) {
                JSONObject tag = post.getJSONObject("tag");

                tagName = tag.getString("t");
                tagId = tag.getInt("id");
                tagValue = tag.getString("v");
            }

            // answers

            JSONArray answersArray = post.getJSONArray("answers");
            JSONObject answerObject;
            Answer answer;

            // j caches the length so it is read only once. Each answer is built through the
            // setters from id, content, cb_id and cb_name only, so its picture path and date stay
            // null.
            for (int i = 0, j = answersArray.length(); i < j; i++) {
                answerObject = answersArray.getJSONObject(i);
                answer = new Answer();
                answer.setAnswerId(answerObject.getInt("id"));
                answer.setContent(answerObject.getString("content"));
                answer.setCreatorId(answerObject.getInt("cb_id"));
                answer.setCreatorName(answerObject.getString("cb_name"));
                answers.add(answer);
            }
        } catch (JSONException e) {
            AnalyticsTrackerHolder.getTracker(context)
                    .send(new com.google.android.gms.analytics.HitBuilders.ExceptionBuilder()
                            .setDescription(new com.google.android.gms.analytics.StandardExceptionParser(context, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(true)
                            .build());
        }
    }

    public Post(Parcel in) {
        postId = in.readInt();
        creatorId = in.readInt();
        creatorName = in.readString();
        creatorPicture = in.readString();
        createdAt = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC)
                .parseDateTime(in.readString());
        content = in.readString();
        media = in.readString();
        tagName = in.readString();
        tagId = in.readInt();
        tagValue = in.readString();
        likeCount = in.readInt();
        // The value is autoboxed to Integer here and is only mapped back to null after the
        // remaining fields have been read.
        oulId = in.readInt();
        oulName = in.readString();
        liked = in.readInt() == 1;
        answerCount = in.readInt();

        // -1 marks a missing oul id
        if (oulId == -1) {
            oulId = null;
        }

        answers = new ArrayList<Answer>();

        // The Answer class loader is passed so the array's elements can be located and rebuilt as
        // Answer through its CREATOR. Each element is then cast to Answer.
        Parcelable[] answersArray = in.readParcelableArray(Answer.class.getClassLoader());

        for (Parcelable answerParcelable : answersArray) {
            answers.add((Answer) answerParcelable);
        }
    }

    public int getPostId() {
        return postId;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public int getTypeId() {
        return BaseAdapter.ITEMTYPE_TIMELINE_COMMENT;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreatorPictureUrl() {
        return "https://media.example" + creatorPicture;
    }

    public org.joda.time.DateTime getCreatedAt() {
        return createdAt;
    }

    public String getContent() {
        return content;
    }

    public String getMediaUrl() {
        // Unlike the picture URL, a missing media path yields null instead of a prefixed string.
        return media == null ? null : "https://media.example" + media;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagValue() {
        return tagValue;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Integer getOulId() {
        return oulId;
    }

    public String getOulName() {
        return oulName;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is copied into a Parcelable array because writeParcelableArray takes an array;
        // the elements keep their list order.
        Parcelable[] answersArray = new Parcelable[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            answersArray[i] = answers.get(i);
        }

        dest.writeInt(postId);
        dest.writeInt(creatorId);
        dest.writeString(creatorName);
        dest.writeString(creatorPicture);
        // Printed with the same pattern the Parcel constructor parses, so seconds are the finest
        // unit kept. The formatter has no zone set, so it prints in createdAt's own zone.
        dest.writeString(org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(createdAt));
        dest.writeString(content);
        dest.writeString(media);
        dest.writeString(tagName);
        dest.writeInt(tagId);
        dest.writeString(tagValue);
        dest.writeInt(likeCount);
        dest.writeInt(oulId == null ? -1 : oulId);
        dest.writeString(oulName);
        dest.writeInt(liked ? 1 : 0);
        dest.writeInt(answerCount);
        dest.writeParcelableArray(answersArray, 0);
    }

    public static final Parcelable.Creator<Post> CREATOR
            = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
