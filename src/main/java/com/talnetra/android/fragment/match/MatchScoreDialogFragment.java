/*
 * Runs a dialog in which the user picks a home and away score for a match, then shares it or
 * removes it through "match/<matchId>/score". onCreateDialog inflates the layout, sends every
 * button's clicks to onClick, and loads the scores and isScoreShared from saved state or from the
 * arguments. onSaveInstanceState writes the same keys back. onClick steps the scores within 0 to
 * 50 and calls submitScore. submitScore checks the network, disables the buttons while sending
 * sh/sa (-1/-1 means remove), and on success dismisses the dialog and passes the response to the
 * ScheduleAdapter given to setListener.
 */
package com.talnetra.android.fragment.match;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talnetra.android.R;
import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.adapter.ScheduleAdapter;
import com.talnetra.android.support.HttpClient;
import com.talnetra.android.service.ApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchScoreDialogFragment extends DialogFragment implements View.OnClickListener
{
    private Button cancelButton;
    private Button shareScoreButton;
    private Button removeScoreButton;
    private TextView homeScoreText;
    private TextView awayScoreText;
    private Button homeMinusButton;
    private Button homePlusButton;
    private Button awayMinusButton;
    private Button awayPlusButton;
    /**
     * Receives the server response through updateMatchScores after a successful share or remove.
     */
    private ScheduleAdapter listener;
    private int homeScore = 0;
    private int awayScore = 0;
    /**
     * Decides whether the remove button is shown, and is saved so it survives recreation.
     */
    private boolean isScoreShared = false;

    /**
     * A null score becomes 0 and the result never drops below 0: 3 gives 2, 0 stays 0.
     */
    private Integer decrementScore(Integer score)
    {
        if (score==null) {
            return 0;
        }

        return score == 0 ? 0 : score - 1;
    }

    private void submitScore(final Integer home, final Integer away)
    {
        // Without a network nothing is disabled or sent; the snackbar action retries with the same
        // home/away pair.
        if (!ApiUrls.isNetworkAvailable(getContext())) {
            getBaseActivity().showNoConnectionSnackbar(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitScore(home, away);
                }
            });

            return;
        }

        // Every button is disabled while the request runs, so the score can't change or be sent
        // twice. Only onError re-enables them.
        this.cancelButton.setEnabled(false);
        this.shareScoreButton.setEnabled(false);
        this.removeScoreButton.setEnabled(false);
        this.homeMinusButton.setEnabled(false);
        this.homePlusButton.setEnabled(false);
        this.awayMinusButton.setEnabled(false);
        this.awayPlusButton.setEnabled(false);

        // Only the three text buttons are greyed; the plus and minus buttons are just disabled.
        this.cancelButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.user_score_button_disabled));
        this.shareScoreButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.user_score_button_disabled));
        this.removeScoreButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.user_score_button_disabled));

        HashMap<String, String> params = new HashMap<>();
        // String concatenation turns each Integer into text, e.g. 2 gives "2" and -1 gives "-1".
        params.put("sh", ""+home);
        params.put("sa", ""+away);

        // The analytics action is "RemoveScore" only for the -1/-1 pair, otherwise "ShareScore".
        getBaseActivity().getTracker().send(
            new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Match")
                .setAction(home == -1 && away == -1 ? "RemoveScore" : "ShareScore").build()
        );

        // The score is sent as a GET, with sh and sa built into the URL as parameters.
        new HttpClient(getContext(), new HttpClient.ResponseCallback() {
            @Override
            public void onError(VolleyError response) {
                cancelButton.setEnabled(true);
                shareScoreButton.setEnabled(true);
                removeScoreButton.setEnabled(true);
                homeMinusButton.setEnabled(true);
                homePlusButton.setEnabled(true);
                awayMinusButton.setEnabled(true);
                awayPlusButton.setEnabled(true);

                cancelButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.primary));
                shareScoreButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.primary));
                removeScoreButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.primary));
                getBaseActivity().showApiError();
            }

            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                // The dialog is dismissed first; the snackbar is attached to the activity's
                // content view, so it is not tied to the dialog.
                dismiss();
                View content;
                int text;

                // Both branches pass the response to the listener with the "matchId" from getArguments();
                // only the snackbar text differs.
                if (home == -1 && away == -1) {
                    listener.updateMatchScores(getArguments().getInt("matchId"), data);
                    content = getBaseActivity().findViewById(android.R.id.content);
                    text = R.string.match_activity_result_removed;
                } else {
                    listener.updateMatchScores(getArguments().getInt("matchId"), data);
                    content = getBaseActivity().findViewById(android.R.id.content);
                    text = R.string.match_activity_result_saved;
                }

                Snackbar.make(content, text, Snackbar.LENGTH_LONG).show();
            }
        }).get(ApiUrls.buildUrl("match/" + getArguments().getInt("matchId") + "/score", params));
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    private void updateScoreTexts()
    {
        homeScoreText.setText(getContext().getString(R.string.match_user_score_value, homeScore));
        awayScoreText.setText(getContext().getString(R.string.match_user_score_value, awayScore));
    }

    /**
     * A null score becomes 1 and the result never goes above 50: 49 gives 50, 50 stays 50.
     */
    private Integer incrementScore(Integer score)
    {
        if (score==null) {
            return 1;
        }

        return score == 50 ? 50 : score + 1;
    }

    public void setListener(ScheduleAdapter listener)
    {
        this.listener = listener;
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LinearLayout contentView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_match_user_score, null);
        this.cancelButton = (Button) contentView.findViewById(R.id.cancel);
        this.removeScoreButton = (Button) contentView.findViewById(R.id.remove_score_button);
        this.shareScoreButton = (Button) contentView.findViewById(R.id.share_score_button);
        this.homeScoreText = (TextView) contentView.findViewById(R.id.score_home);
        this.awayScoreText = (TextView) contentView.findViewById(R.id.score_away);
        this.homeMinusButton = (Button) contentView.findViewById(R.id.score_home_minus);
        this.homePlusButton = (Button) contentView.findViewById(R.id.score_home_plus);
        this.awayMinusButton = (Button) contentView.findViewById(R.id.score_away_minus);
        this.awayPlusButton = (Button) contentView.findViewById(R.id.score_away_plus);

        this.cancelButton.setOnClickListener(this);
        this.removeScoreButton.setOnClickListener(this);
        this.shareScoreButton.setOnClickListener(this);
        this.homeMinusButton.setOnClickListener(this);
        this.homePlusButton.setOnClickListener(this);
        this.awayMinusButton.setOnClickListener(this);
        this.awayPlusButton.setOnClickListener(this);

        builder.setView(contentView);
        AlertDialog dialog = builder.create();
        // The dialog is shown here, before the scores below are loaded and written into the texts.
        dialog.show();

        // Saved state takes priority over the values in getArguments(); missing saved keys default to 0.
        if (savedInstanceState != null) {
            homeScore = savedInstanceState.getInt("scoreHome", 0);
            awayScore = savedInstanceState.getInt("scoreAway", 0);
        } else {
            // Bundle.getInt gives 0 when the argument is absent.
            homeScore = getArguments().getInt("scoreHome");
            awayScore = getArguments().getInt("scoreAway");
        }

        // Read from the same bundle as the scores; Bundle.getBoolean gives false when the key is
        // absent.
        isScoreShared = (savedInstanceState != null ? savedInstanceState : getArguments()).getBoolean("isScoreShared");

        // The remove button is made visible only when a score is already shared; otherwise it
        // keeps the visibility set in the layout.
        if (isScoreShared) {
            this.removeScoreButton.setVisibility(View.VISIBLE);
        }

        updateScoreTexts();

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // These keys match those read in onCreateDialog(...), so edits survive recreation.
        savedInstanceState.putInt("scoreHome", homeScore);
        savedInstanceState.putInt("scoreAway", awayScore);
        savedInstanceState.putBoolean("isScoreShared", isScoreShared);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example by pressing back, also dismisses the fragment, not just the
        // dialog.
        dismiss();
    }

    @Override
    public void onClick(View view)
    {
        // Cancel, share and remove return early, so only the plus and minus buttons reach
        // updateScoreTexts.
        if (view.getId() == R.id.cancel) {
            dismiss();
            return;
        } else if (view.getId() == R.id.score_home_minus) {
            homeScore = decrementScore(homeScore);
        } else if (view.getId() == R.id.score_home_plus) {
            homeScore = incrementScore(homeScore);
        } else if (view.getId() == R.id.score_away_minus) {
            awayScore = decrementScore(awayScore);
        } else if (view.getId() == R.id.score_away_plus) {
            awayScore = incrementScore(awayScore);
        } else if (view.getId() == R.id.share_score_button) {
            // Sets a negative home score and a negative away score to 0 before sending.
            if (homeScore < 0) {
                homeScore = 0;
            }
            if (awayScore < 0) {
                awayScore = 0;
            }

            submitScore(homeScore, awayScore);
            return;
        } else {
            // Remove sends the -1/-1 pair that submitScore and the server treat as removal; clicks
            // from any other view do nothing.
            if (view.getId() == R.id.remove_score_button) {
                submitScore(-1, -1);
            }
            return;
        }

        // Reached only after a plus or minus click, so the texts show the value that was just
        // changed.
        updateScoreTexts();
    }
}
