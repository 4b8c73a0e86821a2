package com.talnetra.android.model2;

/**
 * Plain holder with no checks. Coordinates and radius are nullable and read null until set.
 */
public class GeoPlace
{
   private Integer id;
   private String name;
   private String address;
   private String phone;

   private Double latitude;
   private Double longitude;
   /**
    * No unit or range is enforced for radius. Any Integer, including zero or a negative value, is
    * stored.
    */
   private Integer radius;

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

   public void setRadius(Integer radius)
   {
      this.radius = radius;
   }

   public void setAddress(String address)
   {
      this.address = address;
   }

   public String getAddress()
   {
      return address;
   }

   public void setPhone(String phone)
   {
      this.phone = phone;
   }

   public String getPhone()
   {
      return phone;
   }

   public Double getLatitude()
   {
      return latitude;
   }

   public Double getLongitude()
   {
      return longitude;
   }

   public Integer getRadius()
   {
      return radius;
   }
}
