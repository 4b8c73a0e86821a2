/*
 * Shows a club's ranking table for one group, with a chooser row for switching groups. The group
 * id starts from the rankId intent extra, is replaced by saved state, and is then set from the
 * server's currentGroup field when that field is present. select() stores a new group and triggers
 * a reload, and getFirstPageUrl builds the request from that group. The stored reply serves
 * getCompetitions and survives recreation as a string.
 */
package com.talnetra.android.club.fragments;

import android.os.Bundle;

import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.RankAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.BadgeItem;
import com.talnetra.android.model.RankHeaderItem;
import com.talnetra.android.model.CompetitionChooserItem;
import com.talnetra.android.service.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubRankFragment extends RecyclerFragment implements CompetitionChooserDialog.CompetitionSelectionListener {

    /**
     * -1 means no group is chosen, which gives the URL club/<id>/rank with no group segment.
     */
    private int currentGroupId = -1;

    private RankAdapter adapter;

    private JSONObject response;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentGroupId = getActivity().getIntent().getIntExtra("rankId", -1);

        // createAdapter returns this same instance, so the field must be set before that call. The
        // instance is reused across reloads.
        adapter = new RankAdapter(this);

        if (savedInstanceState != null) {
            try {
            String jsonString = savedInstanceState.getString("jsonResponse");
            if (jsonString != null) {
                response = new JSONObject(jsonString);
            }
            } catch (JSONException ex) {
                // be defensive
            }
            currentGroupId = savedInstanceState.getInt("currentGroupId", -1);
        }
    }

    @Override
    protected String getFirstPageUrl() {
        Bundle args = getArguments();

        return ApiUrls.buildUrl("club/" +
                (currentGroupId == -1 ?
                                args.getInt("id") + "/rank" :
                                args.getInt("id") + "/rank/" + currentGroupId
                )
        );
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // A reply that arrives after the fragment has left its activity is ignored, because the
        // dialog lookup below needs the activity.
        if (getActivity() == null) {
            return;
        }

        response = data;

        adapter.resetItems();
        // The chooser row appears only when the server names a current group. Otherwise the list
        // holds only the rank rows.
        if (!data.isNull("currentGroup")) {
            currentGroupId = data.getInt("currentGroup");
            adapter.addItem(new CompetitionChooserItem());

            // Binds an open chooser dialog, found by its class-name tag, to this fragment so its
            // pick reaches select().
            CompetitionChooserDialog currentDialog = (CompetitionChooserDialog) getActivity().getSupportFragmentManager().findFragmentByTag(CompetitionChooserDialog.class.getName());
            if (currentDialog != null) {
                currentDialog.setListener(this);
            }
        }

        JSONArray rank = data.getJSONArray("rank");

        int total = rank.length();
        // An empty rank requests a refresh. Otherwise the rank header goes above the badge rows.
        setRefreshRequested(total == 0);
        if (total > 0) {
            adapter.addItem(new RankHeaderItem());
            for (int i=0; i<total; i++) {
                // Each rank entry becomes one badge row, in server order, below the single header.
                adapter.addItem(new BadgeItem(rank.getJSONObject(i)));
            }
        }
    }

    @Override
    public String getSelectedItemType() {
        // Fixed type. select() ignores its type argument and compares only ids.
        return "g";
    }

    @Override
    public int getSelectedItemId() {
        return currentGroupId;
    }

    @Override
    public int getAllLabelRes() {
        return -1;
    }

    @Override
    public JSONArray getCompetitions() throws JSONException {
        return response.getJSONArray("competitions");
    }

    @Override
    public void select(String type, int id) {
        // Only a change of group id reloads. From group 5, select("g", 5) does nothing.
        if (id != currentGroupId) {
            currentGroupId = id;
            getRecyclerView().getLayoutManager().scrollToPosition(0);

            if (getActivity() instanceof ClubActivity) {
                ((ClubActivity) getActivity()).showHeader();
            }

            fetchPage(true, true);
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The reply is saved as a string that onCreate parses back. A null response is saved as
        // null.
        outState.putString("jsonResponse", response == null ? null : response.toString());
        outState.putInt("currentGroupId", currentGroupId);
    }
}
