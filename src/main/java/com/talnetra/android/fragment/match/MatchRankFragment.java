package com.talnetra.android.fragment.match;

import com.talnetra.android.fragment.RankFragment;
import com.talnetra.android.service.ApiUrls;

/**
 * Shows the "rank" response for the match "id" taken from getArguments().
 */
public class MatchRankFragment extends RankFragment
{
    @Override
    protected String getFirstPageUrl()
    {
        return ApiUrls.buildUrl("match/" + getArguments().getInt("id") + "/rank");
    }
}
