package com.talnetra.android.group;

import com.talnetra.android.fragment.StatsFilter;
import com.talnetra.android.service.ApiUrls;

public class GroupStats extends StatsFilter {

    @Override
    protected String getCategory() {
        return "Group";
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/stats");
    }

}
