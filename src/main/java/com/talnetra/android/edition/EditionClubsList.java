/*
 * Gives the club wall an edition's clubs URLs: the first page requests the bare path, and each
 * later page passes its cursor to ApiUrls.buildUrl under the key maxId.
 */
package com.talnetra.android.edition;

import com.talnetra.android.fragment.ClubWallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class EditionClubsList extends ClubWallFragment {

    @Override
    protected String buildUrl(String nextPageId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("maxId", nextPageId);

        return ApiUrls.buildUrl("edition/" + getArguments().getInt("id") + "/clubs", params);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("edition/" + getArguments().getInt("id") + "/clubs");
    }

}
