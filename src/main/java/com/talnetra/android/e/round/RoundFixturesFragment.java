/*
 * Lists a round's fixtures through BaseFeedFragment, pointing both page URLs at
 * round/{id}/fixtures, where id is the "id" int argument.
 */
package com.talnetra.android.e.round;

import com.talnetra.android.fragment.BaseFeedFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class RoundFixturesFragment extends BaseFeedFragment {

	@Override
	protected String buildUrl(String maxIdString) {
		// Unlike the first-page URL, this one sends the caller's maxId string as the "maxId"
		// parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("maxId", maxIdString);
		return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "fixtures", params);
	}

	@Override
	protected String getFirstPageUrl() {
		return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "fixtures");
	}

}
