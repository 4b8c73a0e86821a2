package com.talnetra.android.state;

/**
 * Immutable. Both values are fixed by the constructor and have no getters.
 */
public class CountedFlag
{
   private final int count;
   private final boolean enabled;

   public CountedFlag(int count, boolean enabled)
   {
      this.count = count;
      this.enabled = enabled;
   }
}
