/*
 * Builds the URLs for a venue's home wall from the fragment argument "id". The first page has no
 * parameters, and each later page sends the given start id as maxId.
 */
package com.talnetra.android.venue;

import com.talnetra.android.fragment.WallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

/**
 * Venue home fragment
 */
public class VenueHomeFragment extends WallFragment {

    @Override
    protected String buildUrl(String startId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("maxId", startId);

        return ApiUrls.buildUrl("venue/" + getArguments().getInt("id") + "/home", params);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("venue/" + getArguments().getInt("id") + "/home");
    }
}
