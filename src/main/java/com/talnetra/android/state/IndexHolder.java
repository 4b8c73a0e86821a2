/*
 * Immutable wrapper around a single int index fixed at construction.
 */
package com.talnetra.android.state;

public class IndexHolder
{
   private final int index;

   public IndexHolder(int index)
   {
      this.index = index;
   }

   public int getIndex()
   {
      return index;
   }
}
