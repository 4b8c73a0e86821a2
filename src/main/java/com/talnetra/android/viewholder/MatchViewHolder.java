/*
 * Shows one match row (kick-off time or live timer, names, scores, status label, result coloring
 * and follow icon) and handles taps on the row, its user-score panel and its follow button. bind
 * stores the Match in a field and calls updateViews, which resets styles left by the row's
 * previous match. It then calls updateStatus for the timer, the status label and score coloring
 * through computeResultIndex, and fills the scores last. Results are colored only for the club id
 * taken from a ScheduleAdapter. Score-panel taps fetch the user's score and open
 * MatchScoreDialogFragment, follow taps flip the state at once and undo it if the request fails,
 * and any other tap opens MatchActivity.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.ScheduleAdapter;
import com.talnetra.android.fragment.match.MatchScoreDialogFragment;
import com.talnetra.android.model.Match;
import com.talnetra.android.service.ApiUrls;
import com.talnetra.android.service.AuthHelper;
import com.talnetra.android.support.HttpClient;

import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Indexed by computeResultIndex: 0 for a win of the club, 1 for a loss, 2 for a draw. Both
     * arrays must keep that order.
     */
    private static final int[] backgroundColors = {R.color.win_background, R.color.loss_background, R.color.draw_background};
    private static final int[] textColors = {R.color.win_color, R.color.loss_color, R.color.draw_color};

    private Match match;
    private final LinearLayout timeContent;
    private final TextView timeView;
    private final TextView timerView;
    private final TextView extraScoreTypeView;
    private final TextView homeNameView;
    private final TextView awayNameView;
    private final LinearLayout scoresLayout;
    private final TextView homeScoreView;
    private final TextView awayScoreView;
    private final LinearLayout userScoreLayout;
    private final LinearLayout userScoreLoading;
    private final View scoresSeparator;
    private final TextView dateView;
    private final TextView competitionView;
    private final LinearLayout followLayout;
    private final ImageView followImage;
    /**
     * Layout color of the home score, kept so that uncolored rows can return to it after a reused
     * row was colored.
     */
    private final int defaultTextColor;
    private int myClubId;

    public MatchViewHolder(BaseAdapter adapter, View itemView) {
        super(adapter, itemView);
        timeContent = itemView.findViewById(R.id.time_content);
        timeView = itemView.findViewById(R.id.t_theTime);
        timerView = itemView.findViewById(R.id.t_timer);
        extraScoreTypeView = itemView.findViewById(R.id.t_extraScoreType);
        homeNameView = itemView.findViewById(R.id.t_clubHomeName);
        awayNameView = itemView.findViewById(R.id.t_clubAwayName);
        scoresLayout = itemView.findViewById(R.id.t_scores);
        homeScoreView = itemView.findViewById(R.id.t_scoreHome);
        awayScoreView = itemView.findViewById(R.id.t_scoreAway);
        userScoreLayout = itemView.findViewById(R.id.user_score);
        userScoreLoading = itemView.findViewById(R.id.user_score_loading);
        scoresSeparator = itemView.findViewById(R.id.scores_clubs_separator);
        dateView = itemView.findViewById(R.id.t_date);
        competitionView = itemView.findViewById(R.id.t_comp);
        followLayout = itemView.findViewById(R.id.follow);
        followImage = itemView.findViewById(R.id.follow_img);

        defaultTextColor = homeScoreView.getCurrentTextColor();
        // myClubId stays 0 unless the adapter is a ScheduleAdapter, and computeResultIndex returns
        // -1 for any id not above zero, so other lists never get result colors. The date and
        // competition line is hidden when that adapter has scores hidden.
        if (adapter instanceof ScheduleAdapter) {
            ScheduleAdapter scheduleAdapter = (ScheduleAdapter) adapter;
            myClubId = scheduleAdapter.getClubId();
            if (!scheduleAdapter.isScoresVisible()) {
                itemView.findViewById(R.id.t_date_comp).setVisibility(View.GONE);
            }
        }
        // One listener serves the whole row, the user-score panel and the follow button; onClick
        // tells them apart by view id.
        this.itemView.setOnClickListener(this);
        userScoreLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
    }

    private int getMatchId() {
        return match.getId();
    }

    private void updateFollowIcon() {
        followImage.setColorFilter(ContextCompat.getColor(getContext(),
                match.isFollowing() ? R.color.primary : R.color.viewholder_match_icon_not_following));
    }

    /**
     * Returns the index into backgroundColors and textColors from the club's point of view. It
     * returns -1 when a score is missing, there is no club id, the status is other than null, 4 or
     * 6, or the club plays neither side. Penalties beat extra time, which beats the regular score:
     * with the club at home, 1-1 and penalties 4-3 gives 0, and as the away side it gives 1.
     */
    private int computeResultIndex(Match match) {
        if (match.getHomeScore() == null || match.getAwayScore() == null) {
            return -1;
        }
        if (myClubId <= 0) {
            return -1;
        }
        if (match.getStatus() != null && !(match.getStatus() == 4) && !(match.getStatus() == 6)) {
            return -1;
        }

        boolean myClubIsHome = myClubId == match.getHomeId();
        boolean myClubIsAway = myClubId == match.getAwayId();

        int homeScore = match.getHomeScore();
        int awayScore = match.getAwayScore();
        if (match.getHomePenaltyScore() != null && match.getAwayPenaltyScore() != null) {
            // Extra scores are these from penalties
            homeScore = match.getHomePenaltyScore();
            awayScore = match.getAwayPenaltyScore();
        } else if (match.getHomeExtraScore() != null && match.getAwayExtraScore() != null) {
            // Extra scores are these from extra time
            homeScore = match.getHomeExtraScore();
            awayScore = match.getAwayExtraScore();
        }

        if (myClubIsHome) {
            if (homeScore > awayScore) {
                return 0;
            }
            if (homeScore < awayScore) {
                return 1;
            }
            return 2;
        }

        if (myClubIsAway) {
            if (homeScore > awayScore) {
                return 1;
            }
            if (homeScore < awayScore) {
                return 0;
            }
            return 2;
        }

        return -1;
    }

    /**
     * Timer and status label are hidden first so a reused row starts clean, and at most one of
     * them is shown again. Score coloring follows: live first, then the result index, else the
     * layout defaults.
     */
    private void updateStatus(org.joda.time.DateTime referenceDate) {
        timerView.setVisibility(View.GONE);
        extraScoreTypeView.setVisibility(View.GONE);
        // Statuses 1, 2 and 8 have their own strings, and any status from 3 to 7 uses the forfait
        // string. That range includes 4 and 6, so such a match gets the label and never a timer.
        if (match.getStatus() != null && match.getStatus() == 1) {
            extraScoreTypeView.setVisibility(View.VISIBLE);
            extraScoreTypeView.setText(R.string.matchs_listview_adapter_status_remis);
        } else if (match.getStatus() != null && match.getStatus() == 2) {
            extraScoreTypeView.setVisibility(View.VISIBLE);
            extraScoreTypeView.setText(R.string.matchs_listview_adapter_status_stopped);
        } else if (match.getStatus() != null && match.getStatus() == 8) {
            extraScoreTypeView.setVisibility(View.VISIBLE);
            extraScoreTypeView.setText(R.string.matchs_listview_adapter_status_cancelled);
        } else if (match.getStatus() != null && match.getStatus() > 2 && match.getStatus() < 8) {
            extraScoreTypeView.setVisibility(View.VISIBLE);
            extraScoreTypeView.setText(R.string.matchs_listview_adapter_status_forfait);
        } else {
            // Before kick-off the timer stays hidden.
            if (referenceDate.isAfter(match.getKickOff())) {
                org.joda.time.Minutes from = org.joda.time.Minutes.minutesBetween(match.getKickOff(), referenceDate);
                // Minutes since kick-off
                int minutes = from.getMinutes();
                if (0 <= minutes && minutes <= 44) {
                    timerView.setVisibility(View.VISIBLE);
                    timerView.setText(minutes + "'");
                    timerView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                } else if (45 <= minutes && minutes <= 59) {
                    timerView.setVisibility(View.VISIBLE);
                    timerView.setText("HT");
                    timerView.setTextColor(ContextCompat.getColor(getContext(), R.color.details_primary));
                } else if (60 <= minutes && minutes <= 104) {
                    timerView.setVisibility(View.VISIBLE);
                    timerView.setText((minutes - 15) + "'");
                    timerView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
                } else if (referenceDate.isAfter(match.getKickOff())
                        && match.getKickOff().toLocalDate().equals(new org.joda.time.LocalDate())) {
                    timerView.setVisibility(View.VISIBLE);
                    timerView.setText("FT");
                    timerView.setTextColor(ContextCompat.getColor(getContext(), R.color.details_primary));
                }
            }
        }

        int resultIndex = computeResultIndex(match);

        // A live match takes precedence over a result color, so an in-progress score is never
        // colored as a win or loss.
        if (match.getStatus() == null && match.isInProgress()) {
            // Match is live
            scoresLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.match_live_background));
            homeScoreView.setTextColor(ContextCompat.getColor(getContext(), R.color.match_live_color));
            awayScoreView.setTextColor(ContextCompat.getColor(getContext(), R.color.match_live_color));
        } else if (resultIndex > -1) {
            scoresLayout.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColors[resultIndex]));
            homeScoreView.setTextColor(ContextCompat.getColor(getContext(), textColors[resultIndex]));
            awayScoreView.setTextColor(ContextCompat.getColor(getContext(), textColors[resultIndex]));
        } else {
            // With neither live nor result coloring, background and score colors return to the
            // layout defaults and the separator is shown. The early return keeps the last line
            // from hiding it again.
            scoresLayout.setBackgroundColor(0);
            homeScoreView.setTextColor(defaultTextColor);
            awayScoreView.setTextColor(defaultTextColor);
            scoresSeparator.setVisibility(View.VISIBLE);
            return;
        }
        scoresSeparator.setVisibility(View.GONE);
    }

    /**
     * Fills every view from match, which bind must have set before this runs.
     */
    public void updateViews() {
        getTalnetraApplication().bindMatchState(match);
        // One now is taken and passed down so the timer, status and user-score checks all compare
        // against the same instant.
        final org.joda.time.DateTime referenceDate = org.joda.time.DateTime.now(DateTimeZone.UTC);
        dateView.setText(match.getDate());
        competitionView.setText(match.getCompetition());
        // Typefaces go back to normal first because the winner bolding below only ever sets bold,
        // and the holder may have shown another match.
        homeScoreView.setTypeface(null, Typeface.NORMAL);
        awayScoreView.setTypeface(null, Typeface.NORMAL);
        homeNameView.setTypeface(null, Typeface.NORMAL);
        awayNameView.setTypeface(null, Typeface.NORMAL);

        timeView.setText(org.joda.time.format.DateTimeFormat.forPattern("HH:mm").print(match.getKickOffUtc()));
        homeNameView.setText(match.getHomeName());
        awayNameView.setText(match.getAwayName());

        // Score initial por si acaso.
        homeScoreView.setText("-");
        awayScoreView.setText("-");

        // Runs before the score block, so when penalties or extra time apply, their label replaces
        // whatever status label updateStatus put in the same view.
        updateStatus(referenceDate);

        // Hacer panel de resultado de usuario visible si no fue visible, en funcion del
        // estilo de partido.
        if (!match.isReadOnly()
                && match.getKickOff().isBefore(referenceDate)
                && match.getStatus() == null) {
            // The user-score panel takes the place of the kick-off time once the match has
            // started, while its status is still null and it is not read-only.
            userScoreLayout.setVisibility(View.VISIBLE);
            timeContent.setVisibility(View.GONE);
        } else {
            userScoreLayout.setVisibility(View.GONE);
            timeContent.setVisibility(View.VISIBLE);
        }

        // Aseguramos que el icono del follow es correcto
        updateFollowIcon();

        // Without both regular scores the dashes set above stay. Penalties take precedence over
        // extra time, which takes precedence over the regular score, for both the shown numbers
        // and the bold winner. Equal values bold neither side.
        if (match.getHomeScore() != null && match.getAwayScore() != null) {
            boolean homeWinner = false;
            boolean awayWinner = false;
            if (match.getHomePenaltyScore() != null && match.getAwayPenaltyScore() != null) {
                // Hay resultados con penaltis.
                if (match.getHomePenaltyScore() > match.getAwayPenaltyScore()) {
                    homeWinner = true;
                } else if (match.getHomePenaltyScore() < match.getAwayPenaltyScore()) {
                    awayWinner = true;
                }

                extraScoreTypeView.setVisibility(View.VISIBLE);
                extraScoreTypeView.setText(R.string.matchs_listview_adapter_extra_score_penalties);

                homeScoreView.setText(getContext().getString(R.string.match_score, match.getHomePenaltyScore()));
                awayScoreView.setText(getContext().getString(R.string.match_score, match.getAwayPenaltyScore()));
            } else if (match.getHomeExtraScore() != null && match.getAwayExtraScore() != null) {
                // Hay resultados con prorroga.
                if (match.getHomeExtraScore() > match.getAwayExtraScore()) {
                    homeWinner = true;
                } else if (match.getHomeExtraScore() < match.getAwayExtraScore()) {
                    awayWinner = true;
                }

                extraScoreTypeView.setVisibility(View.VISIBLE);
                extraScoreTypeView.setText(R.string.matchs_listview_adapter_extra_score_extra_time);

                homeScoreView.setText(getContext().getString(R.string.match_score, match.getHomeExtraScore()));
                awayScoreView.setText(getContext().getString(R.string.match_score, match.getAwayExtraScore()));
            } else {
                // Hay resultados
                if (match.getHomeScore() > match.getAwayScore()) {
                    homeWinner = true;
                } else if (match.getHomeScore() < match.getAwayScore()) {
                    awayWinner = true;
                }

                homeScoreView.setText(getContext().getString(R.string.match_score, match.getHomeScore()));
                awayScoreView.setText(getContext().getString(R.string.match_score, match.getAwayScore()));
            }

            // Poner en negrita el ganador.
            if (homeWinner) {
                homeScoreView.setTypeface(null, Typeface.BOLD);
                homeNameView.setTypeface(null, Typeface.BOLD);
            }
            if (awayWinner) {
                awayScoreView.setTypeface(null, Typeface.BOLD);
                awayNameView.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    @Override
    public void bind(int position) {
        // The adapter must hold a Match at this position, or the cast throws.
        match = (Match) adapter.getItem(position);
        updateViews();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == userScoreLayout.getId()) {
            // Without a login the tap does nothing; unlike the follow button, no login is
            // requested.
            if (!AuthHelper.isLoggedIn(getContext())) {
                return;
            }
            // The panel is swapped for a loading view until the request ends, and both callbacks
            // swap them back.
            userScoreLayout.setVisibility(View.GONE);
            userScoreLoading.setVisibility(View.VISIBLE);
            new HttpClient(getContext(), new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    android.support.v4.app.FragmentTransaction fragmentTransaction
                            = getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle bundle = new Bundle();
                    bundle.putInt("matchId", getMatchId());
                    bundle.putBoolean("isScoreShared", false);
                    // Defaults are a not-shared 0-0. A response where both ush and usa are
                    // non-null replaces them with the stored score and marks it shared.
                    bundle.putInt("scoreHome", 0);
                    bundle.putInt("scoreAway", 0);

                    // Create and show the dialog.
                    MatchScoreDialogFragment newFragment = new MatchScoreDialogFragment();
                    newFragment.setArguments(bundle);
                    // The dialog reports back to the adapter, which therefore must be a
                    // ScheduleAdapter here.
                    newFragment.setListener((ScheduleAdapter) adapter);
                    newFragment.setCancelable(false);
                    if (!response.isNull("ush") && !response.isNull("usa")) {
                        bundle.putBoolean("isScoreShared", true);
                        bundle.putInt("scoreHome", response.getInt("ush"));
                        bundle.putInt("scoreAway", response.getInt("usa"));
                    }
                    // Add the fragment to the activity.
                    fragmentTransaction
                            .add(newFragment, MatchScoreDialogFragment.class.getName());
                    // commitAllowingStateLoss lets the dialog be added even if the response
                    // arrives after the activity saved its state, where commit would throw.
                    fragmentTransaction.commitAllowingStateLoss();
                    userScoreLayout.setVisibility(View.VISIBLE);
                    userScoreLoading.setVisibility(View.GONE);
                }

                @Override
                public void onError(com.android.volley.VolleyError error) {
                    userScoreLayout.setVisibility(View.VISIBLE);
                    userScoreLoading.setVisibility(View.GONE);
                }
            }).get(ApiUrls.buildUrl("match/" + getMatchId() + "/score/get"));
        } else if (view.getId() == R.id.follow) {
            // The listener passed here re-enters onClick with the tapped view, so the
            // click can be replayed after login.
            if (!AuthHelper.isLoggedIn(getContext())) {
                getActivity().requestLogin(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MatchViewHolder.this.onClick(view);
                    }
                });
                return;
            }
            // The tapped match is captured because the holder may be rebound to another match
            // before the request ends, and the error callback must undo the toggle on the match
            // that was tapped.
            final Match clicked = match;
            // The follow state changes locally and in the application before the request, so the
            // icon updates at once.
            clicked.setFollowing(!clicked.isFollowing());
            getTalnetraApplication().setFollowed(clicked.getId(), clicked.isFollowing());
            updateFollowIcon();
            getActivity().getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Match")
                    .setAction(clicked.isFollowing() ? "Follow" : "Unfollow")
                    .build());
            new HttpClient(getContext(), new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                }

                @Override
                public void onError(com.android.volley.VolleyError error) {
                    // Revert follow state
                    clicked.setFollowing(!clicked.isFollowing());
                    getTalnetraApplication().setFollowed(clicked.getId(), clicked.isFollowing());
                    // The icon is refreshed only when the holder still shows that match, or it
                    // would repaint the icon of whatever match the row shows now.
                    if (clicked == match) {
                        updateFollowIcon();
                    }
                    getActivity().showNoConnectionSnackbar(null);

                }
            }).get(ApiUrls.buildUrl("match/" + clicked.getId() + "/toggle-follow"));

        } else {
            // Any other tap, including on the row itself, opens the match screen for this match
            // id.
            Intent intent = new Intent(getContext(), MatchActivity.class);
            intent.putExtra("matchId", getMatchId());
            getContext().startActivity(intent);
        }
    }

}
