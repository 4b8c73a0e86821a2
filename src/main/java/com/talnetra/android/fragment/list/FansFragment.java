/*
 * Loads the "fans" ranking and replaces the adapter contents with one ClubRankItem per entry of
 * "users". The raw reply is kept in response and saved as a string, so it is parsed back into
 * response on recreation.
 */
package com.talnetra.android.fragment.list;

import android.os.Bundle;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.RankingAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.ClubRankItem;
import com.talnetra.android.service.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansFragment extends RecyclerFragment {

    private RankingAdapter adapter;
    private JSONObject response;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RankingAdapter(this);

        if (savedInstanceState != null) {
            // Restore response
            try {
                String jsonString = savedInstanceState.getString("jsonResponse");
                if (jsonString != null) {
                    response = new JSONObject(jsonString);
                }
            } catch (JSONException e) {
                //Do nothing
            }
        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // Replies that arrive after the fragment has detached are dropped.
        if (getActivity() == null) return;
        response = data;

        JSONArray items = response.getJSONArray("users");
        int numItems = items.length();

        // Resetting first stops a repeated load from adding duplicate rows.
        adapter.resetItems();
        adapter.removeLoading();

        for (int i = 0; i < numItems; i++) {
            adapter.addItem(new ClubRankItem(items.getJSONObject(i)));
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("fans");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (response != null) {
            outState.putString("jsonResponse", response.toString());
        }
    }

}
