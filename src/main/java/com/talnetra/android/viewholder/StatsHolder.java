/*
 * Shows head-to-head totals for a match's two sides: how many results were home wins, draws and
 * away wins with their shares, and the goals each side scored with a per-result average and a
 * share of all goals. bind reads five counts from the adapter's NamedItem JSON. The side names
 * come from the MatchDetail given to the constructor, so every bound row uses the same two names.
 * Zero totals are shown as a dash instead of being divided.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.NamedItem;
import com.talnetra.android.model2.MatchDetail;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsHolder extends BaseViewHolder {

    /**
     * Prints at least one integer digit and exactly two decimals, using the default locale's
     * separator. Where that separator is a point, 12.5 becomes 12.50 and 0.5 becomes 0.50.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("##0.00");
    /**
     * Used for goals per result; for example, 10 home goals over 8 results gives 1.25.
     */
    private final DecimalFormat averageFormat = new DecimalFormat("0.00");

    private final TextView title;

    private final TextView homeResultName;
    private final TextView homeResultNumber;
    private final TextView homeResultPercentage;

    private final TextView drawResultNumber;
    private final TextView drawResultPercentage;

    private final TextView awayResultName;
    private final TextView awayResultNumber;
    private final TextView awayResultPercentage;

    private final TextView goalsTitle;

    private final TextView homeGoalsName;
    private final TextView homeGoalsNumber;
    private final TextView homeGoalsPercentage;

    private final TextView awayGoalsName;
    private final TextView awayGoalsNumber;
    private final TextView awayGoalsPercentage;

    /**
     * Fixed at construction; bind reads only the two side names from it.
     */
    private MatchDetail match;

    /**
     * The home side is labelled with match.getHomeName() and the away side with match.getAwayName().
     */
    public StatsHolder(final BaseAdapter adapter, final MatchDetail match, final View view) {
        super(adapter, view);
        this.match = match;

        title = (TextView) view.findViewById(R.id.stats_title);

        homeResultName = (TextView) view.findViewById(R.id.stats_results_home_name);
        homeResultNumber = (TextView) view.findViewById(R.id.stats_results_home_number);
        homeResultPercentage = (TextView) view.findViewById(R.id.stats_results_home_percentage);

        drawResultNumber = (TextView) view.findViewById(R.id.stats_results_draw_number);
        drawResultPercentage = (TextView) view.findViewById(R.id.stats_results_draw_percentage);

        awayResultName = (TextView) view.findViewById(R.id.stats_results_away_name);
        awayResultNumber = (TextView) view.findViewById(R.id.stats_results_away_number);
        awayResultPercentage = (TextView) view.findViewById(R.id.stats_results_away_percentage);

        goalsTitle = (TextView) view.findViewById(R.id.stats_goals_title);

        homeGoalsName = (TextView) view.findViewById(R.id.stats_goals_home_name);
        homeGoalsNumber = (TextView) view.findViewById(R.id.stats_goals_home_number);
        homeGoalsPercentage = (TextView) view.findViewById(R.id.stats_goals_home_percentage);

        awayGoalsName = (TextView) view.findViewById(R.id.stats_goals_away_name);
        awayGoalsNumber = (TextView) view.findViewById(R.id.stats_goals_away_number);
        awayGoalsPercentage = (TextView) view.findViewById(R.id.stats_goals_away_percentage);
    }

    @Override
    public void bind(final int position) {
        // The cast requires the adapter item at this position to be a NamedItem.
        final JSONObject data = ((NamedItem) adapter.getItem(position)).getObject();
        try {
            // All five counts are read before any view changes, so a missing or non-integer key
            // leaves the whole block as it was.
            final int homeWins = data.getInt("homeWins");
            final int draws = data.getInt("draws");
            final int awayWins = data.getInt("awayWins");

            final int homeGoals = data.getInt("homeGoals");
            final int awayGoals = data.getInt("awayGoals");

            // totalResults is the divisor for the result shares and the goal averages; totalGoals
            // is used only for the goal shares.
            final int totalResults = homeWins + draws + awayWins;
            final int totalGoals = homeGoals + awayGoals;

            // title
            if (totalResults == 1) title.setText(R.string.match_history_fragment_nb_1_result);
            else {
                // Zero results also take this branch, so the title uses the n-results text with a
                // count of 0.
                title.setText(getContext().getResources().getString(
                        R.string.match_history_fragment_nb_n_results, totalResults));
            }

            // results
            this.homeResultName.setText(this.match.getHomeName());
            this.homeResultNumber.setText(getContext().getString(R.string.match_history_stats_number, homeWins));
            // With homeWins 3, draws 1 and awayWins 4, the shares come out as 37.50, 12.50 and
            // 50.00. With no match at all, each share and goal average is a dash.
            this.homeResultPercentage.setText(totalResults == 0 ? getContext().getString(R.string.match_history_tiret)
                    : getContext().getString(R.string.match_history_stats_percentage,
                    percentFormat.format(((double) homeWins / (double) totalResults) * 100d)));

            this.drawResultNumber.setText(getContext().getString(R.string.match_history_stats_number, draws));
            this.drawResultPercentage.setText(totalResults == 0 ? getContext().getString(R.string.match_history_tiret)
                    : getContext().getString(R.string.match_history_stats_percentage,
                    percentFormat.format(((double) draws / (double) totalResults) * 100d)));

            this.awayResultName.setText(this.match.getAwayName());
            this.awayResultNumber.setText(getContext().getString(R.string.match_history_stats_number, awayWins));
            this.awayResultPercentage.setText(totalResults == 0 ? getContext().getString(R.string.match_history_tiret)
                    : getContext().getString(R.string.match_history_stats_percentage,
                    percentFormat.format(((double) awayWins / (double) totalResults) * 100d)));

            // goals
            if (totalGoals == 0) this.goalsTitle.setText(R.string.match_history_fragment_nb_0_goals);
            else if (totalGoals == 1) this.goalsTitle.setText(R.string.match_history_fragment_nb_1_goal);
            else {
                // A total of 0 or 1 goal uses a fixed text; from 2 upward, the count is formatted
                // into the n-goals text.
                this.goalsTitle.setText(getContext().getResources().getString(
                        R.string.match_history_fragment_nb_n_goals, totalGoals));
            }

            this.homeGoalsName.setText(this.match.getHomeName());
            // The average divides goals by results, not by goals: 10 home goals in 8 results pass
            // 10 and 1.25 to the text. When totalResults is 0, a dash is shown whatever the goal
            // count.
            this.homeGoalsNumber.setText(totalResults == 0 ? getContext().getString(R.string.match_history_tiret)
                    : getContext().getString(R.string.match_history_stats_goals_average, homeGoals,
                    averageFormat.format(((double) homeGoals / (double) totalResults))));
            // The goal share divides by totalGoals instead: 10 home and 6 away goals give 62.50
            // and 37.50.
            if (totalGoals > 0) {
                this.homeGoalsPercentage.setText(getContext().getString(R.string.match_history_stats_percentage,
                        percentFormat.format(((double) homeGoals / (double) totalGoals) * 100d)));
            } else {
                this.homeGoalsPercentage.setText(getContext().getString(R.string.match_history_tiret));
            }

            this.awayGoalsName.setText(this.match.getAwayName());
            this.awayGoalsNumber.setText(totalResults == 0 ? getContext().getString(R.string.match_history_tiret)
                    : getContext().getString(R.string.match_history_stats_goals_average, awayGoals,
                    averageFormat.format(((double) awayGoals / (double) totalResults))));
            // Mirrors the home side; both goal shares are a dash when no goal was scored.
            if (totalGoals > 0) {
                this.awayGoalsPercentage.setText(getContext().getString(R.string.match_history_stats_percentage,
                        percentFormat.format(((double) awayGoals / (double) totalGoals) * 100d)));
            } else this.awayGoalsPercentage.setText(getContext().getString(R.string.match_history_tiret));

        } catch (JSONException e) {
            // malformed data: keep what was already shown
        }
    }
}
