package com.talnetra.android.group;

import com.talnetra.android.fragment.JsonFragment;
import com.talnetra.android.service.ApiUrls;

public class GroupRank extends JsonFragment {

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/rank");
    }

}
