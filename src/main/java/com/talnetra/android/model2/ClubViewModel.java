package com.talnetra.android.model2;

import com.talnetra.android.model.Match;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Snapshot built from either a MatchDetail or a Match. Later changes to the source object are not
 * reflected here.
 */
public class ClubViewModel
{
   private Integer id;
   private Integer score;
   private Integer rank;

   private Integer postCount;
   private Integer photoCount;
   private Integer eventCount;

   private Integer memberCount;

   private DateTime location;
   private DateTime origin;

   private Integer level;
   private Boolean member;

   /**
    * The argument is dereferenced at once, so passing null throws NullPointerException.
    */
   public ClubViewModel(MatchDetail club)
   {
      id = club.getId();
      score = club.getHomeScore();
      rank = club.getHomeExtraScore();

      postCount = club.getHomePenaltyScore();
      photoCount = club.getAwayScore();
      eventCount = club.getAwayExtraScore();

      memberCount = club.getAwayPenaltyScore();
      level = club.getStatus();

      member = club.isReadOnly();
      location = club.getKickOff();
      // Both constructors start origin from the same DateTime.now(DateTimeZone.UTC) value. setOrigin can replace it
      // afterwards.
      origin = DateTime.now(DateTimeZone.UTC);
   }

   /**
    * Same rule as the other constructor: a null match throws NullPointerException on the first
    * getter call.
    */
   public ClubViewModel(Match match)
   {
      id = match.getId();
      score = match.getHomeScore();
      rank = match.getHomeExtraScore();

      postCount = match.getHomePenaltyScore();
      photoCount = match.getAwayScore();
      eventCount = match.getAwayExtraScore();

      memberCount = match.getAwayPenaltyScore();
      level = match.getStatus();

      member = match.isReadOnly();
      location = match.getKickOff();
      origin = DateTime.now(DateTimeZone.UTC);
   }

   /**
    * id has no setter, so it stays as the constructor copied it.
    */
   public Integer getId()
   {
      return id;
   }

   public void setMember(Boolean member)
   {
      this.member = member;
   }

   public void setScore(Integer score)
   {
      this.score = score;
   }

   public void setOrigin(DateTime origin)
   {
      this.origin = origin;
   }

   public Integer getScore()
   {
      return score;
   }

   public void setRank(Integer rank)
   {
      this.rank = rank;
   }

   public Integer getRank()
   {
      return rank;
   }

   public void setPostCount(Integer postCount)
   {
      this.postCount = postCount;
   }

   public Integer getPostCount()
   {
      return postCount;
   }

   public void setPhotoCount(Integer photoCount)
   {
      this.photoCount = photoCount;
   }

   public Integer getPhotoCount()
   {
      return photoCount;
   }

   public void setEventCount(Integer eventCount)
   {
      this.eventCount = eventCount;
   }

   public Integer getEventCount()
   {
      return eventCount;
   }

   public void setMemberCount(Integer memberCount)
   {
      this.memberCount = memberCount;
   }

   public Integer getMemberCount()
   {
      return memberCount;
   }

   public void setLevel(Integer level)
   {
      this.level = level;
   }

   public Integer getLevel()
   {
      return level;
   }

   public Boolean isMember()
   {
      return member;
   }

   public DateTime getLocation()
   {
      return location;
   }

   public DateTime getOrigin()
   {
      return origin;
   }

   /**
    * True once the 105 minutes after kick-off (the window Match.isInProgress uses) are over.
    */
   public boolean isFinished()
   {
      return location.plusMinutes(105).isBefore(DateTime.now(DateTimeZone.UTC));
   }
}
