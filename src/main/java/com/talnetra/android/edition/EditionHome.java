/*
 * Builds an edition's home screen as one flat row list, which parseData fills from the home
 * endpoint in a fixed order: spacer, matches, photos, stats, then team stats. onCreate must run
 * first, because createAdapter, parseData, onResume and the bus callback all use the adapter it
 * creates. Follow flags are kept current in two ways: a follow-bus subscription, held from
 * onCreate to onDestroy, updates the first match carrying an event's id, and onResume re-reads
 * every match's flag from the application.
 */
package com.talnetra.android.edition;

import android.os.Bundle;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.RoundHomeAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.ListItem;
import com.talnetra.android.model.Match;
import com.talnetra.android.model.StatItem;
import com.talnetra.android.model.VideoItem;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.state.MatchFollowEvent;

import rx.functions.Action1;
import rx.Subscription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditionHome extends RecyclerFragment {

    /**
     * Created in onCreate and returned by createAdapter, so rows added anywhere land in the
     * instance the base class holds.
     */
    private RoundHomeAdapter adapter;

    /**
     * Follow-bus subscription opened in onCreate; onDestroy releases it so events stop reaching
     * this adapter.
     */
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requires onCreate(Bundle) to have set subscription first; unsubscribe() is skipped while isUnsubscribed() reports
        // true.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new RoundHomeAdapter(this);

        // Subscribe to follow state changes
        subscription = getTalnetraApplication().getFollowBus().subscribe(new Action1<MatchFollowEvent>() {
            @Override
            public void call(MatchFollowEvent toggle) {
                // Size is read once per event, and the scan stops at the first match whose id
                // equals the event's index, so a later row with the same id keeps its old flag.
                // For example, index 42 with isSelected() true marks match 42 as followed and
                // redraws the whole list.
                int size = adapter.getItemCount();
                for (int i = 0; i < size; i++) {
                    // ITEMTYPE_CLUB_MATCH is the view type of match items
                    if (adapter.getItemViewType(i) == BaseAdapter.ITEMTYPE_CLUB_MATCH) {
                        // This cast holds only while view type ITEMTYPE_CLUB_MATCH is used by Match items alone.
                        Match item = (Match) adapter.getItem(i);
                        if (item.getId() == toggle.getIndex()) {
                            item.setFollowing(toggle.isSelected());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("edition/" + getArguments().getInt("id") + "/home");
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // All four containers are read before any row is added, so a missing one throws
        // JSONException and leaves the adapter untouched; photos and the stat strings are read
        // later, after rows already exist.
        JSONObject wallResults = data.getJSONObject("wallResults");
        JSONObject wallFixtures = data.getJSONObject("wallFixtures");
        JSONObject stats = data.getJSONObject("stats");
        JSONArray statsClubs = data.getJSONArray("clubsStats");

        JSONArray jsonResults = wallResults.getJSONArray("items");
        JSONArray jsonFixtures = wallFixtures.getJSONArray("items");

        int nbResults = jsonResults.length();
        int nbFixtures = jsonFixtures.length();
        int nbStatsClubs = statsClubs.length();

        // Leading spacer; the match and photo blocks each end with one, and the team-stats block
        // begins with one.
        adapter.addEmptyItem();

        // Fixtures and results
        if (nbResults + nbFixtures > 0) {
            // The title and its block appear unless both arrays are empty; for example, 3 results
            // and 0 fixtures give a title, 3 match rows and a spacer.
            adapter.addBlockTitle(R.string.competition_home_fragment_fixtures);

            // Results
            for (int i = 0; i < nbResults; i++) {
                // Results go in before fixtures under the single title, and each match is also
                // passed to the application's saveMatchState.
                final Match match = new Match(getContext(), jsonResults.getJSONObject(i));
                adapter.addItem(match);
                getTalnetraApplication().saveMatchState(match);
            }

            // Fixtures
            for (int i = 0; i < nbFixtures; i++) {
                final Match match = new Match(getContext(), jsonFixtures.getJSONObject(i));
                adapter.addItem(match);
                getTalnetraApplication().saveMatchState(match);
            }

            adapter.addEmptyItem();
        }

        // Photos
        JSONArray photos = data.getJSONArray("photos");
        if (photos.length() > 0) {
            adapter.addBlockTitle(R.string.competition_home_fragment_photos);
            // All photos go into one ListItem row rather than one row per photo.
            adapter.addItem(new ListItem(data.getJSONArray("photos")));
            adapter.addEmptyItem();
        }

        // Stats
        adapter.addBlockTitle(R.string.competition_home_fragment_stats);
        // The stats block always appears, with these eight rows in a fixed order; a missing key
        // makes getString throw after the earlier rows were already added.
        adapter.addItem(new StatItem(R.string.competition_home_fragment_stat_matchs, stats.getString("nbMatchs")));
        adapter.addItem(new StatItem(R.string.competition_home_fragment_stat_matchs_played, stats.getString("nbMatchsPlayed")));
        adapter.addItem(new StatItem(R.string.competition_home_fragment_stat_wins, stats.getString("nbWins")));
        adapter.addItem(new StatItem(R.string.competition_home_fragment_stat_draws, stats.getString("nbDraws")));
        adapter.addItem(new StatItem(R.string.competition_home_fragment_stat_goals, stats.getString("nbGoals")));
        adapter.addItem(new StatItem(R.string.competition_home_fragment_stat_goals_home, stats.getString("nbGoalsHome")));
        adapter.addItem(new StatItem(R.string.competition_home_fragment_stat_goals_away, stats.getString("nbGoalsAway")));
        adapter.addItem(new StatItem(R.string.competition_home_fragment_stat_goals_average, stats.getString("nbGoalsAverage")));

        // Adds one VideoItem row per clubsStats entry, after a spacer and a title; with no entries
        // the block is left out.
        if (!data.isNull("clubsStats") && nbStatsClubs > 0) {
            adapter.addEmptyItem();
            adapter.addBlockTitle(R.string.competition_home_fragment_teams_stats);

            for (int i = 0; i < nbStatsClubs; i++) {
                adapter.addItem(new VideoItem(statsClubs.getJSONObject(i)));
            }
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh follow states of matches
        int size = adapter.getItemCount();
        // Every match row gets isFollowed(id, current flag) as its flag, including duplicates the
        // bus callback skips; no notifyDataSetChanged follows here.
        for (int i = 0; i < size; i++) {
            if (adapter.getItemViewType(i) == BaseAdapter.ITEMTYPE_CLUB_MATCH) {
                final Match item = (Match) adapter.getItem(i);
                item.setFollowing(getTalnetraApplication().isFollowed(item.getId(), item.isFollowing()));
            }
        }
    }

}
