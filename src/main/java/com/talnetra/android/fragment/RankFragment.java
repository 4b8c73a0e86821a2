package com.talnetra.android.fragment;

import android.os.Bundle;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.StandingsAdapter;
import com.talnetra.android.model.BadgeItem;
import com.talnetra.android.model.RankHeaderItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RankFragment extends RecyclerFragment {

    private StandingsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new StandingsAdapter(this);
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // A missing or null "rank" adds an empty state item without clearing the list or touching the
        // refresh flag.
        if (json.isNull("rank")) {
            adapter.addEmptyStateItem();
            return;
        }

        JSONArray array = json.getJSONArray("rank");
        int len = array.length();

        // An empty list requests a refresh and keeps the current items.
        setRefreshRequested(len == 0);
        if (len > 0) {
            adapter.resetItems();

            // The rank header goes first, so badges start at index 1.
            adapter.addItem(new RankHeaderItem());

            for (int i = 0; i < len; i++) {
                adapter.addItem(new BadgeItem(array.getJSONObject(i)));
            }
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

}
