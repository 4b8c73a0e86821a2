/*
 * Pages the match home wall: the first page comes from "match/<id>/home", and buildUrl adds the
 * maxId parameter supplied by WallFragment for later pages.
 */
package com.talnetra.android.fragment.match;

import com.talnetra.android.fragment.WallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class MatchHomeFragment extends WallFragment
{
    @Override
    protected String buildUrl(String maxId)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("maxId", maxId);

        return ApiUrls.buildUrl("match/" + getArguments().getInt("id") + "/home", params);
    }

    @Override
    protected String getFirstPageUrl()
    {
        return ApiUrls.buildUrl("match/" + getArguments().getInt("id") + "/home");
    }
}
