/*
 * Gives the club wall a group's clubs URLs: the first page requests the bare path, and each later
 * page passes its cursor to ApiUrls.buildUrl under the key maxId.
 */
package com.talnetra.android.group;

import com.talnetra.android.fragment.ClubWallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class GroupClubsList extends ClubWallFragment {

    @Override
    protected String buildUrl(String nextPageId) {
        HashMap<String, String> getParams = new HashMap<String, String>();
        getParams.put("maxId", nextPageId);

        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/clubs", getParams);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/clubs");
    }

}
