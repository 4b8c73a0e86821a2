/*
 * Shows the head-to-head history of a match as a paged list whose URLs depend on a filter choice
 * (0 adds no suffix, 1 adds "/1vs2", 2 adds "/2vs1"). parseData builds the first page: a spacer
 * and a chooser row made from choice, then, when the wall has items, head-to-head summary rows, a
 * results title and the wall matches. parseResponse appends later pages through addWallItems,
 * which also stores the next maxId. setChoice clears the rows below the chooser, shows a progress
 * row and refetches. The loading flag makes canChangeChoice false until parseData runs again, and
 * the choice survives recreation through the saved state.
 */
package com.talnetra.android.fragment.match;

import android.os.Bundle;

import com.talnetra.android.R;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.MatchWallAdapter;
import com.talnetra.android.database.DatabaseHelper;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.IntItem;
import com.talnetra.android.model.Match;
import com.talnetra.android.model.NamedItem;
import com.talnetra.android.model2.MatchDetail;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.storage.MatchDao;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchHistoryFragment extends RecyclerFragment
{
    private MatchWallAdapter adapter;
    /**
     * Any value other than 1 or 2 adds no URL suffix.
     */
    private int choice = 0;
    /**
     * Set true by setChoice and reset only in parseData, so parseResponse leaves it unchanged.
     */
    private boolean loading = false;

    private String getChoiceSuffix()
    {
        if (choice == 1) {
            return "/1vs2";
        } else if (choice == 2) {
            return "/2vs1";
        } else {
            return "";
        }
    }

    /**
     * Each item becomes a Match that is both added to the adapter and passed to saveMatchState; a
     * JSON null "maxId" sets the cursor to null.
     */
    private void addWallItems(JSONObject wall) throws JSONException
    {
        JSONArray items = wall.getJSONArray("items");
        int count = items.length();

        for (int i = 0; i < count; ++i) {
            JSONObject object = items.getJSONObject(i);
            Match match = new Match(getContext(), object);
            adapter.addItem(match);
            getTalnetraApplication().saveMatchState(match);
        }

        setMaxId(wall.isNull("maxId") ? null : wall.getString("maxId"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MatchDetail match;
        // On restore, the match is rebuilt from the database using the "id" from getArguments() rather than
        // read from the activity, and the saved choice is reapplied.
        if (savedInstanceState != null) {
            // Only the id comes from the arguments; the rest of the match is filled from the
            // database through a DatabaseHelper obtained for getActivity().
            match = new MatchDetail();
            match.setId(getArguments().getInt("id"));
            MatchDao.loadFromDb(match, DatabaseHelper.getInstance(getActivity()));

            this.choice = savedInstanceState.getInt("currentChoice");
        } else {
            match = ((MatchActivity) getActivity()).getMatch();
        }

        adapter = new MatchWallAdapter(this, match);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException
    {
        JSONObject wall = data.getJSONObject("wall");
        JSONArray items = wall.getJSONArray("items");

        adapter.addEmptyItem();
        adapter.addItem(new IntItem(this.choice));

        if (items.length()>0) {
            JSONObject headToHeadJSON = data.getJSONObject("headToHead");
            JSONObject last5 = headToHeadJSON.getJSONObject("5");
            JSONObject all = headToHeadJSON.getJSONObject("all");
            // The totals decide which summaries are shown. If "all" and "5" count the same number
            // of meetings (e.g. 3 and 3), "all" would repeat the last-five block, so only last5 is
            // added. With 5 and 12, both are added with a spacer between them.
            int last5Total = last5.getInt("homeWins") + last5.getInt("draws") + last5.getInt("awayWins");
            int allTotal = all.getInt("homeWins") + all.getInt("draws") + all.getInt("awayWins");
            adapter.addEmptyItem();

            if (allTotal == last5Total) {
                adapter.addItem(new NamedItem(last5));
            } else {
                adapter.addItem(new NamedItem(last5));
                adapter.addEmptyItem();
                adapter.addItem(new NamedItem(all));
            }

            adapter.addEmptyItem();
            adapter.addBlockTitle(R.string.match_history_results);

            addWallItems(wall);
        } else {
            // With no items, no head-to-head or results rows are added; a refresh is requested and
            // the cursor is cleared instead.
            setRefreshRequested(true);
            setMaxId(null);
        }

        loading = false;
    }

    public boolean canChangeChoice()
    {
        return !loading;
    }

    @Override
    protected String buildUrl(String maxId)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("maxId", maxId);

        // For example, id 7 with choice 1 gives "match/7/history/1vs2" plus the maxId parameter,
        // which may be null.
        return ApiUrls.buildUrl("match/" + getArguments().getInt("id") + "/history" + getChoiceSuffix(), params);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException
    {
        addWallItems(response.getJSONObject("wall"));
    }

    @Override
    public BaseAdapter createAdapter()
    {
        return adapter;
    }

    public void setChoice(int choice)
    {
        // Selecting the current choice again returns early, so there is no refetch and loading
        // stays as it is.
        if (choice == this.choice) {
            return;
        }

        this.choice = choice;
        loading = true;
        adapter.removeItemsAfterChooser();
        adapter.addProgressItem();
        fetchPage(false, false);
    }

    @Override
    protected boolean hasMorePages()
    {
        // Returns true whatever the value of maxId.
        return true;
    }

    @Override
    protected String getFirstPageUrl()
    {
        return ApiUrls.buildUrl("match/" + getArguments().getInt("id") + "/history" + getChoiceSuffix());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so onCreate(...) can restore the selected filter after recreation.
        savedInstanceState.putInt("currentChoice", this.choice);
    }
}
