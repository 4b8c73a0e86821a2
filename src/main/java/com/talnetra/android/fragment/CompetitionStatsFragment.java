/*
 * Shows ranked club statistics for one stat at a time, all built from a single stored response.
 * parseData keeps the response and leaves only a placeholder row. selectStat then rebuilds every
 * row after the first two from keys of the form section_code: section 0 first, then sections 1 and
 * 2 when present. The response, selected position and hasItems flag go into the instance state and
 * are read back in onCreate, so the same stat can be rebuilt from the saved response.
 */
package com.talnetra.android.fragment;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.CompetitionStatsAdapter;
import com.talnetra.android.model.ClubStatItem;
import com.talnetra.android.model.NameItem;
import com.talnetra.android.model.StatsPlaceholderItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CompetitionStatsFragment extends RecyclerFragment {

    private CompetitionStatsAdapter adapter;
    private JSONObject response;
    private int selectedPosition = 0;
    /**
     * True once selectStat has built rows for the current response. parseData clears it, so the
     * next selectStat rebuilds the rows and sends no tracker event.
     */
    private boolean hasItems = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CompetitionStatsAdapter(this);
        if (savedInstanceState != null) {
            try {
                String jsonResponse = savedInstanceState.getString("jsonResponse");
                // A saved string that no longer parses is ignored, and response stays null.
                if (jsonResponse != null) response = new JSONObject(jsonResponse);
            } catch (JSONException e) {}
            selectedPosition = savedInstanceState.getInt("selectedStatPosition");
            hasItems = savedInstanceState.getBoolean("hasItems");
        }
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        response = json;
        hasItems = false;
        // json.get throws if stats is missing. A stats value that is not an object leaves the list
        // as it is and flags a refresh.
        if (json.get("stats") instanceof JSONObject) {
            adapter.resetItems();
            adapter.addItem(new StatsPlaceholderItem());
        } else {
            setRefreshRequested(true);
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    public void selectStat(int position) {
        // A repeat of the current choice is skipped only once rows exist. The first build after
        // parseData always runs and is not reported to the tracker.
        if (hasItems && position == selectedPosition) return;
        if (hasItems) getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(getCategory())
                .setAction("StatChooser")
                .setValue(position)
                .build()
        );
        hasItems = true;
        selectedPosition = position;
        // Keeps the first two rows (indices 0 and 1). Walking backwards keeps removals from
        // shifting indices not yet visited.
        for (int i = adapter.getItemCount() - 1; i > 1; i--) adapter.removeItem(i);
        try {
            int statCode = mapStatId(position);
            JSONObject stats = response.getJSONObject("stats");
            JSONObject names = response.getJSONObject("clubsNames");
            // Example: position 1 maps to code 3, so rows come from "0_3", then from "1_3" and
            // "2_3" if present. When "1_3" exists the first section is labelled total; otherwise
            // it is labelled team.
            boolean hasBothSections = stats.has("1_" + statCode);

            adapter.addItem(new NameItem(hasBothSections ?
                    R.string.competition_stats_fragment_total :
                    R.string.competition_stats_fragment_team
            ));
            JSONArray popJ = stats.getJSONArray("0_" + statCode);
            int len = popJ.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = popJ.getJSONObject(i);
                ClubStatItem item = new ClubStatItem(json);
                // Ranks restart at 1 in each section, and each club's display name is looked up in
                // clubsNames under clubId_statKey.
                item.setRank(i + 1);
                item.setName(names.getString(item.getClubId() + "_" + item.getStatKey()));
                adapter.addItem(item);
            }

            if (hasBothSections) {
                adapter.addItem(new NameItem(R.string.competition_stats_fragment_home));
                popJ = stats.getJSONArray("1_" + statCode);
                len = popJ.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json = popJ.getJSONObject(i);
                    ClubStatItem item = new ClubStatItem(json);
                    item.setRank(i + 1);
                    item.setName(names.getString(item.getClubId() + "_" + item.getStatKey()));
                    adapter.addItem(item);
                }
            }

            // The away section is checked on its own, so it can appear even when the home section
            // is absent.
            if (stats.has("2_" + statCode)) {
                adapter.addItem(new NameItem(R.string.competition_stats_fragment_away));
                popJ = stats.getJSONArray("2_" + statCode);
                len = popJ.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json = popJ.getJSONObject(i);
                    ClubStatItem item = new ClubStatItem(json);
                    item.setRank(i + 1);
                    item.setName(names.getString(item.getClubId() + "_" + item.getStatKey()));
                    adapter.addItem(item);
                }
            }

        } catch (JSONException e) {}
        // If any key above is missing, the rows stop where the build failed, but the list end item
        // and notify still happen.
        adapter.addListEndItem();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // A null response is stored as a null string, which onCreate skips.
        state.putString("jsonResponse", response == null ? null : response.toString());
        state.putInt("selectedStatPosition", selectedPosition);
        state.putBoolean("hasItems", hasItems);
    }

    protected abstract String getCategory();

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // Maps the chooser position to the stat code used in the response keys
    private int mapStatId(int statId) {
        // Positions 1 and 2 map to codes 3 and 2, and positions 13 and 14 map to 15 and 14. Every
        // other position from 0 to 12 maps to one more than itself, and anything outside 0 to 14
        // falls back to code 1.
        switch (statId) {
            case 0: return 1;
            case 1: return 3;
            case 2: return 2;
            case 3: return 4;
            case 4: return 5;
            case 5: return 6;
            case 6: return 7;
            case 7: return 8;
            case 8: return 9;
            case 9: return 10;
            case 10: return 11;
            case 11: return 12;
            case 12: return 13;
            case 13: return 15;
            case 14: return 14;
        }
        return 1;
    }
}
