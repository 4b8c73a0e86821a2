package com.talnetra.android.state;

/**
 * Immutable. page and hasMore are fixed at construction and have no getters.
 */
public class PageState
{
   private final int page;
   private final boolean hasMore;

   public PageState(int page, boolean hasMore)
   {
      this.page = page;
      this.hasMore = hasMore;
   }
}
