/*
 * Immutable match id and checked-in flag, fixed at construction, with no getters.
 */
package com.talnetra.android.state;

public class MatchCheckinEvent
{
   private final int matchId;
   private final boolean checkedIn;

   public MatchCheckinEvent(int matchId, boolean checkedIn)
   {
      this.matchId = matchId;
      this.checkedIn = checkedIn;
   }
}
