/*
 * Immutable pair of an int index and a selected flag, both fixed at construction and exposed
 * through getters.
 */
package com.talnetra.android.state;

public class MatchFollowEvent
{
   private final int index;
   private final boolean selected;

   public MatchFollowEvent(int index, boolean selected)
   {
      this.index = index;
      this.selected = selected;
   }

   public int getIndex()
   {
      return index;
   }

   public boolean isSelected()
   {
      return selected;
   }
}
