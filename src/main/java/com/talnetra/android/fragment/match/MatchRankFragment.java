package com.talnetra.android.fragment.match;

import com.talnetra.android.fragment.JsonFragment;
import com.talnetra.android.service.ApiUrls;

/**
 * Shows the "rank" response for the match "id" taken from k().
 */
public class MatchRankFragment extends JsonFragment
{
    @Override
    protected String getFirstPageUrl()
    {
        return ApiUrls.getUrl("match/" + k().getInt("id") + "/rank");
    }
}
