/*
 * Gives the competition stats fragment an edition's stats URL, built from the "id" argument, and
 * names its category with the fixed string "Edition".
 */
package com.talnetra.android.edition;

import com.talnetra.android.fragment.CompetitionStatsFragment;
import com.talnetra.android.service.ApiUrls;

public class EditionStats extends CompetitionStatsFragment {

    @Override
    protected String getCategory() {
        return "Edition";
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("edition/" + getArguments().getInt("id") + "/stats");
    }

}
