/*
 * Fetches the club ranking once, keeps the whole JSON reply and filters its "clubs" array locally
 * by the current query. filter can run before the reply arrives: the query is stored and then
 * applied by parseData. The reply is saved as a string and parsed again on recreation, so
 * filtering can go on without a new fetch.
 */
package com.talnetra.android.fragment.list;

import android.os.Bundle;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.RankClubAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.TagItem;
import com.talnetra.android.service.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubSearchFragment extends RecyclerFragment {

    private RankClubAdapter adapter;
    private JSONObject response;
    private String query = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RankClubAdapter(this);

        if (savedInstanceState != null) {
            // Restore last state for response
            try {
                String jsonString = savedInstanceState.getString("jsonResponse");
                // A missing or malformed saved string leaves response null, and filtering waits
                // for the next reply.
                if (jsonString != null) {
                    response = new JSONObject(jsonString);
                }
            } catch (JSONException e) {
                //Do nothing
            }
        }
    }

    @Override
    protected void parseData(JSONObject data) {
        // Replies that arrive after the fragment has detached are dropped.
        if (getActivity() == null) return;
        response = data;
        filter(query);
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    public void filter(String query) {
        this.query = query;
        // Before the first reply there is nothing to narrow; parseData applies the query then.
        if (response == null) return;
        try {
            JSONArray namesArray = response.getJSONArray("clubs");
            int numNames = namesArray.length();
            boolean include;
            // Example: "fc bar" gives ["fc","bar"], and a club is kept only if its lowercased "n"
            // contains both. An empty query gives [""], which every name contains, so all clubs
            // are shown.
            String[] keywords = query.toLowerCase().split(" ");

            // The list is rebuilt from scratch on each call rather than narrowed further.
            adapter.resetItems();
            adapter.removeLoading();

            for (int i = 0; i < numNames; i++) {
                String fullName = namesArray.getJSONObject(i).getString("n").toLowerCase();
                include = true;
                for (String keyword : keywords) {
                    if (!fullName.contains(keyword)) {
                        include = false;
                        break;
                    }
                }
                if (include) adapter.addItem(new TagItem(namesArray.getJSONObject(i)));
            }
        } catch (JSONException ignored) {

        }
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("rank");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (response != null) {
            outState.putString("jsonResponse", response.toString());
        }
    }

}
