/*
 * Draws a strip of seven day cells, from the monday cell to the sunday cell, for consecutive dates
 * starting at the date built from the year, month and day arguments. Each cell is tagged with its
 * LocalDate and stored in dayViews. A cell is painted selected when its date equals the host
 * HomeActivity's current date. Tapping a cell asks the activity to select that date. The activity
 * can later move the highlight through selectDay and deselectDay without rebuilding the view.
 */
package com.talnetra.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.HomeActivity;

import java.util.HashMap;

import org.joda.time.LocalDate;

public class DateExplorerFragment extends Fragment {

    /**
     * Set in onAttach only when the host is a HomeActivity. bindDay and the click handler use it
     * without a null check, so they rely on such a host.
     */
    private HomeActivity activity;
    /**
     * Keyed by the LocalDate, so selectDay and deselectDay find a cell only for an equal value from
     * this week.
     */
    private HashMap<LocalDate, View> dayViews = new HashMap<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(
                R.layout.fragment_date_explorer, container, false
        );


        LinearLayout mondayLayout = (LinearLayout) view.findViewById(R.id.monday);
        LinearLayout tuesdayLayout = (LinearLayout) view.findViewById(R.id.tuesday);
        LinearLayout wednesdayLayout = (LinearLayout) view.findViewById(R.id.wednesday);
        LinearLayout thursdayLayout = (LinearLayout) view.findViewById(R.id.thursday);
        LinearLayout fridayLayout = (LinearLayout) view.findViewById(R.id.friday);
        LinearLayout saturdayLayout = (LinearLayout) view.findViewById(R.id.saturday);
        LinearLayout sundayLayout = (LinearLayout) view.findViewById(R.id.sunday);

        TextView mondayText = (TextView) view.findViewById(R.id.monday_date);
        TextView tuesdayText = (TextView) view.findViewById(R.id.tuesday_date);
        TextView wednesdayText = (TextView) view.findViewById(R.id.wednesday_date);
        TextView thursdayText = (TextView) view.findViewById(R.id.thursday_date);
        TextView fridayText = (TextView) view.findViewById(R.id.friday_date);
        TextView saturdayText = (TextView) view.findViewById(R.id.saturday_date);
        TextView sundayText = (TextView) view.findViewById(R.id.sunday_date);

        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("day");

        // Joda months run from 1 to 12, so the month argument is used as given. plusDays rolls
        // over month ends, so the cell after a month's last day shows 1.
        LocalDate monday = new LocalDate(year, month, day);

        bindDay(mondayLayout, mondayText, monday);
        bindDay(tuesdayLayout, tuesdayText, monday.plusDays(1));
        bindDay(wednesdayLayout, wednesdayText, monday.plusDays(2));
        bindDay(thursdayLayout, thursdayText, monday.plusDays(3));
        bindDay(fridayLayout, fridayText, monday.plusDays(4));
        bindDay(saturdayLayout, saturdayText, monday.plusDays(5));
        bindDay(sundayLayout, sundayText, monday.plusDays(6));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so activity is set by the time bindDay reads the
        // current date.
        if (getActivity() instanceof HomeActivity) activity = (HomeActivity) getActivity();
    }

    private void bindDay(LinearLayout linearLayout, TextView textView, LocalDate date) {
        dayViews.put(date, linearLayout);
        textView.setText(date.getDayOfMonth() + "");
        // The tag lets the shared click code read the cell's own date from the clicked view.
        linearLayout.setTag(date);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalDate date = (LocalDate) v.getTag();
                // Tapping the date that is already current does nothing, so the activity only
                // hears of real changes.
                if (date.equals(activity.getCurrentDate())) return;
                activity.selectDate(date);
            }
        });

        int background;
        if (activity.getCurrentDate().equals(date)) {
            background = R.drawable.viewholder_date_chooser_selected_background;
        } else {
            background = R.drawable.viewholder_date_chooser_background;
        }
        linearLayout.setBackgroundResource(background);
    }

    public void deselectDay(LocalDate day) {
        // Dates outside this week have no cell and are ignored, so the host can call either method
        // with any date.
        if (dayViews.get(day) == null) return;
        dayViews.get(day).setBackgroundResource(R.drawable.viewholder_date_chooser_background);
    }

    public void selectDay(LocalDate day) {
        if (dayViews.get(day) == null) return;
        dayViews.get(day).setBackgroundResource(R.drawable.viewholder_date_chooser_selected_background);
    }
}
