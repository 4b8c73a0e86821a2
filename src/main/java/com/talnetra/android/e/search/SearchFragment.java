/*
 * Shows club and venue search results for the query held by the host SearchActivity, whose search
 * mode picks the endpoint and the sections. Mode 1 is clubs only, mode 2 is venues only, and mode
 * 0 (requested as plain search/) shows both. getFirstPageUrl builds the request, parseData drops
 * answers to an older query and appends one section per non-empty list, and clearResults empties
 * the list. onAttach must run before any of these, since they all read the activity field.
 */
package com.talnetra.android.e.search;

import android.content.Context;
import android.os.Bundle;

import com.talnetra.android.R;
import com.talnetra.android.activity.SearchActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.ClubSearchAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.Address;
import com.talnetra.android.model.Club;
import com.talnetra.android.model.SearchSectionItem;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends RecyclerFragment {

	private ClubSearchAdapter adapter;
	/**
	 * Set in onAttach by casting the host; a host that is not a SearchActivity throws
	 * ClassCastException there.
	 */
	private SearchActivity activity;
	
	public void clearResults() {
		// createAdapter returns the same field both times, so this resets and then redraws the one
		// adapter.
		createAdapter().resetItems();
		createAdapter().notifyDataSetChanged();
	}

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected String getFirstPageUrl() {
    	String q = activity.getQuery();
    	// A null or empty query yields no request URL.
    	if (q == null || "".equals(q)) {
    		return null;
    	}
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("q", q);
        String url = "search/";
        // Modes other than 1 and 2 leave the path as search/ with only q; the nbClubs or nbVenues
        // value of 100 is sent only in a single-type mode.
        if (activity.getSearchMode() == 1) {
        	url += "club";
        	params.put("nbClubs", "100");
        } else if (activity.getSearchMode() == 2 ) {
        	url += "venue";
        	params.put("nbVenues", "100");
        }
        return ApiUrls.buildUrl(url, params);
    }

    @Override
    public void onAttach(Context context) {
    	super.onAttach(context);
    	activity = (SearchActivity) getActivity();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	adapter = new ClubSearchAdapter(this);
    }
    
    @Override
    protected void parseData(JSONObject json) 
            throws JSONException {
    	if (json == null) {
    		return;
    	}
    	String q = activity.getQuery();
    	String jsonQ = json.getString("q");
    	// Drops a response whose echoed "q" differs from the activity's current query, so a late
    	// answer to an earlier query adds no rows. A missing "q" throws JSONException.
    	if (!jsonQ.equals(q)) {
    		return;
    	}
    	JSONObject wall = json.getJSONObject("wall");

    	if (activity.getSearchMode() == 1 || activity.getSearchMode() == 0) {
    		appendClubs(wall);
    	}
        if (activity.getSearchMode() == 2 || activity.getSearchMode() == 0) {
        	appendVenues(wall);
        }
    }
    
    private void appendClubs(JSONObject json) 
    		throws JSONException {
    	JSONArray results = json.getJSONArray("clubs");
        int nResults = results.length();
        if (nResults > 0) {
        	// A section starts collapsed when it has fewer than 5 results or in club-only mode.
        	// For example, mode 0 with 7 clubs gives false, and mode 0 with 3 clubs gives true.
        	boolean collapsed = nResults < 5 || activity.getSearchMode() == 1; 
            adapter.addEmptyItem();
            adapter.addItem(new SearchSectionItem(
            		R.string.search_clubs, 1, collapsed, activity.getQuery()));
            for (int i = 0 ; i < nResults ; i++) {
                Club result = new Club(getContext(), results.getJSONObject(i));
                adapter.addItem(result);
            }
        }
    }
    
    private void appendVenues(JSONObject json) 
    		throws JSONException {
        JSONArray results = json.getJSONArray("venues");
        int nResults = results.length();
        if (nResults > 0) {
        	// Same rule as for clubs, with venue-only mode 2 taking the place of mode 1.
        	boolean collapsed = nResults < 5 || activity.getSearchMode() == 2;
            adapter.addEmptyItem();
            adapter.addItem(new SearchSectionItem(
            		R.string.search_venues, 2, collapsed, activity.getQuery()));
            for (int i = 0 ; i < nResults ; i++) {
                Address result = new Address(getContext(), results.getJSONObject(i));
                adapter.addItem(result);
            }
        }
    }  
    
}
