package com.talnetra.android.model2;

/**
 * Plain holder. type is a free-form String, and neither it nor url is checked when set.
 */
public class LinkItem
{
   private Integer id;
   private String title;
   private String subtitle;
   private String url;
   private String type;

   public Integer getId()
   {
      return id;
   }

   public void setId(Integer id)
   {
      this.id = id;
   }

   public void setTitle(String title)
   {
      this.title = title;
   }

   public String getTitle()
   {
      return title;
   }

   public void setSubtitle(String subtitle)
   {
      this.subtitle = subtitle;
   }

   public String getSubtitle()
   {
      return subtitle;
   }

   public void setUrl(String url)
   {
      this.url = url;
   }

   public String getUrl()
   {
      return url;
   }

   public void setType(String type)
   {
      this.type = type;
   }

   public String getType()
   {
      return type;
   }
}
