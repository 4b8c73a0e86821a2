/*
 * Gives the ranking fragment a group's rank URL, built from the int argument stored under "id".
 */
package com.talnetra.android.group;

import com.talnetra.android.fragment.RankFragment;
import com.talnetra.android.service.ApiUrls;

public class GroupRank extends RankFragment {

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/rank");
    }

}
