/*
 * Lists posts on a wall: the first page requests "posts" with no parameters, and later pages pass
 * the previous cursor as maxId.
 */
package com.talnetra.android.fragment.list;

import com.talnetra.android.fragment.WallFragment;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

public class PostsFragment extends WallFragment {

    @Override
    protected String buildUrl(String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("maxId", from);
        return ApiUrls.buildUrl("posts", params);
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("posts");
    }

}
