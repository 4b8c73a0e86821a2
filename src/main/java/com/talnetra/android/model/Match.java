/*
 * Models one match between a home club and an away club, built either from a server JSON object or
 * from a Parcel. Both constructors end by calling parseDates, which derives kickOff, kickOffUtc
 * and endTime from the "datetime" string, and isInProgress compares those against the current UTC
 * time. Status and the six scores are nullable Integers. writeToParcel flattens null to -1 and the
 * Parcel constructor turns -1 back into null, so the two methods must keep the same field order.
 */
package com.talnetra.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.support.AnalyticsTrackerHolder;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Match parsed from a JSON object.
 */
public class Match extends BaseItem {
  private int id;
  private String date;
  /**
   * Raw "yyyy-MM-dd HH:mm:ss" text that parseDates reads as UTC. This string is what gets
   * parceled, so the derived DateTime fields are recomputed after every unparcel rather than
   * stored.
   */
  private String datetime;
  private String competition;
  private Integer status;
  private Integer homeScore;
  private Integer homeExtraScore;
  private Integer homePenaltyScore;
  private Integer awayScore;
  private Integer awayExtraScore;
  private Integer awayPenaltyScore;
  private int homeId;
  private int awayId;
  private String homeName;
  private String awayName;
  private boolean readOnly;
  private boolean following;
  /**
   * A UTC timestamp taken when the match is built from JSON, carried through parcels unchanged via
   * writeSerializable.
   */
  private DateTime homeDateTime;

  private DateTime kickOff;
  private DateTime kickOffUtc;
  private DateTime endTime;

  public Match(Context context, JSONObject mainObj) {
    // Both nested club objects are fetched first, so a missing "clubHome" or "clubAway" aborts
    // before any field is set. Any JSONException leaves the remaining fields at their defaults,
    // skips parseDates, and is sent to analytics as a fatal exception instead of propagating.
    try {
      JSONObject homeObj = mainObj.getJSONObject("clubHome");
      JSONObject awayObj = mainObj.getJSONObject("clubAway");

      this.id = mainObj.getInt("id");
      this.datetime = mainObj.getString("datetime");
      this.date = mainObj.getString("date");
      this.competition = mainObj.getString("compShortName");

      // isNull is true for both an absent key and a JSON null, so either case yields null here
      // instead of a JSONException from getInt; the same holds for the score, "scoreE" and
      // "scoreP" keys below.
      this.status =
          mainObj.isNull("status") ? null : mainObj.getInt("status");

      this.homeScore =
          homeObj.isNull("score") ? null : homeObj.getInt("score");
      this.homeExtraScore =
          homeObj.isNull("scoreE") ? null : homeObj.getInt("scoreE");
      this.homePenaltyScore =
          homeObj.isNull("scoreP") ? null : homeObj.getInt("scoreP");

      this.awayScore =
          awayObj.isNull("score") ? null : awayObj.getInt("score");
      this.awayExtraScore =
          awayObj.isNull("scoreE") ? null : awayObj.getInt("scoreE");
      this.awayPenaltyScore =
          awayObj.isNull("scoreP") ? null : awayObj.getInt("scoreP");

      this.homeId = homeObj.getInt("id");
      this.awayId = awayObj.getInt("id");

      this.homeName = homeObj.getString("name");
      this.awayName = awayObj.getString("name");

      this.readOnly = mainObj.getBoolean("ro");
      this.following = mainObj.getBoolean("following");
      this.homeDateTime = DateTime.now(DateTimeZone.UTC);

      // Must run after datetime is assigned, because it parses that field.
      parseDates();
    } catch (JSONException e) {
      AnalyticsTrackerHolder.getTracker(context).send(
          new HitBuilders.ExceptionBuilder().setDescription(
              new StandardExceptionParser(context, null).getDescription(Thread.currentThread().getName(), e))
              .setFatal(true).build());
    }

  }

  public int getId() {
    return id;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  @Override
  public int getTypeId() {
    return BaseAdapter.ITEMTYPE_CLUB_MATCH;
  }

  public void setHomeScore(Integer homeScore) {
    this.homeScore = homeScore;
  }

  public void setFollowing(boolean following) {
    this.following = following;
  }

  public String getDatetime() {
    return datetime;
  }

  public void setHomeExtraScore(Integer homeExtraScore) {
    this.homeExtraScore = homeExtraScore;
  }

  public String getDate() {
    return date;
  }

  public void setHomePenaltyScore(Integer homePenaltyScore) {
    this.homePenaltyScore = homePenaltyScore;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getCompetition() {
    return competition;
  }

  public void setAwayScore(Integer awayScore) {
    this.awayScore = awayScore;
  }

  public Integer getStatus() {
    return status;
  }

  public void setAwayExtraScore(Integer awayExtraScore) {
    this.awayExtraScore = awayExtraScore;
  }

  public Integer getHomeScore() {
    return homeScore;
  }

  public void setAwayPenaltyScore(Integer awayPenaltyScore) {
    this.awayPenaltyScore = awayPenaltyScore;
  }

  public Integer getHomeExtraScore() {
    return homeExtraScore;
  }

  public Integer getHomePenaltyScore() {
    return homePenaltyScore;
  }

  public Integer getAwayScore() {
    return awayScore;
  }

  public Integer getAwayExtraScore() {
    return awayExtraScore;
  }

  public Integer getAwayPenaltyScore() {
    return awayPenaltyScore;
  }

  public int getHomeId() {
    return homeId;
  }

  public int getAwayId() {
    return awayId;
  }

  public String getHomeName() {
    return homeName;
  }

  public String getAwayName() {
    return awayName;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public boolean isFollowing() {
    return following;
  }

  // Kick-off is parsed from "datetime"; the match is considered to end 105 units later.
  private void parseDates() {
    // A string that does not match the pattern makes parseDateTime throw IllegalArgumentException,
    // which is not a JSONException and so is not caught by the JSON constructor.
    kickOff = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC).parseDateTime(getDatetime());
    // The same instant as kickOff, expressed in the device's default time zone.
    kickOffUtc = kickOff.withZone(DateTimeZone.getDefault());
    endTime = kickOff.plusMinutes(105);
  }

  public DateTime getKickOff() {
    return kickOff;
  }

  public DateTime getKickOffUtc() {
    return kickOffUtc;
  }

  public boolean isInProgress() {
    // Both ends are strict, so at exactly kick-off or exactly endTime the result is false. For
    // example, a 15:00 UTC kick-off gives true only strictly between 15:00 and 16:45 UTC.
    DateTime now = DateTime.now(DateTimeZone.UTC);
    return kickOff.isBefore(now) && now.isBefore(endTime);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(date);
    dest.writeString(datetime);
    dest.writeString(competition);

    // -1 stands for null in the parcel for the status and all six scores. The Parcel constructor
    // reverses this, so a stored -1 reads back as null.
    dest.writeInt(status == null ? -1 : status);
    dest.writeInt(homeScore == null ? -1 : homeScore);
    dest.writeInt(homeExtraScore == null ? -1 : homeExtraScore);
    dest.writeInt(homePenaltyScore == null ? -1 : homePenaltyScore);

    dest.writeInt(awayScore == null ? -1 : awayScore);
    dest.writeInt(awayExtraScore == null ? -1 : awayExtraScore);
    dest.writeInt(awayPenaltyScore == null ? -1 : awayPenaltyScore);

    dest.writeInt(homeId);
    dest.writeInt(awayId);
    dest.writeString(homeName);
    dest.writeString(awayName);
    // Booleans travel as ints, 1 for true and 0 for false; the reader treats only 1 as true.
    dest.writeInt(readOnly ? 1 : 0);
    dest.writeInt(following ? 1 : 0);
    dest.writeSerializable(homeDateTime);
  }

  public static final Parcelable.Creator<Match> CREATOR =
      new Parcelable.Creator<Match>() {
        public Match createFromParcel(Parcel in) {
          return new Match(in);
        }

        public Match[] newArray(int size) {
          return new Match[size];
        }
      };

  /**
   * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side shifts
   * every later value.
   */
  public Match(Parcel in) {
    id = in.readInt();
    date = in.readString();
    datetime = in.readString();
    competition = in.readString();

    // The read ints are autoboxed into the Integer fields here, and the checks below convert any
    // -1 marker back to null.
    status = in.readInt();
    homeScore = in.readInt();
    homeExtraScore = in.readInt();
    homePenaltyScore = in.readInt();

    awayScore = in.readInt();
    awayExtraScore = in.readInt();
    awayPenaltyScore = in.readInt();

    homeId = in.readInt();
    awayId = in.readInt();
    homeName = in.readString();
    awayName = in.readString();
    readOnly = in.readInt() == 1;
    following = in.readInt() == 1;
    homeDateTime = (DateTime) in.readSerializable();

    // -1 marks a missing value in the parcel
    if (status == -1) {
      status = null;
    }

    if (homeScore == -1) {
      homeScore = null;
    }

    if (homeExtraScore == -1) {
      homeExtraScore = null;
    }

    if (homePenaltyScore == -1) {
      homePenaltyScore = null;
    }

    if (awayScore == -1) {
      awayScore = null;
    }

    if (awayExtraScore == -1) {
      awayExtraScore = null;
    }

    if (awayPenaltyScore == -1) {
      awayPenaltyScore = null;
    }

    // Recomputes kickOff, kickOffUtc and endTime, which the parcel does not carry.
    parseDates();
  }
}
