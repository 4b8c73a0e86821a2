/*
 * Shows a club's statistics for a chosen competition or season as a fixed list of rows, with no
 * paging. The filter pair comes from the intent, then from saved state, and is then taken from the
 * server reply in parseData. parseData rebuilds the whole list: a chooser row, a header, then one
 * row per named stat key in a fixed order. select() stores a new pair and triggers a reload
 * through getFirstPageUrl. The stored reply serves getCompetitions and is kept across recreation
 * as a string.
 */
package com.talnetra.android.club.fragments;

import android.os.Bundle;

import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.StatsAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.ClubStats;
import com.talnetra.android.model.CompetitionChooserItem;
import com.talnetra.android.model.StatsHeader;
import com.talnetra.android.service.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubStatsFragment extends RecyclerFragment implements CompetitionChooserDialog.CompetitionSelectionListener {

    /**
     * -1 means no filter, which gives the URL club/<id>/stats.
     */
    private int selectedItemId = -1;
    private String selectedItemType = null;

    /**
     * Created in onCreate and returned by createAdapter, so it must exist before that call.
     */
    private StatsAdapter adapter;

    private JSONObject response;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing id extra becomes -1 and a missing type becomes null.
        selectedItemId = getActivity().getIntent().getIntExtra("selectedItemId", -1);
        selectedItemType = getActivity().getIntent().getStringExtra("selectedItemType");

        adapter = new StatsAdapter(this);

        // Saved values replace the intent values on recreation.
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

    @Override
    protected String getFirstPageUrl() {
        Bundle args = getArguments();

        // Club 7 filtered to type "s" and id 3 gives club/7/stats/s/3. With no filter it gives
        // club/7/stats.
        return ApiUrls.buildUrl("club/" +
                (selectedItemId == -1 ?
                        args.getInt("id") + "/stats" :
                        args.getInt("id") + "/stats/" + selectedItemType + "/" + selectedItemId)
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
        // These use getInt and getString, so the reply must carry both keys with values. A missing
        // or null value throws JSONException out of parseData.
        selectedItemId = data.getInt("selectedItemId");
        selectedItemType = data.getString("selectedItemType");

        // Clears the list so a reload replaces every row instead of appending to it.
        adapter.resetItems();
        adapter.addItem(new CompetitionChooserItem());

        // Binds an open chooser dialog, found by its class-name tag, to this fragment so a pick
        // made in it reaches select().
        CompetitionChooserDialog currentDialog = (CompetitionChooserDialog) getActivity().getSupportFragmentManager().findFragmentByTag(CompetitionChooserDialog.class.getName());
        if (currentDialog != null) {
            currentDialog.setListener(this);
        }

        // Every ClubStats row below gets this whole stats object plus the key it shows.
        JSONObject stats = data.getJSONObject("stats");
        selectedItemId = data.getInt("selectedItemId");
        selectedItemType = data.getString("selectedItemType");

        // One header, then the stat rows in the order written here, which is the order they are
        // displayed.
        adapter.addItem(new StatsHeader());

        // Match counts come first: played, wins, draws and losses.
        adapter.addItem(new ClubStats(stats, "played"));
        adapter.addItem(new ClubStats(stats, "wins"));
        adapter.addItem(new ClubStats(stats, "draws"));
        adapter.addItem(new ClubStats(stats, "loss"));

        adapter.addItem(new ClubStats(stats, "points"));

        // Next come the biggest single win and loss.
        adapter.addItem(new ClubStats(stats, "biggest_win"));
        adapter.addItem(new ClubStats(stats, "biggest_loss"));

        // Next come the series keys, paired as wins against no wins and losses against no losses,
        // then the goal-based series.
        adapter.addItem(new ClubStats(stats, "biggest_serie_wins"));
        adapter.addItem(new ClubStats(stats, "biggest_serie_no_loss"));
        adapter.addItem(new ClubStats(stats, "biggest_serie_no_wins"));
        adapter.addItem(new ClubStats(stats, "biggest_serie_loss"));
        adapter.addItem(new ClubStats(stats, "biggest_serie_no_goals_against"));
        adapter.addItem(new ClubStats(stats, "biggest_serie_no_goals_for"));

        // Goal keys come last: totals, averages, matches without goals, then the win and loss
        // margin keys.
        adapter.addItem(new ClubStats(stats, "goals_for"));
        adapter.addItem(new ClubStats(stats, "goals_against"));
        adapter.addItem(new ClubStats(stats, "goals_for_average"));
        adapter.addItem(new ClubStats(stats, "goals_against_average"));
        adapter.addItem(new ClubStats(stats, "no_goals_against"));
        adapter.addItem(new ClubStats(stats, "no_goals_for"));
        adapter.addItem(new ClubStats(stats, "wins_1_goal_diff"));
        adapter.addItem(new ClubStats(stats, "wins_n_goal_diff"));
        adapter.addItem(new ClubStats(stats, "loss_1_goal_diff"));
        adapter.addItem(new ClubStats(stats, "loss_n_goal_diff"));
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
        // Returns -1 as the All label resource.
        return -1;
    }

    @Override
    public JSONArray getCompetitions() throws JSONException {
        return response.getJSONArray("competitions");
    }

    @Override
    public void select(String type, int id) {
        // Reloads only when the type or id changed. From ("c", 12), select("c", 3) reloads, while
        // select("c", 12) does nothing.
        if (!type.equals(selectedItemType) || id != selectedItemId) {
            selectedItemType = type;
            selectedItemId = id;
            // Scrolls to the top and shows the club header before reloading.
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
        outState.putInt("selectedItemId", selectedItemId);
        outState.putString("selectedItemType", selectedItemType);
    }
}
