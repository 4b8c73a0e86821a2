/*
 * Pages DateExplorerFragment one week at a time. Position p holds the date p weeks after
 * startDate, and indexOf maps a date back by counting whole weeks. getItem creates a new fragment
 * on each call.
 */
package com.talnetra.android.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.fragment.DateExplorerFragment;

import org.joda.time.Weeks;
import org.joda.time.LocalDate;
import org.joda.time.Period;

public class DayPagerAdapter extends FragmentStatePagerAdapter {

    public static LocalDate startDate = new LocalDate(2000, 1, 3);
    /**
     * Read once when the class loads, so weekCount reflects that moment. Both dates are public and
     * static.
     */
    public static LocalDate endDate = LocalDate.now().plus(Period.months(2));
    private final HomeActivity activity;
    private final Bundle arguments;
    private long weekCount;

    public DayPagerAdapter(HomeActivity activity, Bundle bundle) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.arguments = bundle;
        weekCount = Weeks.weeksBetween(startDate, endDate).getWeeks();
    }

    public int indexOf(LocalDate date) {
        // Counts whole weeks only: 2000-01-16 gives 1 and 2000-01-17 gives 2, so every day of a
        // week maps to that week's page.
        return Weeks.weeksBetween(startDate, date).getWeeks();
    }

    @Override
    public Fragment getItem(int position) {
        LocalDate date = dateAt(position);
        Bundle bundle = new Bundle();
        bundle.putInt("year", date.getYear());
        bundle.putInt("month", date.getMonthOfYear());
        bundle.putInt("day", date.getDayOfMonth());
        // Added last, so matching keys in the passed bundle override year, month and day.
        bundle.putAll(arguments);
        return Fragment.instantiate(activity, DateExplorerFragment.class.getName(), bundle);
    }

    @Override
    public int getCount() {
        return (int) weekCount;
    }

    public LocalDate dateAt(int position) {
        return startDate.plusWeeks(position);
    }
}
