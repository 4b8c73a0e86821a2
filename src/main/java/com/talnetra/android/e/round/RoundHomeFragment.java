/*
 * Builds a round's home page as one list from a single round/{id}/home response. The list holds a
 * fixtures block of matches, an optional photos block, eight stats rows and an optional club stats
 * block. Match rows are kept in step with the follow state in three places: onCreate subscribes to
 * the application's follow bus and updates the matching row as events arrive, onResume re-reads
 * each match's state from the application, and onDestroy drops the subscription. The adapter is
 * created in onCreate, so createAdapter returns null until then.
 */
package com.talnetra.android.e.round;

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

import rx.Subscription;
import rx.functions.Action1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoundHomeFragment extends RecyclerFragment {

    /**
     * Holds every row of the page and is filled only by parseData.
     */
    private RoundHomeAdapter adapter;
    /**
     * Follow-bus subscription made in onCreate and released in onDestroy.
     */
    private Subscription subscription;
    
    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected String getFirstPageUrl() {
        return ApiUrls.buildUrl("round/" + getArguments().getInt("id") + "/" +  "home");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each match row from the application's follow state, passing the row's current
        // flag along with its id; rows of other types are skipped.
        for (int i=0, n=adapter.getItemCount(); i < n; i++) {
            // ITEMTYPE_CLUB_MATCH is the view type of match rows
            if (adapter.getItemViewType(i) == BaseAdapter.ITEMTYPE_CLUB_MATCH) {
                Match model = (Match) adapter.getItem(i);
                model.setFollowing(getTalnetraApplication().isFollowed(model.getId(), model.isFollowing()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // subscription is assigned in onCreate(Bundle), so that must run before onDestroy() or this line throws.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RoundHomeAdapter(this);
        // A MatchFollowEvent is applied by comparing each match row's id with event.getIndex().
        // Only the first such row is updated before the loop breaks, so a duplicate id further
        // down keeps its old state. The whole list is then redrawn with notifyDataSetChanged.
        subscription = getTalnetraApplication().getFollowBus().subscribe(new Action1<MatchFollowEvent>() {
            @Override
            public void call(MatchFollowEvent event) {
                for (int i=0, n=adapter.getItemCount(); i < n; i++) {
                    if (adapter.getItemViewType(i) == BaseAdapter.ITEMTYPE_CLUB_MATCH) {
                        Match model = (Match) adapter.getItem(i);
                        if (model.getId() == event.getIndex()) {
                            model.setFollowing(event.isSelected());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void parseData(JSONObject json) 
            throws JSONException {
        // The keys wallResults, wallFixtures, stats and clubsStats are all read before any row is
        // added, so a missing one throws JSONException and leaves the list unchanged; photos is
        // read later.
        JSONObject wallResult = json.getJSONObject("wallResults");
        JSONObject wallFixture = json.getJSONObject("wallFixtures");
        JSONObject stats = json.getJSONObject("stats");
        JSONArray clubStats = json.getJSONArray("clubsStats");
        JSONArray results = wallResult.getJSONArray("items");
        JSONArray fixtures = wallFixture.getJSONArray("items");
        int nResults = results.length();
        int nFixtures = fixtures.length();
        int nClubstats = clubStats.length();
        // Row order example: 2 results, 3 fixtures, an empty photos array and an empty clubsStats
        // array give 17 rows. These are a spacer, the fixtures title, 5 matches, a spacer, the
        // stats title and 8 stats rows.
        adapter.addEmptyItem();
        if (nFixtures + nResults > 0) {
            adapter.addBlockTitle(R.string.competition_home_fragment_fixtures);
            // Results are added before fixtures under the one fixtures title, and each match is
            // also handed to the application's saveMatchState.
            for (int i = 0; i < nResults; i++) {
                Match match = new Match(getContext(), results.getJSONObject(i));
                adapter.addItem(match);
                getTalnetraApplication().saveMatchState(match);
            }
            for (int i = 0; i < nFixtures; i++) {
                Match match = new Match(getContext(), fixtures.getJSONObject(i));
                adapter.addItem(match);
                getTalnetraApplication().saveMatchState(match);
            }
            adapter.addEmptyItem();
        }
        if (json.getJSONArray("photos").length() > 0) {
            adapter.addBlockTitle(R.string.competition_home_fragment_photos);
            adapter.addItem(new ListItem(json.getJSONArray("photos")));
            adapter.addEmptyItem();
        }
        // The stats block is always added. Each value is read with getString, so a missing key
        // throws after the earlier rows are already in the adapter.
        adapter.addBlockTitle(R.string.competition_home_fragment_stats);
        adapter.addItem(new StatItem(
                R.string.competition_home_fragment_stat_matchs, 
                stats.getString("nbMatchs")));
        adapter.addItem(new StatItem(
                R.string.competition_home_fragment_stat_matchs_played, 
                stats.getString("nbMatchsPlayed")));
        adapter.addItem(new StatItem(
                R.string.competition_home_fragment_stat_wins, 
                stats.getString("nbWins")));
        adapter.addItem(new StatItem(
                R.string.competition_home_fragment_stat_draws, 
                stats.getString("nbDraws")));
        adapter.addItem(new StatItem(
                R.string.competition_home_fragment_stat_goals, 
                stats.getString("nbGoals")));
        adapter.addItem(new StatItem(
                R.string.competition_home_fragment_stat_goals_home, 
                stats.getString("nbGoalsHome")));
        adapter.addItem(new StatItem(
                R.string.competition_home_fragment_stat_goals_away, 
                stats.getString("nbGoalsAway")));
        adapter.addItem(new StatItem(
                R.string.competition_home_fragment_stat_goals_average, 
                stats.getString("nbGoalsAverage")));
        // The club stats block, including its leading spacer, is skipped when the array is empty;
        // each entry becomes a VideoItem row.
        if (json.isNull("clubsStats") || nClubstats <= 0) {
            return;
        }
        adapter.addEmptyItem();
        adapter.addBlockTitle(R.string.competition_home_fragment_teams_stats);
        for (int j = 0; j < nClubstats; j++) {
            adapter.addItem(new VideoItem(clubStats.getJSONObject(j)));
        }
    }

}
