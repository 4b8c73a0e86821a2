/*
 * Shows a club's home wall. The first page is club/<id>/home, and each later page adds the given
 * maxId as a query parameter, with the club id taken from the fragment arguments.
 */
package com.talnetra.android.club.fragments;

import android.os.Bundle;

import com.talnetra.android.fragment.WallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class ClubHomeFragment extends WallFragment {

    @Override
    protected String getFirstPageUrl() {
        Bundle args = getArguments();
        return ApiUrls.buildUrl("club/" + args.getInt("id") + "/home");
    }

    @Override
    protected String buildUrl(String maxId) {
        Bundle args = getArguments();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("maxId", maxId);
        return ApiUrls.buildUrl("club/" + args.getInt("id") + "/home", parameters);
    }
}
