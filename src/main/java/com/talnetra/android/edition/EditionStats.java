package com.talnetra.android.edition;

import com.talnetra.android.fragment.StatsFilter;
import com.talnetra.android.service.ApiUrls;

public class EditionStats extends StatsFilter {

    @Override
    protected String scheduleRefreshPost() {
        return "Edition";
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.url("edition/" + k().getInt("id") + "/stats");
    }

}
