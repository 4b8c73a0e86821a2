package com.talnetra.android.fragment.list;

import android.os.Bundle;

import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.ThanksAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.ThanksInfoItem;
import com.talnetra.android.model.SummaryItem;
import com.talnetra.android.service.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credits list showing a separator, then one summary row per entry of "urls".
 */
public class ThanksFragment extends RecyclerFragment {

    private ThanksAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ThanksAdapter(this);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // Does nothing once detached from the activity.
        if (getActivity() == null) return;
        adapter.removeLoading();
        // The info row is added before "urls" is read, so it appears even when the array is
        // empty. It is also already added if reading the array then throws.
        adapter.addItem(new ThanksInfoItem());

        adapter.removeLoading();
        JSONArray urls = data.getJSONArray("urls");
        int numUrls = urls.length();

        for (int i = 0; i < numUrls; i++) {
            adapter.addItem(new SummaryItem(urls.getJSONObject(i)));
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("thanks");
    }

}
