/*
 * Builds the schedule path from the host HomeActivity's current date in year/month/day form with
 * two-digit month and day, and uses it as the first-page URL. It returns null when the activity
 * has no date set.
 */
package com.talnetra.android.fragment.list;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.fragment.ScheduleFragment;
import com.talnetra.android.service.ApiUrls;

public class MatchDateFragment extends ScheduleFragment {

    @Override
    protected String getDatePath() {
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity.getCurrentDate() == null) {
            return null;
        }
        int year = activity.getCurrentDate().getYear();
        int month = activity.getCurrentDate().getMonthOfYear();
        int day = activity.getCurrentDate().getDayOfMonth();
        // Example: month 3, day 7 gives "/03/07", while month 11 gives "/11".
        return year + "/" + (month < 10 ? "0" : "") + month + "/" + (day < 10 ? "0" : "") + day;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl(getDatePath());
    }

}
