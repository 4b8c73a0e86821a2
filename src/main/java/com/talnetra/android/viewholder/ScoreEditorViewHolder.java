/*
 * Lets the user set a home and away score guess for a match with plus and minus buttons, then
 * share it to the server or remove it. The counts live in the bound RangeItem, which onClick
 * changes and updateScoreTexts shows. saveScore posts the values, locks every button while the
 * request runs and, on success, refreshes the activity and rebuilds the shared-results block of
 * the MatchDetailsAdapter list. Removal reuses the same request with both scores set to -1.
 */
package com.talnetra.android.viewholder;

import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.talnetra.android.R;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.adapter.MatchDetailsAdapter;
import com.talnetra.android.model.RangeItem;
import com.talnetra.android.model.TitleItem;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.support.HttpClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreEditorViewHolder extends BaseViewHolder implements View.OnClickListener {
    private final TextView scoreHomeText;
    private final TextView scoreAwayText;
    private final Button scoreHomeMinusButton;
    private final Button scoreHomePlusButton;
    private final Button scoreAwayMinusButton;
    private final Button scoreAwayPlusButton;
    private final Button shareScoreButton;
    private final Button removeScoreButton;
    
    /**
     * Item from the latest bind; it holds the pending scores, with null meaning no score on that
     * side.
     */
    private RangeItem scoreItem;
    /**
     * Field initializers run after the superclass constructor returns, so getActivity is called
     * once BaseViewHolder's constructor has finished.
     */
    private MatchActivity activity = (MatchActivity) getActivity();
    /**
     * Same object as the base adapter, held as MatchDetailsAdapter so saveScore can call its
     * result and list-end methods.
     */
    private MatchDetailsAdapter matchAdapter;
    
    public ScoreEditorViewHolder(MatchDetailsAdapter adapter, View v) {
        super(adapter, v);

        this.matchAdapter = adapter;

        scoreHomeText = (TextView) v.findViewById(R.id.score_home);
        scoreAwayText = (TextView) v.findViewById(R.id.score_away);
        scoreHomeMinusButton = (Button) v.findViewById(R.id.score_home_minus);
        scoreHomePlusButton = (Button) v.findViewById(R.id.score_home_plus);
        scoreAwayMinusButton = (Button) v.findViewById(R.id.score_away_minus);
        scoreAwayPlusButton = (Button) v.findViewById(R.id.score_away_plus);
        shareScoreButton = (Button) v.findViewById(R.id.share_score_button);
        removeScoreButton = (Button) v.findViewById(R.id.remove_score_button);

        scoreHomeMinusButton.setOnClickListener(this);
        scoreHomePlusButton.setOnClickListener(this);
        scoreAwayMinusButton.setOnClickListener(this);
        scoreAwayPlusButton.setOnClickListener(this);
        shareScoreButton.setOnClickListener(this);
        removeScoreButton.setOnClickListener(this);
    }

    /**
     * A null side is displayed as 0, while the item itself stays null, which still hides the
     * remove button in bind.
     */
    private void updateScoreTexts() {
        if (scoreItem.getFirst() == null) {
            scoreHomeText.setText(getContext().getString(R.string.match_user_score_value, 0));
        } else {
            scoreHomeText.setText(getContext().getString(R.string.match_user_score_value, scoreItem.getFirst()));
        }

        if (scoreItem.getSecond() == null) {
            scoreAwayText.setText(getContext().getString(R.string.match_user_score_value, 0));
        } else {
            scoreAwayText.setText(getContext().getString(R.string.match_user_score_value, scoreItem.getSecond()));
        }
    }

    private void saveScore(final Integer homeScore, final Integer awayScore) {
        // Without network nothing is locked or sent; the snackbar's action retries with the same
        // two values.
        if (! ApiUrls.isNetworkAvailable(getContext())) {
            getActivity().showNoConnectionSnackbar(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveScore(homeScore, awayScore);
                        }
                    }
            );

            return;
        }

        // All six buttons stay disabled until onError or onSuccess, so another tap cannot start a
        // parallel request or change the score mid-request.
        shareScoreButton.setEnabled(false);
        removeScoreButton.setEnabled(false);

        scoreHomeMinusButton.setEnabled(false);
        scoreHomePlusButton.setEnabled(false);
        scoreAwayMinusButton.setEnabled(false);
        scoreAwayPlusButton.setEnabled(false);
        
        shareScoreButton.setTextColor(ContextCompat.getColor(getContext(), R.color.user_score_button_disabled));
        removeScoreButton.setTextColor(ContextCompat.getColor(getContext(), R.color.user_score_button_disabled));

        HashMap<String, String> params = new HashMap<>();

        // Values go as strings under keys sh and sa; for example a 2-1 guess sends sh=2 and sa=1,
        // and removal sends -1 for both.
        params.put("sh", homeScore + "");
        params.put("sa", awayScore + "");

        // The analytics action is chosen by the same -1, -1 test that marks a removal.
        getActivity().getTracker().send(
                new HitBuilders.EventBuilder().setCategory("Match").setAction((homeScore == -1) && (awayScore == -1) ? "RemoveScore" : "ShareScore").build()
        );

        new HttpClient(getContext(), new HttpClient.ResponseCallback() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                // On error the buttons and colours are restored and the item is left unchanged, so
                // the user can retry with the same values.
                shareScoreButton.setEnabled(true);
                removeScoreButton.setEnabled(true);

                scoreHomeMinusButton.setEnabled(true);
                scoreHomePlusButton.setEnabled(true);
                scoreAwayMinusButton.setEnabled(true);
                scoreAwayPlusButton.setEnabled(true);

                shareScoreButton.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                removeScoreButton.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));

                getActivity().showApiError();
            }

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // After a removal both sides of the item become null, which makes updateScoreTexts
                // show 0 and hides the remove button below.
                if ((homeScore == -1) && (awayScore == -1)) {
                    scoreItem.setFirst(null);
                    scoreItem.setSecond(null);

                    Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.match_activity_result_removed, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.match_activity_result_saved, Snackbar.LENGTH_LONG).show();
                }

                shareScoreButton.setEnabled(true);
                removeScoreButton.setEnabled(true);

                scoreHomeMinusButton.setEnabled(true);
                scoreHomePlusButton.setEnabled(true);
                scoreAwayMinusButton.setEnabled(true);
                scoreAwayPlusButton.setEnabled(true);

                shareScoreButton.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                removeScoreButton.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                // After a share the remove button is shown, so a score just saved can be removed
                // right away.
                removeScoreButton.setVisibility((homeScore == -1) && (awayScore == -1) ? View.GONE : View.VISIBLE);

                // Both activity updates receive the full response with a null first argument.
                activity.updateFromJson(null, response);
                activity.applyChangeFromJson(null, response);

                // Shared results are rebuilt from the response. The list end item is removed first
                // and added back last, so it stays at the end of the list.
                matchAdapter.removeUserResult();
                matchAdapter.removeListEndItem();
                
                JSONArray scores = response.getJSONArray("sharedResults");
                int nbScores = scores.length();

                // The spacer and section title are added only when at least one shared result came
                // back, so an empty array leaves just the list end item.
                if (nbScores > 0) {
                    matchAdapter.addEmptyItem();
                    matchAdapter.addBlockTitle(R.string.match_user_result_fragment_title);

                    for (int index = 0; index < nbScores; index++) {
                        matchAdapter.addItem(new TitleItem(scores.getJSONObject(index)));
                    }
                }
                
                matchAdapter.addListEndItem();
                // One full refresh covers all the removals and additions above.
                matchAdapter.notifyDataSetChanged();

                // Called last so the texts reflect the cleared item after a removal.
                updateScoreTexts();
            }
        }).post(ApiUrls.buildUrl("match/" + activity.getMatch().getId() + "/score", params));
    }

    @Override
    public void bind(int position) {
        // The cast requires the adapter to hold a RangeItem at this position.
        scoreItem = (RangeItem) matchAdapter.getItem(position);

        shareScoreButton.setEnabled(true);
        removeScoreButton.setEnabled(true);
        
        updateScoreTexts();

        // Remove is offered only when both sides are non-null.
        removeScoreButton.setVisibility((scoreItem.getFirst() == null) || (scoreItem.getSecond() == null) ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public void onClick(View view) {
        // Plus and minus only change the local item and fall through to updateScoreTexts; nothing
        // is sent until share is pressed.
        if (view.getId() == R.id.score_home_minus) {
            scoreItem.decrementFirst();
        } else if (view.getId() == R.id.score_home_plus) {
            scoreItem.incrementFirst();
        } else if (view.getId() == R.id.score_away_minus) {
            scoreItem.decrementSecond();
        } else if (view.getId() == R.id.score_away_plus) {
            scoreItem.incrementSecond();
        } else if (view.getId() == R.id.share_score_button) {
            // Sharing requires a login; the share path returns early either way, since saveScore
            // updates the texts itself on success.
            if (! AuthHelper.isLoggedIn(getContext())) {
                getActivity().showDefaultMessage();

                return;
            }

            Integer first = scoreItem.getFirst();
            Integer second = scoreItem.getSecond();

            // Null or negative sides are sent as 0; for example a null home and an away of 3 posts
            // sh=0, sa=3.
            if ((first == null) || (first < 0)) {
                first = 0;
            }

            if ((second == null) || (second < 0)) {
                second = 0;
            }

            saveScore(first, second);

            return;
        } else {
            // The remove button sends the -1, -1 pair; any other view id does nothing.
            if (view.getId() == R.id.remove_score_button) {
                saveScore(-1, -1);
            }

            return;
        }

        updateScoreTexts();
    }
}
