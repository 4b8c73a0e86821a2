package com.talnetra.android.e.round;

import com.talnetra.android.fragment.StatsFilter;
import com.talnetra.android.service.ApiUrls;

public class RoundStatsFragment extends StatsFilter {

	/**
	 * Passes the fixed label "Round" to StatsFilter.
	 */
	@Override
	protected String getCategory() {
		return "Round";
	}

	@Override
	protected String getFirstPageUrl() {
		return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "stats");
	}
	
}
