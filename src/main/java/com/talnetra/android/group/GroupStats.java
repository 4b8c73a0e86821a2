/*
 * Gives the competition stats fragment a group's stats URL, built from the "id" argument, and
 * names its category with the fixed string "Group".
 */
package com.talnetra.android.group;

import com.talnetra.android.fragment.CompetitionStatsFragment;
import com.talnetra.android.service.ApiUrls;

public class GroupStats extends CompetitionStatsFragment {

    @Override
    protected String getCategory() {
        return "Group";
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/stats");
    }

}
