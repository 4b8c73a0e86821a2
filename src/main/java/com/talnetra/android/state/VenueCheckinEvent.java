package com.talnetra.android.state;

/**
 * Immutable. venueId and checkedIn are fixed at construction and have no getters.
 */
public class VenueCheckinEvent
{
   private final int venueId;
   private final boolean checkedIn;

   public VenueCheckinEvent(int venueId, boolean checkedIn)
   {
      this.venueId = venueId;
      this.checkedIn = checkedIn;
   }
}
