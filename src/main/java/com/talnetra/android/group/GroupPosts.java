/*
 * Points the post wall at a group's posts: the first page requests the bare path, and each later
 * page passes its cursor to ApiUrls.buildUrl under the key maxId.
 */
package com.talnetra.android.group;

import com.talnetra.android.fragment.WallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class GroupPosts extends WallFragment {

    @Override
    protected String buildUrl(String nextPageId) {
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("maxId", nextPageId);

        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/posts", getParams);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("group/" + getArguments().getInt("id") + "/posts");
    }

}
