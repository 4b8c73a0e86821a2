/*
 * Shows a round's posts through WallFragment, pointing both page URLs at round/{id}/posts, where
 * id is the "id" int argument.
 */
package com.talnetra.android.e.round;

import com.talnetra.android.fragment.WallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class RoundPostsFragment extends WallFragment {

	@Override
	protected String buildUrl(String maxIdString) {
		// Unlike the first-page URL, this one sends the caller's maxId string as the "maxId"
		// parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("maxId", maxIdString);
		return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "posts", params);
	}

	@Override
	protected String getFirstPageUrl() {
		return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "posts");
	}

}
