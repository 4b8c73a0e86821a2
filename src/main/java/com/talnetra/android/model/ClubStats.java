/*
 * Represents one statistic row of a club, picked out of a stats JSON object by statKey. Each row
 * exposes a total, a home and an away value. These are read from keys formed as statKey, an
 * underscore and a suffix. A label string resource id comes from a static table. The JSON object
 * and the key are parcelled as two strings, in that order.
 */
package com.talnetra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnetra.android.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Club stat model item.
 */
public class ClubStats extends BaseItem {

    private JSONObject stats;
    private String statKey;

    /**
     * Maps every supported stat key to its label string resource. It is filled once in the static
     * block and never changed, so a statKey outside these keys has no label.
     */
    private static HashMap<String, Integer> statLabelIds;

    static {
        statLabelIds = new HashMap<String, Integer>();
        statLabelIds.put("played", R.string.club_stats_fragment_stat_played);
        statLabelIds.put("wins", R.string.club_stats_fragment_stat_wins);
        statLabelIds.put("draws", R.string.club_stats_fragment_stat_draws);
        statLabelIds.put("loss", R.string.club_stats_fragment_stat_loss);
        statLabelIds.put("points", R.string.club_stats_fragment_stat_points);
        statLabelIds.put("biggest_win", R.string.club_stats_fragment_stat_biggest_win);
        statLabelIds.put("biggest_loss", R.string.club_stats_fragment_stat_biggest_loss);
        statLabelIds.put("biggest_serie_wins", R.string.club_stats_fragment_stat_biggest_serie_wins);
        statLabelIds.put("biggest_serie_no_loss", R.string.club_stats_fragment_stat_biggest_serie_no_loss);
        statLabelIds.put("biggest_serie_no_wins", R.string.club_stats_fragment_stat_biggest_serie_no_wins);
        statLabelIds.put("biggest_serie_loss", R.string.club_stats_fragment_stat_biggest_serie_loss);
        statLabelIds.put("biggest_serie_no_goals_against", R.string.club_stats_fragment_stat_biggest_serie_no_goals_against);
        statLabelIds.put("biggest_serie_no_goals_for", R.string.club_stats_fragment_stat_biggest_serie_no_goals_for);
        statLabelIds.put("goals_for", R.string.club_stats_fragment_stat_goals_for);
        statLabelIds.put("goals_against", R.string.club_stats_fragment_stat_goals_against);
        statLabelIds.put("goals_for_average", R.string.club_stats_fragment_stat_goals_for_average);
        statLabelIds.put("goals_against_average", R.string.club_stats_fragment_stat_goals_against_average);
        statLabelIds.put("no_goals_against", R.string.club_stats_fragment_stat_no_goals_against);
        statLabelIds.put("no_goals_for", R.string.club_stats_fragment_stat_no_goals_for);
        statLabelIds.put("wins_1_goal_diff", R.string.club_stats_fragment_stat_wins_1_goal_diff);
        statLabelIds.put("wins_n_goal_diff", R.string.club_stats_fragment_stat_wins_n_goal_diff);
        statLabelIds.put("loss_1_goal_diff", R.string.club_stats_fragment_stat_loss_1_goal_diff);
        statLabelIds.put("loss_n_goal_diff", R.string.club_stats_fragment_stat_loss_n_goal_diff);
    }

    public ClubStats(Parcel in) {
        try {
            stats = new JSONObject(in.readString());
            // statKey is read inside the try, after the JSON is parsed. If parsing throws, the
            // exception is swallowed and both stats and statKey stay null.
            statKey = in.readString();
        } catch (JSONException e) { }
    }

    public ClubStats(JSONObject stats, String statKey) {
        this.stats = stats;
        this.statKey = statKey;
    }

    /**
     * Builds the JSON key from statKey and the suffix: for example, statKey wins with suffix home
     * gives wins_home. A missing key or a JSON null yields a dash, because isNull covers both
     * cases. Any other value is returned through getString.
     */
    private String getStatValue(String suffix) throws JSONException {
        if (stats.isNull(statKey + "_" + suffix)) {
            return "-";
        } else {
            return stats.getString(statKey + "_" + suffix);
        }
    }

    public int getStatLabelResId() {
        // The map value is an Integer unboxed to int, so statKey must be one of the keys in
        // statLabelIds. An unknown key gives null, and unboxing null throws NullPointerException.
        return statLabelIds.get(statKey);
    }

    @Override
    public int getTypeId() {
        return 10027;
    }

    public String getTotal() throws JSONException {
        return getStatValue("total");
    }

    public String getHome() throws JSONException {
        return getStatValue("home");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAway() throws JSONException {
        return getStatValue("away");
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(stats.toString());
        parcel.writeString(statKey);
    }

    public static final Parcelable.Creator<ClubStats> CREATOR =
            new Parcelable.Creator<ClubStats>() {
        @Override
        public ClubStats createFromParcel(Parcel parcel) {
            return new ClubStats(parcel);
        }

        @Override
        public ClubStats[] newArray(int i) {
            return new ClubStats[i];
        }
    };
}
