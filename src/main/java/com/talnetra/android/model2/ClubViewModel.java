package com.talnetra.android.model2;

import com.talnetra.android.model.Match;

import org.a.a.b_2;
import org.a.a.f_2;

/**
 * Snapshot built from either a ClubDetail or a Match. Later changes to the source object are not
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

   private b_2 location;
   private b_2 origin;

   private Integer level;
   private Boolean member;

   /**
    * The argument is dereferenced at once, so passing null throws NullPointerException.
    */
   public ClubViewModel(ClubDetail club)
   {
      id = club.getId();
      score = club.getMinAge();
      rank = club.getMaxAge();

      postCount = club.getMemberLimit();
      photoCount = club.getMemberCount();
      eventCount = club.getPostCount();

      memberCount = club.getEventCount();
      level = club.getPhotoCount();

      member = club.isOpen();
      location = club.getLocation();
      // Both constructors start origin from the same b_2.a(f_2.a) value. setOrigin can replace it
      // afterwards.
      origin = b_2.a(f_2.a);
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
      origin = b_2.a(f_2.a);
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

   public void setOrigin(b_2 origin)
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

   public b_2 getLocation()
   {
      return location;
   }

   public b_2 getOrigin()
   {
      return origin;
   }
}
