/*
 * Snapshot of a match's id, the home and away scores of each kind, status, read-only flag and
 * kick-off, copied from a MatchDetail or a Match, together with the UTC time of the copy as
 * lastRefresh. Setters then change only the snapshot's own fields. isFinished compares kick-off
 * plus 105 minutes with the current UTC time, so it needs kickOff set.
 */
package com.talnetra.android.model2;

import com.talnetra.android.model.Match;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Snapshot built from either a MatchDetail or a Match. Later changes to the source object are not
 * reflected here.
 */
public class MatchState
{
   private Integer id;
   private Integer homeScore;
   private Integer homeExtraScore;

   private Integer homePenaltyScore;
   private Integer awayScore;
   private Integer awayExtraScore;

   private Integer awayPenaltyScore;

   private DateTime kickOff;
   /**
    * Each constructor reads the clock itself. setLastRefresh overwrites the value with any
    * DateTime, null included, and does not check that it moves forward.
    */
   private DateTime lastRefresh;

   private Integer status;
   private Boolean readOnly;

   public MatchState(MatchDetail match)
   {
      id = match.getId();
      homeScore = match.getHomeScore();
      homeExtraScore = match.getHomeExtraScore();

      homePenaltyScore = match.getHomePenaltyScore();
      awayScore = match.getAwayScore();
      awayExtraScore = match.getAwayExtraScore();

      awayPenaltyScore = match.getAwayPenaltyScore();
      status = match.getStatus();

      readOnly = match.isReadOnly();
      kickOff = match.getKickOff();
      // Both constructors start lastRefresh from the same DateTime.now(DateTimeZone.UTC) value.
      // setLastRefresh can replace it afterwards.
      lastRefresh = DateTime.now(DateTimeZone.UTC);
   }

   /**
    * Copies the same fields as the MatchDetail constructor, read through Match's getters of the
    * same names.
    */
   public MatchState(Match match)
   {
      id = match.getId();
      homeScore = match.getHomeScore();
      homeExtraScore = match.getHomeExtraScore();

      homePenaltyScore = match.getHomePenaltyScore();
      awayScore = match.getAwayScore();
      awayExtraScore = match.getAwayExtraScore();

      awayPenaltyScore = match.getAwayPenaltyScore();
      status = match.getStatus();

      readOnly = match.isReadOnly();
      kickOff = match.getKickOff();
      lastRefresh = DateTime.now(DateTimeZone.UTC);
   }

   public Integer getId()
   {
      return id;
   }

   public void setReadOnly(Boolean readOnly)
   {
      this.readOnly = readOnly;
   }

   public void setHomeScore(Integer homeScore)
   {
      this.homeScore = homeScore;
   }

   public void setLastRefresh(DateTime lastRefresh)
   {
      this.lastRefresh = lastRefresh;
   }

   public Integer getHomeScore()
   {
      return homeScore;
   }

   public void setHomeExtraScore(Integer homeExtraScore)
   {
      this.homeExtraScore = homeExtraScore;
   }

   public Integer getHomeExtraScore()
   {
      return homeExtraScore;
   }

   public void setHomePenaltyScore(Integer homePenaltyScore)
   {
      this.homePenaltyScore = homePenaltyScore;
   }

   public Integer getHomePenaltyScore()
   {
      return homePenaltyScore;
   }

   public void setAwayScore(Integer awayScore)
   {
      this.awayScore = awayScore;
   }

   public Integer getAwayScore()
   {
      return awayScore;
   }

   public void setAwayExtraScore(Integer awayExtraScore)
   {
      this.awayExtraScore = awayExtraScore;
   }

   public Integer getAwayExtraScore()
   {
      return awayExtraScore;
   }

   public void setAwayPenaltyScore(Integer awayPenaltyScore)
   {
      this.awayPenaltyScore = awayPenaltyScore;
   }

   public Integer getAwayPenaltyScore()
   {
      return awayPenaltyScore;
   }

   public void setStatus(Integer status)
   {
      this.status = status;
   }

   public Integer getStatus()
   {
      return status;
   }

   /**
    * May be null when the source's isReadOnly gave null; unboxing it then throws.
    */
   public Boolean isReadOnly()
   {
      return readOnly;
   }

   public DateTime getKickOff()
   {
      return kickOff;
   }

   public DateTime getLastRefresh()
   {
      return lastRefresh;
   }

   /**
    * True once the 105 minutes after kick-off (the window Match.isInProgress uses) are over.
    */
   public boolean isFinished()
   {
      // Example: kick-off at 18:00 UTC gives 19:45. At 19:44 this is false and at 19:46 it is
      // true; at exactly 19:45 isBefore is false, so the result is still false. A null kickOff
      // makes this throw NullPointerException.
      return kickOff.plusMinutes(105).isBefore(DateTime.now(DateTimeZone.UTC));
   }
}
