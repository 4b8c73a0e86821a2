/*
 * Plain holder of one match's data: team ids, names and logos, the plain, extra and penalty score
 * of each side, status, kick-off with separate date and hour strings, venue with coordinates and
 * map zoom, and two flags. Every setter stores its argument as given and every getter returns the
 * stored value, with no checks or derived fields. All fields are boxed, so anything never set
 * reads as null. MatchState(MatchDetail) copies the id, the six scores, status, readOnly and
 * kickOff out of it.
 */
package com.talnetra.android.model2;

import org.joda.time.DateTime;

public class MatchDetail
{
   /**
    * Null until setId is called; MatchState takes its id from here.
    */
   private Integer id;
   private String homeName;
   private String awayName;
   private String homeLogo;
   private String awayLogo;

   /**
    * Nothing here keeps homeScore at or below homeExtraScore. Readers comparing the two must
    * handle nulls and either order.
    */
   private Integer homeScore;
   private Integer homeExtraScore;

   /**
    * homePenaltyScore and awayScore are stored as given. Neither is checked against the other,
    * so any pair is stored as is.
    */
   private Integer homePenaltyScore;
   private Integer awayScore;

   /**
    * These three accept any Integer, including negative values or null.
    */
   private Integer awayExtraScore;
   private Integer awayPenaltyScore;
   private Integer status;

   /**
    * Stored as given; no zoom range is checked here.
    */
   private Integer mapZoom;

   /**
    * kickOff and the latitude/longitude pair are stored separately. Setting one leaves the other
    * unchanged.
    */
   private DateTime kickOff;
   /**
    * date and hour are free strings with no link to kickOff: setting kickOff leaves them
    * unchanged, and setting them leaves kickOff unchanged.
    */
   private String date;
   private String hour;

   /**
    * awayId and homeId are independent values. Neither setter recomputes the other.
    */
   private Integer awayId;
   private Integer homeId;

   /**
    * latitude and longitude have separate setters, so a reader building a position should check
    * each one for null.
    */
   private Double latitude;
   private Double longitude;
   /**
    * venueId is kept as a raw Integer, and no fixed set of values is enforced here.
    */
   private Integer venueId;

   private String venue;
   private String competition;

   /**
    * Boolean, not boolean: an unset flag reads as null, and unboxing it in an if or a ! expression
    * throws NullPointerException.
    */
   private Boolean readOnly;
   private Boolean rankable;

   public Integer getId()
   {
      return id;
   }

   public void setRankable(Boolean rankable)
   {
      this.rankable = rankable;
   }

   public void setLatitude(Double latitude)
   {
      this.latitude = latitude;
   }

   public void setId(Integer id)
   {
      this.id = id;
   }

   public void setHomeName(String homeName)
   {
      this.homeName = homeName;
   }

   public void setKickOff(DateTime kickOff)
   {
      this.kickOff = kickOff;
   }

   public Integer getHomeId()
   {
      return homeId;
   }

   public void setReadOnly(Boolean readOnly)
   {
      this.readOnly = readOnly;
   }

   public void setLongitude(Double longitude)
   {
      this.longitude = longitude;
   }

   public void setHomeId(Integer homeId)
   {
      this.homeId = homeId;
   }

   public void setHomeLogo(String homeLogo)
   {
      this.homeLogo = homeLogo;
   }

   public Integer getAwayId()
   {
      return awayId;
   }

   public void setAwayId(Integer awayId)
   {
      this.awayId = awayId;
   }

   public void setAwayName(String awayName)
   {
      this.awayName = awayName;
   }

   public String getHomeName()
   {
      return homeName;
   }

   /**
    * Takes any Integer, null included; no other score field is touched.
    */
   public void setHomeScore(Integer homeScore)
   {
      this.homeScore = homeScore;
   }

   public void setAwayLogo(String awayLogo)
   {
      this.awayLogo = awayLogo;
   }

   public String getHomeLogo()
   {
      return homeLogo;
   }

   public void setHomeExtraScore(Integer homeExtraScore)
   {
      this.homeExtraScore = homeExtraScore;
   }

   public void setDate(String date)
   {
      this.date = date;
   }

   public String getAwayName()
   {
      return awayName;
   }

   public void setHomePenaltyScore(Integer homePenaltyScore)
   {
      this.homePenaltyScore = homePenaltyScore;
   }

   public void setHour(String hour)
   {
      this.hour = hour;
   }

   public String getAwayLogo()
   {
      return awayLogo;
   }

   public void setAwayScore(Integer awayScore)
   {
      this.awayScore = awayScore;
   }

   public void setVenue(String venue)
   {
      this.venue = venue;
   }

   /**
    * MatchState(MatchDetail) copies this reference and its isFinished calls plusMinutes on it, so
    * a detail turned into a state needs kickOff set first.
    */
   public DateTime getKickOff()
   {
      return kickOff;
   }

   public void setAwayExtraScore(Integer awayExtraScore)
   {
      this.awayExtraScore = awayExtraScore;
   }

   public void setCompetition(String competition)
   {
      this.competition = competition;
   }

   public String getDate()
   {
      return date;
   }

   public void setAwayPenaltyScore(Integer awayPenaltyScore)
   {
      this.awayPenaltyScore = awayPenaltyScore;
   }

   public String getHour()
   {
      return hour;
   }

   public void setStatus(Integer status)
   {
      this.status = status;
   }

   /**
    * Returns null when setHomeScore was never called; assigning the result to an int then throws.
    */
   public Integer getHomeScore()
   {
      return homeScore;
   }

   public void setMapZoom(Integer mapZoom)
   {
      this.mapZoom = mapZoom;
   }

   public Integer getHomeExtraScore()
   {
      return homeExtraScore;
   }

   public void setVenueId(Integer venueId)
   {
      this.venueId = venueId;
   }

   public Integer getHomePenaltyScore()
   {
      return homePenaltyScore;
   }

   public Integer getAwayScore()
   {
      return awayScore;
   }

   public Integer getAwayExtraScore()
   {
      return awayExtraScore;
   }

   public Integer getAwayPenaltyScore()
   {
      return awayPenaltyScore;
   }

   public Integer getStatus()
   {
      return status;
   }

   public Double getLatitude()
   {
      return latitude;
   }

   public Double getLongitude()
   {
      return longitude;
   }

   public Integer getMapZoom()
   {
      return mapZoom;
   }

   public Integer getVenueId()
   {
      return venueId;
   }

   public String getVenue()
   {
      return venue;
   }

   public String getCompetition()
   {
      return competition;
   }

   public Boolean isRankable()
   {
      return rankable;
   }

   /**
    * May return null; MatchState(MatchDetail) copies the value, so the snapshot's isReadOnly is
    * then null too.
    */
   public Boolean isReadOnly()
   {
      return readOnly;
   }
}
