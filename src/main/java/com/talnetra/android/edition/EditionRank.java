package com.talnetra.android.edition;

import com.talnetra.android.fragment.JsonFragment;
import com.talnetra.android.service.ApiUrls;

public class EditionRank extends JsonFragment {

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("edition/" + getArguments().getInt("id") + "/rank");
    }

}
