/*
 * Immutable pair of an int index and a selected flag. ClubWallFragment treats the index as a club
 * id and the flag as the new follow state.
 */
package com.talnetra.android.state;

public class ClubFollowEvent
{
   private final int index;
   private final boolean selected;

   public ClubFollowEvent(int index, boolean selected)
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
