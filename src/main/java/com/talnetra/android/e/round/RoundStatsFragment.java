/*
 * Reuses CompetitionStatsFragment for a round. The stats come from round/{id}/stats, with id taken
 * from the "id" int argument, and they are shown under the category label below.
 */
package com.talnetra.android.e.round;

import com.talnetra.android.fragment.CompetitionStatsFragment;
import com.talnetra.android.service.ApiUrls;

public class RoundStatsFragment extends CompetitionStatsFragment {

	/**
	 * Passes the fixed label "Round" to CompetitionStatsFragment.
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
