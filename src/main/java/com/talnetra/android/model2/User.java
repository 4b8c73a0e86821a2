/*
 * Mutable profile record holding an id, avatar and background strings, a display name and an about
 * text, each reached through its own getter and setter pair. Every field starts null and holds
 * whatever its setter was last given.
 */
package com.talnetra.android.model2;

/**
 * Plain holder. about is a free-form String, and neither it nor displayName is checked when set.
 */
public class User
{
   /**
    * Boxed, so getId returns null until setId runs.
    */
   private Integer id;
   private String avatar;
   private String background;
   private String displayName;
   private String about;

   public Integer getId()
   {
      return id;
   }

   public void setId(Integer id)
   {
      this.id = id;
   }

   public void setAvatar(String avatar)
   {
      this.avatar = avatar;
   }

   public String getAvatar()
   {
      return avatar;
   }

   public void setBackground(String background)
   {
      this.background = background;
   }

   public String getBackground()
   {
      return background;
   }

   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

   public String getDisplayName()
   {
      return displayName;
   }

   public void setAbout(String about)
   {
      this.about = about;
   }

   public String getAbout()
   {
      return about;
   }
}
