/*
 * Feeds RankFragment the round/{id}/rank URL, with id read from the "id" argument; only a
 * first-page URL is supplied.
 */
package com.talnetra.android.e.round;

import com.talnetra.android.fragment.RankFragment;
import com.talnetra.android.service.ApiUrls;

public class RoundRankFragment extends RankFragment {

	@Override
	protected String getFirstPageUrl() {
		return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "rank");
	}

}
