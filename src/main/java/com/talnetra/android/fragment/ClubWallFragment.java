/*
 * Abstract RecyclerFragment base that shows a wall of clubs parsed from JSON and keeps each club
 * row's follow flag in step with the application. Both parse paths read the "wall" object and feed
 * loadClubs, which appends Club rows and stores maxId. parseData also adds a leading empty item
 * when there are clubs, and parseResponse does not. A ClubFollowEvent subscription made in
 * onCreate updates the matching row, onResume re-reads follow state for every club row, and
 * onDestroy ends the subscription.
 */
package com.talnetra.android.fragment;

import android.os.Bundle;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.ItemAdapter;
import com.talnetra.android.model.Club;
import com.talnetra.android.state.ClubFollowEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClubWallFragment extends RecyclerFragment
{
   private ItemAdapter adapter;
   /**
    * Set in onCreate; onDestroy uses it without a null check, so it relies on onCreate having run.
    */
   private rx.Subscription subscription;

   @Override
   public void onDestroy()
   {
      super.onDestroy();

      // Ends the subscription made in onCreate(Bundle) unless isUnsubscribed() is already true.
      if (!subscription.isUnsubscribed())
      {
         subscription.unsubscribe();
      }
   }

   @Override
   public void onCreate(Bundle state)
   {
      super.onCreate(state);

      // The adapter is created here, and createAdapter returns this same instance, so
      // createAdapter returns null if called before onCreate.
      adapter = new ItemAdapter(this);

      subscription = getTalnetraApplication()
            .getClubFollowBus().subscribe(
                  new rx.functions.Action1<ClubFollowEvent>()
                  {
                     @Override
                     public void call(ClubFollowEvent event)
                     {
                        int count = adapter.getItemCount();

                        for (int i = 0; i < count; i++)
                        {
                           // ITEMTYPE_CLUB_CLUB is the view type of club rows
                           if (adapter.getItemViewType(i) == BaseAdapter.ITEMTYPE_CLUB_CLUB)
                           {
                              Club club = (Club) adapter.getItem(i);

                              // The event's index is compared with a club id. Only the first
                              // matching row is updated before the loop breaks, and
                              // notifyDataSetChanged redraws the whole list.
                              if (club.getClubId() == event.getIndex())
                              {
                                 club.setFollowing(event.isSelected());
                                 adapter.notifyDataSetChanged();
                                 break;
                              }
                           }
                        }
                     }
                  });
   }

   private void loadClubs(JSONObject data) throws JSONException
   {
      JSONArray clubs = data.getJSONArray("clubs");

      int length = clubs.length();

      for (int i = 0; i < length; i++)
      {
         adapter.addItem(new Club(getContext(), clubs.getJSONObject(i)));
      }

      // A JSON null maxId is stored as Java null rather than the string "null".
      setMaxId(data.isNull("maxId") ? null : data.getString("maxId"));
   }

   @Override
   public BaseAdapter createAdapter()
   {
      return adapter;
   }

   @Override
   protected boolean hasMorePages()
   {
      // Always reports more pages, whatever maxId holds.
      return true;
   }

   @Override
   protected void parseData(JSONObject data) throws JSONException
   {
      data = data.getJSONObject("wall");

      int length = data.getJSONArray("clubs").length();

      // Requests a refresh only when the wall has no clubs.
      setRefreshRequested(length == 0);

      if (length > 0)
      {
         // With 3 clubs the adapter gains 4 items: the empty item followed by the 3 Club rows;
         // with 0 clubs nothing is added.
         adapter.addEmptyItem();
      }

      loadClubs(data);
   }

   @Override
   protected void parseResponse(JSONObject data) throws JSONException
   {
      loadClubs(data.getJSONObject("wall"));
   }

   @Override
   public void onResume()
   {
      super.onResume();

      int count = adapter.getItemCount();

      for (int i = 0; i < count; i++)
      {
         if (adapter.getItemViewType(i) == BaseAdapter.ITEMTYPE_CLUB_CLUB)
         {
            Club club = (Club) adapter.getItem(i);

            // Re-syncs each club row with the app's follow state on onResume(), passing the row's current
            // value as the second argument.
            club.setFollowing(getTalnetraApplication().isClubFollowed(club.getClubId(), club.isFollowing()));
         }
      }
   }
}
