/*
 * Gives the ranking fragment an edition's rank URL, built from the int argument stored under "id".
 */
package com.talnetra.android.edition;

import com.talnetra.android.fragment.RankFragment;
import com.talnetra.android.service.ApiUrls;

public class EditionRank extends RankFragment {

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("edition/" + getArguments().getInt("id") + "/rank");
    }

}
