/*
 * Points the base feed at a group's fixtures: the first page requests the bare path, and each
 * later page passes its cursor to ApiUrls.buildUrl under the key maxId.
 */
package com.talnetra.android.group;

import com.talnetra.android.fragment.BaseFeedFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class GroupFixtures extends BaseFeedFragment {

    @Override
    protected String buildUrl(String nextPageId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("maxId", nextPageId);

        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/fixtures", params);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/fixtures");
    }

}
