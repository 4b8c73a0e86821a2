package com.talnetra.android.model2;

/**
 * Plain holder with no checks. Coordinates and mapZoom are nullable and read null until set.
 */
public class GeoPlace
{
   private Integer id;
   private String address;
   private String country;
   private String countryIsoCode;

   private Double latitude;
   private Double longitude;
   /**
    * No unit or range is enforced for mapZoom. Any Integer, including zero or a negative value, is
    * stored.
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

   public void setAddress(String address)
   {
      this.address = address;
   }

   public String getAddress()
   {
      return address;
   }

   public void setLongitude(Double longitude)
   {
      this.longitude = longitude;
   }

   public void setMapZoom(Integer mapZoom)
   {
      this.mapZoom = mapZoom;
   }

   public void setCountry(String country)
   {
      this.country = country;
   }

   public String getCountry()
   {
      return country;
   }

   public void setCountryIsoCode(String countryIsoCode)
   {
      this.countryIsoCode = countryIsoCode;
   }

   public String getCountryIsoCode()
   {
      return countryIsoCode;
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
