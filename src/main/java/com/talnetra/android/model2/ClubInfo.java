/*
 * Mutable data holder for a club's identity, logo, venue and map position. It has a getter and
 * setter for each field and no validation. Every field is a boxed type or a String, so unset
 * values read null.
 */
package com.talnetra.android.model2;

public class ClubInfo
{
   /**
    * Null until setId is called; unboxing a null getId() result to int throws
    * NullPointerException.
    */
   private Integer id;
   private String name;
   private String fullName;
   private String logo;
   /**
    * venueId and venue are set independently and are never checked against each other.
    */
   private Integer venueId;
   private String venue;

   /**
    * Null until set; callers that unbox these to double must check for null first.
    */
   private Double latitude;
   private Double longitude;

   /**
    * mapZoom accepts any Integer, including zero, negative values or null.
    */
   private Integer mapZoom;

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

   public void setVenueId(Integer venueId)
   {
      this.venueId = venueId;
   }

   public void setFullName(String fullName)
   {
      this.fullName = fullName;
   }

   public String getFullName()
   {
      return fullName;
   }

   public void setMapZoom(Integer mapZoom)
   {
      this.mapZoom = mapZoom;
   }

   public void setLogo(String logo)
   {
      this.logo = logo;
   }

   public String getLogo()
   {
      return logo;
   }

   public void setVenue(String venue)
   {
      this.venue = venue;
   }

   public Integer getVenueId()
   {
      return venueId;
   }

   public String getVenue()
   {
      return venue;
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
}
