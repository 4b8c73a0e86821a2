package com.talnetra.android.fragment.list;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.fragment.DateRecyclerFragment;
import com.talnetra.android.service.ApiUrls;

public class MatchDateFragment extends DateRecyclerFragment {

    /**
     * Builds "year/MM/DD" from the selected date, zero-padding month and day, so month 3 gives
     * "03" and day 12 stays "12".
     */
    @Override
    protected String getDatePath() {
        HomeActivity activity = (HomeActivity) getActivity();
        // Returns null when no date is selected.
        if (activity.getSelectedDate() == null) {
            return null;
        }
        int year = activity.getSelectedDate().e();
        int month = activity.getSelectedDate().f();
        int day = activity.getSelectedDate().g();
        return year + "/" + (month < 10 ? "0" : "") + month + "/" + (day < 10 ? "0" : "") + day;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.url(getDatePath());
    }

}
