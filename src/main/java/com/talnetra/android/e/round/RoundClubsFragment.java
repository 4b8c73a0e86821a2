/*
 * Shows a round's clubs through ClubWallFragment, pointing both page URLs at the round/{id}/clubs
 * endpoint, where id is the "id" int from the fragment arguments.
 */
package com.talnetra.android.e.round;

import com.talnetra.android.fragment.ClubWallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class RoundClubsFragment extends ClubWallFragment {

	@Override
	protected String buildUrl(String maxIdString) {
		// Unlike the first-page URL, this one carries the caller's maxId string as the "maxId"
		// parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("maxId", maxIdString);
		return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "clubs", params);
	}

	@Override
	protected String getFirstPageUrl() {
		return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "clubs");
	}

}
