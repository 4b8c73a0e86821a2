/*
 * Shows a club's fixtures as a paged feed that can be filtered by a competition or season chosen
 * in the chooser dialog. The filter is a type and id pair. It starts from the activity intent, is
 * replaced by saved state on recreation, and is then overwritten by what the server returns in
 * parseData. Both URL builders read that pair, so select() only stores a new pair and triggers a
 * reload. The last reply is kept so getCompetitions can serve its competitions array, and it
 * survives recreation as a JSON string.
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

public class ClubFixturesFragment extends BaseFeedFragment implements CompetitionChooserDialog.CompetitionSelectionListener {

    /**
     * -1 means no filter, and the URLs then leave out the type and id segments.
     */
    private int selectedItemId = -1;
    private String selectedItemType = null;

    /**
     * Last parsed server payload. getCompetitions reads its competitions array, so a response must
     * be loaded or restored before that call.
     */
    private JSONObject response;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent extras set the starting filter. A missing id becomes -1 (all matches) and a
        // missing type becomes null.
        selectedItemId = getActivity().getIntent().getIntExtra("selectedItemId", -1);
        selectedItemType = getActivity().getIntent().getStringExtra("selectedItemType");

        // On recreation the saved values replace the intent values, because they hold the last
        // selection that was made.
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
     * Equality that allows nulls: it is true when both values are null, or when a non-null side
     * reports equal. For example, (null, "c") gives false and ("c", "c") gives true.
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
        return R.string.club_fixtures_fragment_all_matchs;
    }

    @Override
    public JSONArray getCompetitions() throws JSONException {
        return response.getJSONArray("competitions");
    }

    @Override
    public void select(String type, int id) {
        // Reloads only when the type or the id changed. From ("c", 12), select("c", 12) does
        // nothing, while select("s", 12) reloads.
        if (!valuesEqual(type, selectedItemType) || id != selectedItemId) {
            selectedItemType = type;
            selectedItemId = id;
            // Scrolls to the top and reveals the club header before the reload, so the new list is
            // seen from its start.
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

        // With no filter the path is club/<id>/fixtures. With a filter, club 7 with type "c" and
        // id 12 gives club/7/fixtures/c/12.
        return ApiUrls.buildUrl("club/" +
                (selectedItemId == -1 ?
                        args.getInt("id") + "/fixtures" :
                        args.getInt("id") + "/fixtures/" + selectedItemType + "/" + selectedItemId)
        );
    }

    @Override
    protected String buildUrl(String maxId) {
        Bundle args = getArguments();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("maxId", maxId);
        // Builds the same path as the first page plus a maxId query parameter, so later pages keep
        // the active filter.
        return ApiUrls.buildUrl("club/" + args.getInt("id") + "/fixtures"
                + (selectedItemId == -1 ? "" : "/" + selectedItemType + "/" + selectedItemId), parameters);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        response = data;
        // The server reply settles the filter. A JSON null id resets it to -1 and a null type to
        // null, so later page URLs match what was returned.
        selectedItemId = data.isNull("selectedItemId") ? -1 : data.getInt("selectedItemId");
        selectedItemType = data.isNull("selectedItemType") ? null : data.getString("selectedItemType");

        // An empty wall keeps the chooser row and sets the refresh flag, so the filter can still be
        // changed.
        if (data.getJSONObject("wall").getJSONArray("items").length() == 0) {
            adapter.addItem(new CompetitionChooserItem());
            setRefreshRequested(true);
        } else {
            // Clearing before adding the chooser keeps exactly one chooser row ahead of the wall
            // items that parseFirstPage adds.
            adapter.resetItems();
            adapter.addItem(new CompetitionChooserItem());

            // A chooser dialog found by its class-name tag is bound to this fragment, so its pick
            // reaches select().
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

        // The reply is saved as a string that onCreate parses back. A null response is saved as
        // null and skipped on restore.
        outState.putString("jsonResponse", response == null ? null : response.toString());
        outState.putInt("selectedItemId", selectedItemId);
        outState.putString("selectedItemType", selectedItemType);
    }
}
