/*
 * Shows a club's past results as a paged feed, filtered by a competition or season picked in the
 * chooser dialog. The filter is a type and id pair. It comes first from the intent, then from
 * saved state, and finally from the server reply handled in parseData. Both URL builders read that
 * pair, so select() only has to store a new pair and reload. The last reply is kept for
 * getCompetitions and is saved as a string across recreation.
 */
package com.talnetra.android.club.fragments;

import android.os.Bundle;

import com.talnetra.android.R;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.fragment.BaseFeedFragment;
import com.talnetra.android.model.CompetitionChooserItem;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubResultsFragment extends BaseFeedFragment implements CompetitionChooserDialog.CompetitionSelectionListener {

    /**
     * -1 means no filter, and the URLs then stop at the results segment.
     */
    private int selectedItemId = -1;
    private String selectedItemType = null;

    /**
     * Last parsed payload. getCompetitions reads from it, so a reply must be loaded or restored
     * before the chooser asks for competitions.
     */
    private JSONObject response;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing id extra falls back to -1 (all results) and a missing type to null.
        selectedItemId = getActivity().getIntent().getIntExtra("selectedItemId", -1);
        selectedItemType = getActivity().getIntent().getStringExtra("selectedItemType");

        // Saved values replace the intent values, because they reflect the most recent selection.
        if (savedInstanceState != null) {
            try {
                String jsonString = savedInstanceState.getString("jsonResponse");
                if (jsonString != null) {
                    response = new JSONObject(jsonString);
                }
            } catch (JSONException ex) {
                // be defensive
            }
            selectedItemId = savedInstanceState.getInt("selectedItemId", -1);
            selectedItemType = savedInstanceState.getString("selectedItemType");
        }
    }

    /**
     * Equality that allows nulls: both null gives true, and otherwise the non-null side decides.
     * For example, ("s", null) gives false.
     */
    private boolean valuesEqual(Object value1, Object value2) {
        return value1 == null && value2 == null || (value1 != null && value1.equals(value2)) || (value2 != null && value2.equals(value1));
    }


    @Override
    protected int getClubId() {
        Bundle args = getArguments();
        return args.getInt("id");
    }

    @Override
    public String getSelectedItemType() {
        return selectedItemType;
    }

    @Override
    public int getSelectedItemId() {
        return selectedItemId;
    }

    @Override
    public int getAllLabelRes() {
        return R.string.club_results_fragment_all_matchs;
    }

    @Override
    public JSONArray getCompetitions() throws JSONException {
        return response.getJSONArray("competitions");
    }

    @Override
    public void select(String type, int id) {
        // Skips the reload when the same entry is picked again. From ("s", 3), select("s", 3) does
        // nothing, while select("c", 3) reloads.
        if (!valuesEqual(type, selectedItemType) || id != selectedItemId) {
            selectedItemType = type;
            selectedItemId = id;
            // Scrolls to the top and shows the club header, so the refreshed list is seen from its
            // first row.
            getRecyclerView().getLayoutManager().scrollToPosition(0);

            if (getActivity() instanceof ClubActivity) {
                ((ClubActivity) getActivity()).showHeader();
            }

            fetchPage(true, true);
        }
    }

    @Override
    protected String getFirstPageUrl() {
        Bundle args = getArguments();

        // Club 7 with no filter gives club/7/results. With type "s" and id 3 it gives
        // club/7/results/s/3.
        return ApiUrls.buildUrl("club/" +
                (selectedItemId == -1 ?
                        args.getInt("id") + "/results" :
                        args.getInt("id") + "/results/" + selectedItemType + "/" + selectedItemId)
        );
    }

    @Override
    protected String buildUrl(String maxId) {
        Bundle args = getArguments();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("maxId", maxId);
        // Builds the first-page path plus a maxId parameter, so every further page keeps the
        // current filter.
        return ApiUrls.buildUrl("club/" + args.getInt("id") + "/results"
                + (selectedItemId == -1 ? "" : "/" + selectedItemType + "/" + selectedItemId), parameters);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        response = data;
        // The reply has the final say on the filter. A JSON null id becomes -1 and a null type
        // becomes null.
        selectedItemId = data.isNull("selectedItemId") ? -1 : data.getInt("selectedItemId");
        selectedItemType = data.isNull("selectedItemType") ? null : data.getString("selectedItemType");

        // An empty wall keeps the chooser row and raises the refresh flag, so the filter can still
        // be changed.
        if (data.getJSONObject("wall").getJSONArray("items").length() == 0) {
            adapter.addItem(new CompetitionChooserItem());
            setRefreshRequested(true);
        } else {
            // The list is emptied first, so exactly one chooser row sits above the results that
            // parseFirstPage adds.
            adapter.resetItems();
            adapter.addItem(new CompetitionChooserItem());

            // A chooser dialog found by its class-name tag is bound to this fragment, so a pick
            // made in it reaches select().
            CompetitionChooserDialog currentDialog = (CompetitionChooserDialog) getActivity().getSupportFragmentManager().findFragmentByTag(CompetitionChooserDialog.class.getName());
            if (currentDialog != null) {
                currentDialog.setListener(this);
            }

            parseFirstPage(data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onCreate parses this string back. A null response is written as null and not parsed on
        // restore.
        outState.putString("jsonResponse", response == null ? null : response.toString());
        outState.putInt("selectedItemId", selectedItemId);
        outState.putString("selectedItemType", selectedItemType);
    }
}
