/*
 * Builds the URLs for a paged list of a venue's results, using the fragment argument "id". The
 * first page has no parameters, each later page sends the given start id as maxId, and more pages
 * are reported on every call.
 */
package com.talnetra.android.venue;

import com.talnetra.android.fragment.BaseFeedFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

/**
 * Venue results fragment
 */
public class VenueResultsFragment extends BaseFeedFragment {

    @Override
    protected boolean hasMorePages() {
        return true;
    }

    @Override
    protected String buildUrl(String startId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("maxId", startId);

        return ApiUrls.buildUrl("venue/" + getArguments().getInt("id") + "/results", params);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("venue/" + getArguments().getInt("id") + "/results");
    }
}
