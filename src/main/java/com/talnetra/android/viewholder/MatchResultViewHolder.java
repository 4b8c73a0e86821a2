/*
 * Renders one match result row and opens the match on tap. bind reads the match JSON from the
 * adapter item and shows the teams, the date and the score taken from each club's scoreU field. It
 * then colours the row by comparing that score with the real one: unknown when no real score is
 * available, ko on a mismatch and ok on a match. The match id saved during bind is what onClick
 * sends to MatchActivity.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.LinkItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchResultViewHolder extends BaseViewHolder implements View.OnClickListener
{
    private final LinearLayout layout;
    private final TextView resultText;
    private final TextView subResultText;
    private final TextView matchText;
    private final TextView dateText;

    /**
     * Id of the last bound match; holders are reused, so it changes on each bind and onClick uses
     * the current one.
     */
    private int matchId;

    public MatchResultViewHolder(BaseAdapter adapter, View view)
    {
        super(adapter, view);

        this.layout   = (LinearLayout) view.findViewById(R.id.layout);
        this.resultText    = (TextView) view.findViewById(R.id.result);
        this.subResultText = (TextView) view.findViewById(R.id.sub_result);
        this.matchText     = (TextView) view.findViewById(R.id.match);
        this.dateText      = (TextView) view.findViewById(R.id.date);

        this.layout.setOnClickListener(this);
    }

    @Override
    public void bind(final int position)
    {
        LinkItem linkItem = (LinkItem) this.adapter.getItem(position);
        JSONObject jsonObject = linkItem.getObject();
        try {
            this.matchId = jsonObject.getInt("id");

            JSONObject homeClub = jsonObject.getJSONObject("clubHome");
            JSONObject awayClub = jsonObject.getJSONObject("clubAway");

            this.resultText.setText(this.getContext().getString(R.string.user_results_fragment_result, homeClub.getInt("scoreU"), awayClub.getInt("scoreU")));
            this.matchText.setText(this.getContext().getString(R.string.user_results_fragment_match, homeClub.getString("name"), awayClub.getString("name")));
            this.dateText.setText(this.getContext().getString(R.string.user_results_fragment_date, jsonObject.getString("scoreDate")));

            // Colours and the sub-result line are reset first because a reused holder may still
            // show the previous row's ko or unknown state; each outcome below sets its own
            // background.
            this.resultText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.viewholder_user_result_match_text_ok));
            this.matchText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.viewholder_user_result_match_text_ok));
            this.subResultText.setVisibility(View.GONE);

            Integer homeScore = null;
            Integer awayScore = null;

            // A real score exists only when ro is true and both clubs have a non-null score; if
            // both also have scoreE, that pair replaces it. Example: score 1-1 with scoreE 2-1
            // yields 2-1.
            if (jsonObject.getBoolean("ro") && !homeClub.isNull("score") && !awayClub.isNull("score")) {
                homeScore = homeClub.getInt("score");
                awayScore = awayClub.getInt("score");

                if (!homeClub.isNull("scoreE") && !awayClub.isNull("scoreE")) {
                    homeScore = homeClub.getInt("scoreE");
                    awayScore = awayClub.getInt("scoreE");
                }
            }

            // Both scores are set together, so checking homeScore alone is enough.
            if (null == homeScore) {
                this.layout.setBackgroundResource(R.drawable.viewholder_user_result_background_unknown);
                this.resultText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.viewholder_user_result_score_text_unknown));
                this.matchText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.viewholder_user_result_match_text_unknown));
                this.subResultText.setVisibility(View.VISIBLE);

                // isNull is also true when the key is absent, so a missing scoreReliability shows
                // ?% as well.
                if (!jsonObject.isNull("scoreReliability")) {
                    this.subResultText.setText(this.getContext().getString(R.string.user_results_fragment_reliability, jsonObject.getString("scoreReliability")));
                } else {
                    this.subResultText.setText("?%");
                }

                return;
            }

            // The int from scoreU is compared with an unboxed Integer, so this is a value
            // comparison. Example: scoreU 2-1 against a real 1-1 takes the ko branch, and the sub
            // line shows 1-1.
            if (homeClub.getInt("scoreU") != homeScore || awayClub.getInt("scoreU") != awayScore) {
                this.layout.setBackgroundResource(R.drawable.viewholder_user_result_background_ko);
                this.resultText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.viewholder_user_result_score_text_ko));
                this.matchText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.viewholder_user_result_match_text_ko));
                this.subResultText.setVisibility(View.VISIBLE);
                this.subResultText.setText(this.getContext().getString(R.string.user_results_fragment_real_score, homeScore, awayScore));
            } else {
                this.layout.setBackgroundResource(R.drawable.viewholder_user_result_background_ok);
                this.resultText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.viewholder_user_result_score_text_ok));
                this.matchText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.viewholder_user_result_match_text_ok));
            }
        } catch (JSONException e) {
            // A missing or mistyped field aborts binding with an unchecked exception rather than
            // leaving the row half filled.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.getContext(), MatchActivity.class);
        intent.putExtra("matchId", this.matchId);

        this.getContext().startActivity(intent);
    }
}
