/*
 * Builds calendar list holders: ITEMTYPE_CLUB_MATCH gives match rows, 10001 month rows and 10002
 * week rows. Other types are left to ScheduleAdapter, and the owning fragment is narrowed to
 * CalendarFragment. The adapter must be constructed with a CalendarFragment, since the cast runs
 * on every getFragment call.
 */
package com.talnetra.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnetra.android.R;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.fragment.list.CalendarFragment;
import com.talnetra.android.viewholder.DateDayViewHolder;
import com.talnetra.android.viewholder.MonthViewHolder;
import com.talnetra.android.viewholder.WeekViewHolder;

public class MatchAdapter extends ScheduleAdapter {

    public MatchAdapter(RecyclerFragment recyclerFragment) {
        super(recyclerFragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEMTYPE_CLUB_MATCH) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new DateDayViewHolder(this, inflater.inflate(R.layout.viewholder_calendar_match,
                    parent, false));
        } else if (viewType == 10001) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new MonthViewHolder(this, inflater.inflate(R.layout.viewholder_calendar_month,
                    parent, false));
        } else if (viewType == 10002) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new WeekViewHolder(this, inflater.inflate(R.layout.viewholder_calendar_week,
                    parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public CalendarFragment getCalendarFragment() {
        // Calls super.getFragment and not getFragment. getFragment calls this method, so calling
        // it here would recurse without end. A fragment of any other type throws
        // ClassCastException here.
        return (CalendarFragment) super.getFragment();
    }

    @Override
    public RecyclerFragment getFragment() {
        // Callers holding the adapter as ScheduleAdapter or BaseAdapter also reach this override
        // and get the cast fragment.
        return getCalendarFragment();
    }
}
