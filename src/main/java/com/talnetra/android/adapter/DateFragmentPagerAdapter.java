/*
 * Pages one ScheduleFragment subclass per day, from a fixed start date to two months after the
 * moment the class loaded. Position and date convert both ways through dateAt and indexOf. getItem
 * builds each page's arguments from its date and caches the fragment by position in the inherited
 * fragments map. The constructor refills that map from fragments the manager restored.
 */
package com.talnetra.android.adapter;

import android.os.Bundle;

import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.fragment.ScheduleFragment;

import org.joda.time.LocalDate;
import org.joda.time.Period;

public class DateFragmentPagerAdapter<T extends ScheduleFragment> extends TabsPagerAdapter {

    /**
     * This date is position 0: dateAt(29) is 2000-02-01, and indexOf of that date gives 29.
     */
    private static LocalDate startDate = new LocalDate(2000, 1, 3);
    /**
     * Static, so now is read once per process, and the page count does not grow while the process
     * lives.
     */
    private static LocalDate endDate = org.joda.time.LocalDate.now().plus(Period.months(2));
    private final Class<T> fragmentClass;
    private final Bundle fragmentArgs;
    private final android.support.v4.app.FragmentActivity activity;
    private long dayCount;
    private int headerHeight;

    public DateFragmentPagerAdapter(BaseActivity activity, Class<T> fragmentClass, Bundle bundle, boolean isRestored) {
        super(activity);
        this.activity = activity;
        this.fragmentClass = fragmentClass;
        this.fragmentArgs = bundle;
        LocalDate start = new LocalDate(startDate);
        LocalDate end = new LocalDate(endDate);
        // Whole days between the two dates; getCount narrows this long to int.
        dayCount = org.joda.time.Days.daysBetween(start, end).getDays();

        // Re-register fragments of this type that were restored by the fragment manager
        if (isRestored && this.activity.getSupportFragmentManager().getFragments() != null) {
            for (android.support.v4.app.Fragment fragment : this.activity.getSupportFragmentManager().getFragments()) {
                if (fragment == null) continue;
                // Matches the exact class only, so subclasses of fragmentClass are not
                // re-registered.
                if (fragment.getClass() == fragmentClass) {
                    ScheduleFragment dateFragment = (ScheduleFragment) fragment;
                    // Keyed by the position the fragment kept, so getItem returns this instance
                    // instead of creating a duplicate page.
                    fragments.put(dateFragment.getPosition(), dateFragment);
                }
            }
        }
    }

    public int indexOf(LocalDate date) {
        return org.joda.time.Days.daysBetween(startDate, date).getDays();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        if (fragments.containsKey(position) && fragments.get(position) != null) {
            return fragments.get(position);
        }

        LocalDate date = startDate.plus(Period.days(position));
        Bundle bundle = new Bundle();
        bundle.putInt("year", date.getYear());
        bundle.putInt("month", date.getMonthOfYear());
        bundle.putInt("day", date.getDayOfMonth());
        bundle.putInt("position", position);
        // Added last, so any keys in fragmentArgs named year, month, day or position override the
        // values computed above.
        bundle.putAll(fragmentArgs);
        ScheduleFragment fragment = (ScheduleFragment) android.support.v4.app.Fragment.instantiate(activity, fragmentClass.getName(), bundle);
        fragment.setPosition(position);
        // The header height is taken at creation time, so setHeaderHeight does not update
        // fragments that already exist.
        fragment.setHeaderHeight(headerHeight);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return (int) dayCount;
    }

    @Override
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public LocalDate dateAt(int position) {
        return startDate.plusDays(position);
    }

}
