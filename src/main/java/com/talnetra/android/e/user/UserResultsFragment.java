package com.talnetra.android.e.user;

import android.os.Bundle;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.UserResultsAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.ImageItem;
import com.talnetra.android.model.LinkItem;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a user's results from user/{id}/results. The first response (parseData) gets a header of
 * spacer, image item and spacer followed by link rows, while each later response (parseResponse)
 * only appends link rows. Both paths go through appendItems, which also stores the maxId for the
 * next request.
 */
public class UserResultsFragment extends RecyclerFragment {
    
    private UserResultsAdapter adapter;
    
    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("user/" + getArguments().getInt("id") + "/"  + "results");
    }

    @Override
    protected boolean hasMorePages() {
        // Returns true whatever maxId holds.
        return true;
    }
    
    private void appendItems(JSONObject json) 
            throws JSONException {
        JSONArray data = json.getJSONArray("items");
        int nResults = data.length();
        for (int i = 0; i < nResults; i++) {
            adapter.addItem(new LinkItem(data.getJSONObject(i)));
        }
        // isNull is true for both a missing key and a JSON null, so either case stores a null
        // maxId; otherwise the string value is kept.
        setMaxId(json.isNull("maxId") ? null : json.getString("maxId"));
    }

    @Override
    protected void parseData(JSONObject json) 
            throws JSONException {
        adapter.addEmptyItem();        
        // The image item is built from the whole top-level response, not from "wall".
        adapter.addItem(new ImageItem(json));
        adapter.addEmptyItem();
        appendItems(json.getJSONObject("wall"));
    }
    
    @Override
    protected void parseResponse(JSONObject json) 
            throws JSONException {
        // Later responses skip the header and append link rows straight after the existing ones.
        appendItems(json.getJSONObject("wall"));
    }
    
    @Override
    protected int getEmptyLayoutResId() {
        // The results-specific empty layout is shown only when AuthHelper's user id equals the
        // "id" argument.
        return AuthHelper.getUserId(getContext()) == 
                getArguments().getInt("id") ? 
                        R.layout.viewholder_user_results_empty :
                        R.layout.viewholder_empty;
    }

    @Override
    protected String buildUrl(String maxIdString) {
        // Unlike the first-page URL, this one sends the caller's maxId as "maxId".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("maxId", maxIdString);
        return ApiUrls.buildUrl("user/" + getArguments().getInt("id") + "/"  + "results", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new UserResultsAdapter(this);
    }
    
}
