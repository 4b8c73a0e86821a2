/*
 * Shows the home, draw and away vote block of a match screen: either three vote buttons or result
 * bars with percentages and counts. bind picks the panel from the VotesItem and the match held by
 * MatchActivity. A vote tap updates the VotesItem, redraws the results at once and then sends the
 * vote, showing the buttons again if the request fails. Taps made without a login ask for one and
 * replay the tap afterwards.
 */
package com.talnetra.android.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.VotesItem;
import com.talnetra.android.model2.MatchDetail;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.support.HttpClient;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.joda.time.DateTimeZone;
import org.json.JSONObject;

public class VotesViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Always one decimal and at least one integer digit, giving texts such as 0.0 or 100.0.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("##0.0");
    /**
     * Cast once at construction, so the holder can only live in a MatchActivity; bind and onClick
     * read the current match from it.
     */
    private final MatchActivity matchActivity = (MatchActivity) getActivity();
    private final LinearLayout resultsLayout;
    private final LinearLayout answerLayout;
    private final TextView homePercentageView;
    private final TextView drawPercentageView;
    private final TextView awayPercentageView;
    private final FrameLayout homeVoteViewer;
    private final FrameLayout drawVoteViewer;
    private final FrameLayout awayVoteViewer;
    private final TextView homeCounterView;
    private final TextView drawCounterView;
    private final TextView awayCounterView;
    private VotesItem votes;

    public VotesViewHolder(BaseAdapter adapter, View view) {
        super(adapter, view);
        resultsLayout = view.findViewById(R.id.votes_results);
        answerLayout = view.findViewById(R.id.votes_answer);
        homePercentageView = view.findViewById(R.id.home_percentage_votes);
        drawPercentageView = view.findViewById(R.id.draw_percentage_votes);
        awayPercentageView = view.findViewById(R.id.away_percentage_votes);
        homeVoteViewer = view.findViewById(R.id.home_votes_viewer);
        drawVoteViewer = view.findViewById(R.id.draw_votes_viewer);
        awayVoteViewer = view.findViewById(R.id.away_votes_viewer);
        homeCounterView = view.findViewById(R.id.home_votes_counter);
        drawCounterView = view.findViewById(R.id.draw_votes_counter);
        awayCounterView = view.findViewById(R.id.away_votes_counter);

        view.findViewById(R.id.vote_home).setOnClickListener(this);
        view.findViewById(R.id.vote_draw).setOnClickListener(this);
        view.findViewById(R.id.vote_away).setOnClickListener(this);
    }

    /**
     * Each share is its count over the total, shown with one decimal and drawn as a bar up to 80
     * dp tall. For 3 home, 1 draw and 0 away votes, the texts read 75.0, 25.0 and 0.0 and the bars
     * are 60, 20 and 0 dp. The total must be above zero when this runs.
     */
    private void updateVotes() {
        final int totalVotes = votes.getHomeVotes() + votes.getAwayVotes() + votes.getDrawVotes();
        final double homePercentage = votes.getHomeVotes() / (double) totalVotes * 100;
        final double drawPercentage = votes.getDrawVotes() / (double) totalVotes * 100;
        final double awayPercentage = votes.getAwayVotes() / (double) totalVotes * 100;
        homePercentageView.setText(getContext().getString(R.string.match_votes_percentage,
                percentFormat.format(homePercentage)));
        drawPercentageView.setText(getContext().getString(R.string.match_votes_percentage,
                percentFormat.format(drawPercentage)));
        awayPercentageView.setText(getContext().getString(R.string.match_votes_percentage,
                percentFormat.format(awayPercentage)));
        ViewGroup.LayoutParams params = homeVoteViewer.getLayoutParams();
        params.height = toPixels(homePercentage / 100.0 * 80);
        homeVoteViewer.setLayoutParams(params);
        params = drawVoteViewer.getLayoutParams();
        params.height = toPixels(drawPercentage / 100.0 * 80);
        drawVoteViewer.setLayoutParams(params);
        params = awayVoteViewer.getLayoutParams();
        params.height = toPixels(awayPercentage / 100.0 * 80);
        awayVoteViewer.setLayoutParams(params);
        setVoteCount(homeCounterView, votes.getHomeVotes());
        setVoteCount(drawCounterView, votes.getDrawVotes());
        setVoteCount(awayCounterView, votes.getAwayVotes());
    }

    /**
     * The dp value is truncated to a whole number before conversion, so 26.6 dp becomes 26 dp
     * scaled by the screen density.
     */
    private int toPixels(double dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Zero and one use their own strings; any other count, negatives included, is formatted into
     * the plural string.
     */
    private void setVoteCount(TextView textView, int count) {
        final int resId;
        switch (count) {
            case 0:
                resId = R.string.match_home_fragment_0_votes;
                textView.setText(resId);
                break;
            case 1:
                resId = R.string.match_home_fragment_1_vote;
                textView.setText(resId);
                break;
            default:
                textView.setText(getContext().getResources()
                        .getString(R.string.match_home_fragment_n_votes, count));
                break;
        }
    }

    @Override
    public void bind(int position) {
        votes = (VotesItem) adapter.getItem(position);
        MatchDetail match = matchActivity.getMatch();
        // Both panels are hidden first. The buttons show only while the user has no vote and
        // kick-off is still ahead; otherwise the results show if any vote exists, and with no
        // votes at all the block stays empty.
        resultsLayout.setVisibility(View.GONE);
        answerLayout.setVisibility(View.GONE);
        if (votes.getUserVote() == null
                && match.getKickOff().isAfter(org.joda.time.DateTime.now(DateTimeZone.UTC))) {
            answerLayout.setVisibility(View.VISIBLE);
        } else if (votes.getHomeVotes() + votes.getAwayVotes() + votes.getDrawVotes() > 0) {
            resultsLayout.setVisibility(View.VISIBLE);
            updateVotes();
        }
    }

    @Override
    public void onClick(View view) {
        // Without a login, the tap is replayed through the same view once login succeeds.
        if (!com.talnetra.android.service.AuthHelper.isLoggedIn(getContext())) {
            getActivity().requestLogin(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VotesViewHolder.this.onClick(view);
                }
            });
            return;
        }

        final MatchDetail match = matchActivity.getMatch();
        // The local counts change before the server answers, so the results redraw right away.
        if (view.getId() == R.id.vote_home) {
            votes.voteHome();
        } else if (view.getId() == R.id.vote_draw) {
            votes.voteDraw();
        } else if (view.getId() == R.id.vote_away) {
            votes.voteAway();
        }
        resultsLayout.setVisibility(View.VISIBLE);
        answerLayout.setVisibility(View.GONE);
        updateVotes();
        // Google Analytics
        getActivity().getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("Match")
                .setAction("Vote")
                .build());

        // Send the vote to the server
        HashMap<String, String> urlParams = new HashMap<>();
        // Sends whichever vote the VotesItem now holds as the user's vote.
        urlParams.put("vote", Integer.toString(votes.getUserVote()));
        new HttpClient(getContext(), new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                // On failure the results are hidden and the answer buttons are shown again in
                // their place.
                getActivity().showNoConnectionSnackbar(null);
                resultsLayout.setVisibility(View.GONE);
                answerLayout.setVisibility(View.VISIBLE);

            }
        }).get(ApiUrls.buildUrl("match/" + match.getId() + "/vote", urlParams));
    }
}
