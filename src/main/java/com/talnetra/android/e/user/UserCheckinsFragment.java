/*
 * Lists a user's check-ins from user/{id}/checkins. Each non-empty response adds a spacer, a stats
 * row and a map, then another spacer and one rich-text row per check-in. The empty layout depends
 * on whether the "id" argument is the signed-in user's id.
 */
package com.talnetra.android.e.user;

import android.os.Bundle;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.UserCheckinsAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.CheckinMapItem;
import com.talnetra.android.model.CheckinStatsModel;
import com.talnetra.android.model.RichTextItem;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckinsFragment extends RecyclerFragment {

    /**
     * Protected so subclasses fill the same adapter; it is created in onCreate.
     */
    protected UserCheckinsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new UserCheckinsAdapter(this);
    }

    @Override
    protected void parseData(JSONObject json) 
            throws JSONException {
        JSONArray data = json.getJSONArray("wall");
        int nResults = data.length();
        // An empty "wall" array adds no rows and only sets the refresh-requested flag;
        // displayName, nbCountries and nbCheckins are not read in that case.
        if (nResults == 0) {
            setRefreshRequested(true);
            return;
        }
        adapter.setUserId(getArguments().getInt("id"));
        adapter.setUserName(json.getString("displayName"));
        int nCountries = json.getInt("nbCountries");
        int nCheckins = json.getInt("nbCheckins");
        adapter.addEmptyItem();
        // The middle value is this response's wall length, not a total. A response with 4 entries
        // and nbCheckins of 30 gives (nCountries, 4, 30).
        adapter.addItem(new CheckinStatsModel(nCountries, nResults, nCheckins));
        // The map item is built from the whole wall array, while the rows below take one entry
        // each.
        adapter.addItem(new CheckinMapItem(data));
        adapter.addEmptyItem();
        for (int i = 0; i < nResults; i++) {
            adapter.addItem(new RichTextItem(data.getJSONObject(i)));
        }
    }

    @Override
    protected String buildUrl(String maxIdString) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("maxId", maxIdString);
        return ApiUrls.buildUrl("user/" + getArguments().getInt("id") + "/" + "checkins", params);
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }
    
    @Override
    protected int getEmptyLayoutResId() {
        // The user's own profile (AuthHelper id equals the "id" argument) gets the check-ins empty
        // layout, and anyone else's gets the generic one.
        return AuthHelper.getUserId(getContext()) == 
                getArguments().getInt("id") ? 
                        R.layout.viewholder_user_checkins_empty :
                        R.layout.viewholder_empty;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("user/" + getArguments().getInt("id") + "/" + "checkins");
    }

}
