package com.talnetra.android.model2;

/**
 * Plain data holder with no validation. Every field is boxed, so each one reads null until its
 * setter runs.
 */
public class UserProfile
{
   private Integer id;
   private String name;
   private String avatarUrl;
   private String city;
   private Integer age;
   private String bio;

   /**
    * Coordinates are nullable Doubles. Unboxing an unset one into a primitive double throws
    * NullPointerException.
    */
   private Double latitude;
   private Double longitude;

   /**
    * rank accepts any Integer, including zero, negative values or null.
    */
   private Integer rank;

   public Integer getId()
   {
      return id;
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

   public String getName()
   {
      return name;
   }

   public void setLongitude(Double longitude)
   {
      this.longitude = longitude;
   }

   public void setAge(Integer age)
   {
      this.age = age;
   }

   public void setAvatarUrl(String avatarUrl)
   {
      this.avatarUrl = avatarUrl;
   }

   public String getAvatarUrl()
   {
      return avatarUrl;
   }

   public void setRank(Integer rank)
   {
      this.rank = rank;
   }

   public void setCity(String city)
   {
      this.city = city;
   }

   public String getCity()
   {
      return city;
   }

   public void setBio(String bio)
   {
      this.bio = bio;
   }

   public Integer getAge()
   {
      return age;
   }

   public String getBio()
   {
      return bio;
   }

   public Double getLatitude()
   {
      return latitude;
   }

   public Double getLongitude()
   {
      return longitude;
   }

   public Integer getRank()
   {
      return rank;
   }
}
