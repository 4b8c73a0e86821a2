/*
 * Shows a user's wall from user/{id}/home via WallFragment, with maxId on later-page URLs and a
 * home-specific empty layout only on the signed-in user's own profile.
 */
package com.talnetra.android.e.user;

import com.talnetra.android.R;
import com.talnetra.android.fragment.WallFragment;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;

import java.util.HashMap;

public class UserHomeFragment extends WallFragment {

	@Override
    protected int getEmptyLayoutResId() {
        // Compares int ids, and Bundle.getInt reads a missing "id" argument as 0.
        return AuthHelper.getUserId(getContext()) == 
                getArguments().getInt("id") ? 
                        R.layout.viewholder_user_home_empty :
                        R.layout.viewholder_empty;
    }

	@Override
	protected String buildUrl(String maxIdString) {
		// Unlike the first-page URL, this one sends the caller's maxId as "maxId".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("maxId", maxIdString);
		return ApiUrls.buildUrl("user/" + getArguments().getInt("id") + "/" +  "home", params);
	}

	@Override
	protected String getFirstPageUrl() {
		return ApiUrls.buildUrl("user/" + getArguments().getInt("id") + "/" +  "home");
	}

}
