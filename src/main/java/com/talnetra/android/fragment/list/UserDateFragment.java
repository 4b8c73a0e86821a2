/*
 * Builds a "user/"-prefixed schedule path from the year, month and day fragment arguments,
 * zero-padding month and day to two digits, and uses it as the first-page URL.
 */
package com.talnetra.android.fragment.list;

import com.talnetra.android.fragment.ScheduleFragment;
import com.talnetra.android.service.ApiUrls;

public class UserDateFragment extends ScheduleFragment {

    @Override
    protected String getDatePath() {
        // getInt returns 0 for a missing key, so a missing month gives "00".
        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("day");
        return "user/" + year + "/" + (month < 10 ? "0" : "") + month + "/" + (day < 10 ? "0" : "") + day;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl(getDatePath());
    }

}
