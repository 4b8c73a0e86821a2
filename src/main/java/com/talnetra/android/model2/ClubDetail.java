package com.talnetra.android.model2;

import org.joda.time.DateTime;

/**
 * Plain data holder whose setters store values as given, with no checks and no derived fields.
 * Every field reads null until it is set.
 */
public class ClubDetail
{
   private Integer id;
   private String name;
   private String slug;
   private String logoUrl;
   private String description;

   /**
    * Nothing here keeps minAge at or below maxAge. Readers comparing the two must handle nulls and
    * either order.
    */
   private Integer minAge;
   private Integer maxAge;

   /**
    * memberCount is not held at or below memberLimit. A count of 30 against a limit of 25 is
    * stored as is.
    */
   private Integer memberLimit;
   private Integer memberCount;

   /**
    * The three counters accept any Integer, including negative values or null.
    */
   private Integer postCount;
   private Integer eventCount;
   private Integer photoCount;

   private Integer level;

   /**
    * location and the latitude/longitude pair are stored separately. Setting one leaves the other
    * unchanged.
    */
   private DateTime location;
   private String city;
   private String country;

   /**
    * score and rank are independent values. Neither setter recomputes the other.
    */
   private Integer score;
   private Integer rank;

   private Double latitude;
   private Double longitude;
   /**
    * status is kept as a raw Integer, and no fixed set of values is enforced here.
    */
   private Integer status;

   private String imageUrl;
   private String coverUrl;

   private Boolean member;
   private Boolean open;

   public Integer getId()
   {
      return id;
   }

   public void setMember(Boolean open)
   {
      this.open = open;
   }

   public void setLatitude(Double latitude)
   {
      this.latitude = latitude;
   }

   public void setId(Integer id)
   {
      this.id = id;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public void setLocation(DateTime location)
   {
      this.location = location;
   }

   public Integer getRank()
   {
      return rank;
   }

   public void setOpen(Boolean member)
   {
      this.member = member;
   }

   public void setLongitude(Double longitude)
   {
      this.longitude = longitude;
   }

   public void setRank(Integer rank)
   {
      this.rank = rank;
   }

   public void setLogoUrl(String logoUrl)
   {
      this.logoUrl = logoUrl;
   }

   public Integer getScore()
   {
      return score;
   }

   public void setScore(Integer score)
   {
      this.score = score;
   }

   public void setSlug(String slug)
   {
      this.slug = slug;
   }

   public String getName()
   {
      return name;
   }

   public void setMinAge(Integer minAge)
   {
      this.minAge = minAge;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public String getLogoUrl()
   {
      return logoUrl;
   }

   public void setMaxAge(Integer maxAge)
   {
      this.maxAge = maxAge;
   }

   public void setCity(String city)
   {
      this.city = city;
   }

   public String getSlug()
   {
      return slug;
   }

   public void setMemberLimit(Integer memberLimit)
   {
      this.memberLimit = memberLimit;
   }

   public void setCountry(String country)
   {
      this.country = country;
   }

   public String getDescription()
   {
      return description;
   }

   public void setMemberCount(Integer memberCount)
   {
      this.memberCount = memberCount;
   }

   public void setImageUrl(String imageUrl)
   {
      this.imageUrl = imageUrl;
   }

   public DateTime getLocation()
   {
      return location;
   }

   public void setPostCount(Integer postCount)
   {
      this.postCount = postCount;
   }

   public void setCoverUrl(String coverUrl)
   {
      this.coverUrl = coverUrl;
   }

   public String getCity()
   {
      return city;
   }

   public void setEventCount(Integer eventCount)
   {
      this.eventCount = eventCount;
   }

   public String getCountry()
   {
      return country;
   }

   public void setPhotoCount(Integer photoCount)
   {
      this.photoCount = photoCount;
   }

   public Integer getMinAge()
   {
      return minAge;
   }

   public void setLevel(Integer level)
   {
      this.level = level;
   }

   public Integer getMaxAge()
   {
      return maxAge;
   }

   public void setStatus(Integer status)
   {
      this.status = status;
   }

   public Integer getMemberLimit()
   {
      return memberLimit;
   }

   public Integer getMemberCount()
   {
      return memberCount;
   }

   public Integer getPostCount()
   {
      return postCount;
   }

   public Integer getEventCount()
   {
      return eventCount;
   }

   public Integer getPhotoCount()
   {
      return photoCount;
   }

   public Double getLatitude()
   {
      return latitude;
   }

   public Double getLongitude()
   {
      return longitude;
   }

   public Integer getLevel()
   {
      return level;
   }

   public Integer getStatus()
   {
      return status;
   }

   public String getImageUrl()
   {
      return imageUrl;
   }

   public String getCoverUrl()
   {
      return coverUrl;
   }

   public Boolean isMember()
   {
      return open;
   }

   public Boolean isOpen()
   {
      return member;
   }
}
