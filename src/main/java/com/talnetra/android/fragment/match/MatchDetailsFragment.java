/*
 * Builds the rows of a match details list from the "match/<id>/details" response, and lets the
 * hosting activity change the user-score and vote rows afterwards. onCreate creates the adapter,
 * and createAdapter hands that same adapter to the RecyclerFragment base. parseData fills it in a
 * fixed order: a spacer, the optional score entry, the label, an optional tweets score row,
 * optional votes, an optional rank row, the JSON object row, then an optional shared-results
 * block. submitScore, removeUserScore and removeVotes do nothing while isLoaded() is false. The
 * match itself is read from the hosting MatchActivity.
 */
package com.talnetra.android.fragment.match;

import android.os.Bundle;

import com.talnetra.android.R;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.MatchDetailsAdapter;
import com.talnetra.android.fragment.RecyclerFragment;
import com.talnetra.android.model.ArrayItem;
import com.talnetra.android.model.JsonObjectItem;
import com.talnetra.android.model.LabelItem;
import com.talnetra.android.model.ScoreItem;
import com.talnetra.android.model.VotesItem;
import com.talnetra.android.model.TitleItem;
import com.talnetra.android.model2.MatchDetail;
import com.talnetra.android.service.ApiUrls;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchDetailsFragment extends RecyclerFragment
{
    /**
     * Assigned in onCreate and returned by createAdapter, so createAdapter returns null if it is
     * called before onCreate.
     */
    private MatchDetailsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new MatchDetailsAdapter(this);
    }

    public void submitScore(Integer home, Integer away)
    {
        if (isLoaded()) {
            adapter.addUserScore(home, away);
        }
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException
    {
        // Returns without adding rows when getActivity() is null, since the match is read from it just
        // below.
        if (getActivity() == null) {
            return;
        }

        MatchDetail match = ((MatchActivity) getActivity()).getMatch();

        // getInt throws JSONException if "v1", "v2" or "vx" is missing, which ends parsing before
        // any row is added.
        Integer voteHome = data.getInt("v1");
        Integer voteAway = data.getInt("v2");
        Integer voteDraw = data.getInt("vx");

        // A JSON null "uv" becomes a Java null, which the vote logic below treats as no user vote.
        Integer userVote = data.isNull("uv") ? null : data.getInt("uv");

        adapter.addEmptyItem();

        // Computed once in UTC, so both kick-off comparisons below use the same instant.
        DateTime now = new DateTime(DateTimeZone.UTC);
        // The score entry row is added only when "ro" is false, now.isAfter(match.getKickOff()) holds
        // and the match has no photo count. Either of ush or usa may be null.
        if (!data.getBoolean("ro") && now.isAfter(match.getKickOff()) && match.getStatus() == null) {
            Integer userScoreHome = data.isNull("ush") ? null : data.getInt("ush");
            Integer userScoreAway = data.isNull("usa") ? null : data.getInt("usa");

            adapter.addUserScore(userScoreHome, userScoreAway);
        }

        adapter.addItem(new LabelItem(data));

        JSONArray tweets = data.getJSONArray("tweets");

        if (tweets.length() > 0) {
            adapter.addItem(new ScoreItem(tweets));
        }

        // With no user vote and match.getKickOff().isAfter(now), the vote row is shown without a user
        // vote. Otherwise it appears only if at least one vote was cast, e.g. 0+0+0 hides it.
        if (userVote == null && match.getKickOff().isAfter(now)) {
            adapter.addItem(new VotesItem(voteHome, voteAway, voteDraw, null));
        } else if (voteHome + voteAway + voteDraw > 0) {
            adapter.addItem(new VotesItem(voteHome, voteAway, voteDraw, userVote));
        }

        // "rank" is read only when "rankable" is true, so the key may be absent otherwise.
        if (data.getBoolean("rankable")) {
            adapter.addItem(new ArrayItem(data.getJSONArray("rank")));
        }

        adapter.addItem(new JsonObjectItem(data));

        JSONArray sharedResults = data.getJSONArray("sharedResults");
        int count = sharedResults.length();

        // With a count of 0, neither the spacer nor the block title is added.
        if (count > 0) {
            adapter.addEmptyItem();
            adapter.addBlockTitle(R.string.match_user_result_fragment_title);

            for (int i = 0; i < count; ++i) {
                adapter.addItem(new TitleItem(sharedResults.getJSONObject(i)));
            }
        }
    }

    public void removeUserScore()
    {
        if (isLoaded()) {
            adapter.removeUserScore();
        }
    }

    public void removeVotes()
    {
        if (isLoaded()) {
            adapter.removeVotes();
        }
    }

    /**
     * Redraws every row from the adapter's current contents without fetching or parsing again.
     */
    public void refreshList()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public BaseAdapter createAdapter()
    {
        return adapter;
    }

    @Override
    protected String getFirstPageUrl()
    {
        // For example, id 42 gives "match/42/details"; a missing "id" argument reads as 0.
        return ApiUrls.buildUrl("match/" + getArguments().getInt("id") + "/details");
    }
}
