/*
 * Shows the general information block of a match: status, competition, date and hour, venue, and
 * the regular, extra-time and penalty scores. Almost everything comes from the MatchDetail held by
 * the hosting MatchActivity. Only the competition link target comes from the adapter's LabelItem
 * at the bound position. Tapping the competition opens an edition, round or group screen chosen by
 * that target; tapping the venue opens the venue screen.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.EditionActivity;
import com.talnetra.android.activity.GroupActivity;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.activity.RoundActivity;
import com.talnetra.android.activity.VenueActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.LabelItem;
import com.talnetra.android.model2.MatchDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfoHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Field initializers run right after the super call and before the constructor body, so
     * activity is already set when the constructor checks the venue id. The cast requires the
     * holder's activity to be a MatchActivity.
     */
    private MatchActivity activity = (MatchActivity) getActivity();

    private final LinearLayout statusLayout;
    private final TextView statusValue;

    private final LinearLayout competitionLayout;
    private final TextView competitionValue;
    private final TextView date;
    private final TextView hour;

    private final LinearLayout venueLayout;
    private final TextView venueValue;

    private final LinearLayout defaultScoreLayout;
    private final TextView defaultScoreValue;

    private final LinearLayout extraTimeLayout;
    private final TextView extraTimeValue;

    private final LinearLayout penaltiesLayout;
    private final TextView penaltiesValue;

    /**
     * Set by bind from the adapter item and read by onClick; competitionTargetId matters only
     * while competitionTarget is non-null.
     */
    private String competitionTarget;
    private int competitionTargetId;

    public MatchInfoHolder(final BaseAdapter adapter, final View view) {
        super(adapter, view);

        statusLayout = (LinearLayout) view.findViewById(R.id.status);
        statusValue = (TextView) view.findViewById(R.id.status_value);

        competitionLayout = (LinearLayout) view.findViewById(R.id.competition);
        competitionValue = (TextView) view.findViewById(R.id.competition_value);

        this.date = (TextView) view.findViewById(R.id.date);
        this.hour = (TextView) view.findViewById(R.id.hour);

        venueLayout = (LinearLayout) view.findViewById(R.id.venue);
        venueValue = (TextView) view.findViewById(R.id.venue_value);

        defaultScoreLayout = (LinearLayout) view.findViewById(R.id.score_detail_default);
        defaultScoreValue = (TextView) view.findViewById(R.id.score_detail_default_value);

        extraTimeLayout = (LinearLayout) view.findViewById(R.id.score_detail_extra_time);
        extraTimeValue = (TextView) view.findViewById(R.id.score_detail_extra_time_value);

        penaltiesLayout = (LinearLayout) view.findViewById(R.id.score_detail_penalties);
        penaltiesValue = (TextView) view.findViewById(R.id.score_detail_penalties_value);

        competitionLayout.setOnClickListener(this);

        // The venue row gets a background and a click listener only if the match has a venue id
        // when the holder is built. A later bind does not change this, and onClick checks the id
        // again before opening anything.
        if (activity.getMatch().getVenueId() != null) {
            venueLayout.setBackgroundResource(R.drawable.background);
            venueLayout.setOnClickListener(this);
        }
    }

    @Override
    public void bind(final int position) {
        final MatchDetail match = activity.getMatch();

        // set status
        if (match.getStatus() == null) statusLayout.setVisibility(View.GONE);
        else {
            statusLayout.setVisibility(View.VISIBLE);
            // Status 1 and 2 get their own texts, 3 to 7 share the forfait text and 8 is
            // cancelled. Any other value shows the row with whatever text it held before.
            switch (match.getStatus()) {
                case 1:
                    this.statusValue.setText(R.string.match_home_fragment_status_remis);
                    break;
                case 2:
                    this.statusValue.setText(R.string.match_home_fragment_status_stopped);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    statusValue.setText(R.string.match_home_fragment_status_forfait);
                    break;
                case 8:
                    statusValue.setText(R.string.match_home_fragment_status_cancelled);
                    break;
            }
        }

        // comp, date
        this.competitionValue.setText(match.getCompetition());
        this.date.setText(match.getDate());
        this.hour.setText(match.getHour());

        // venue
        if (match.getVenue() == null) venueLayout.setVisibility(View.GONE);
        else {
            venueLayout.setVisibility(View.VISIBLE);
            this.venueValue.setText(match.getVenue());
        }

        // hide all by default
        this.penaltiesLayout.setVisibility(View.GONE);
        this.extraTimeLayout.setVisibility(View.GONE);
        this.defaultScoreLayout.setVisibility(View.GONE);

        // score default
        if (match.getHomeScore() != null && match.getAwayScore() != null) {
            // The regular score text is filled whenever both sides have a score, but its row turns
            // visible only in the extra-time branch below. With scores 2 and 1 and no extra time,
            // the row stays hidden.
            defaultScoreValue.setText(getContext().getString(R.string.match_infos_result, match.getHomeScore(),
                    match.getAwayScore()));
        }

        // extra time, which also shows the default score
        if (match.getHomeExtraScore() != null && match.getAwayExtraScore() != null) {
            defaultScoreLayout.setVisibility(View.VISIBLE);
            extraTimeLayout.setVisibility(View.VISIBLE);
            extraTimeValue.setText(getContext().getString(R.string.match_infos_result, match.getHomeExtraScore(),
                    match.getAwayExtraScore()));
        }

        // penalties
        if (match.getHomePenaltyScore() != null && match.getAwayPenaltyScore() != null) {
            // The penalty row is shown independently of the other two rows. With penalty scores
            // but no extra-time scores, the regular score row stays hidden.
            penaltiesLayout.setVisibility(View.VISIBLE);
            penaltiesValue.setText(getContext().getString(R.string.match_infos_result, match.getHomePenaltyScore(),
                    match.getAwayPenaltyScore()));
        }

        // editions etc.
        final JSONObject data = ((LabelItem) adapter.getItem(position)).getObject();
        // isNull is true both for an absent key and for JSON null. In either case, as for a
        // target without its id, there is no target and a tap on the competition does nothing.
        competitionTarget = null;
        // competitionTarget was cleared just before this check, so a recycled holder cannot keep
        // the target of the row it bound before.
        if (!data.isNull("cTarget")) {
            try {
                competitionTarget = data.getString("cTarget");
                // getString can succeed before getInt throws, for instance with a target of e and
                // no cTargetId, so the catch clears the target again.
                competitionTargetId = data.getInt("cTargetId");
            } catch (JSONException e) {
                // malformed target: ignored
                competitionTarget = null;
            }
        }
    }

    @Override
    public void onClick(final View view) {
        Intent intent;
        if (view.getId() == R.id.competition) {
            if (competitionTarget == null) return;

            // The letters e, r and g select EditionActivity, RoundActivity and GroupActivity; any
            // other value opens nothing. The id is passed under the extra key id.
            if ("e".equals(competitionTarget)) intent = new Intent(getContext(), EditionActivity.class);
            else if ("r".equals(competitionTarget)) intent = new Intent(getContext(), RoundActivity.class);
            else if("g".equals(competitionTarget)) intent = new Intent(getContext(), GroupActivity.class);
            else return;

            intent.putExtra("id", competitionTargetId);
        } else if (view.getId() == R.id.venue) {
            // Checked again because the listener was attached based on the venue id seen when the
            // holder was built.
            if (activity.getMatch().getVenueId() == null) return;
            intent = new Intent(getContext(), VenueActivity.class);
            intent.putExtra("venueId", activity.getMatch().getVenueId());
        } else return;

        // Every branch that reaches this line has assigned intent; each other path has already
        // returned.
        getContext().startActivity(intent);
    }
}
