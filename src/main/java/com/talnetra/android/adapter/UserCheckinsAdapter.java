/*
 * Check-in list adapter that extends BaseAdapter's view type mapping with map, venue check-in and
 * stats rows and falls back to the base class for every other type.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.viewholder.CheckinStatsViewHolder;
import com.talnetra.android.viewholder.MapViewHolder;
import com.talnetra.android.viewholder.VenueCheckinViewHolder;

/**
 * Check-in list adapter. Map, check-in and stats rows have their own holders. The user name and
 * user id are stored here through setters and are not derived from the items.
 */
public class UserCheckinsAdapter extends BaseAdapter {
    /**
     * Null until setUserName is called.
     */
    private String userName;
    /**
     * 0 until setUserId is called.
     */
    private int userId;

    public UserCheckinsAdapter(RecyclerFragment f) {
        super(f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The header and other common rows reach BaseAdapter through the final return.
        if (viewType == ITEMTYPE_CHECKIN_MAP) {
            return new MapViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_user_checkins_map, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_VENUE_CHECKIN) {
            return new VenueCheckinViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_user_checkin, viewGroup, false));
        }
        else if (viewType == ITEMTYPE_CHECKIN_STATS) {
            return new CheckinStatsViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_user_checkin_stats, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }
}
