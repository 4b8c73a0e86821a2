/*
 * Points the base feed at an edition's results: the first page requests the bare path, and each
 * later page passes its cursor to ApiUrls.buildUrl under the key maxId.
 */
package com.talnetra.android.edition;

import com.talnetra.android.fragment.BaseFeedFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class EditionResults extends BaseFeedFragment {

    @Override
    protected String buildUrl(String nextPageId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("maxId", nextPageId);

        return ApiUrls.buildUrl("edition/" + getArguments().getInt("id") + "/results", params);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("edition/" + getArguments().getInt("id") + "/results");
    }

}
