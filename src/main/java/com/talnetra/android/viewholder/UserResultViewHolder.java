/*
 * Shows one user's shared score guess for a match and colours it by comparing it with the match's
 * actual result, if known. bind reads the guess from a TitleItem's JSON object and the real score
 * from the hosting MatchActivity's MatchDetail, then picks one of three styles: unknown, correct
 * or wrong. The user id saved by bind is what onClick passes to the user profile screen.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.activity.UserActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.TitleItem;
import com.talnetra.android.model2.MatchDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResultViewHolder extends BaseViewHolder implements View.OnClickListener {
    private final LinearLayout resultLayout;
    private final TextView resultText;
    private final TextView subResultText;
    private final ImageView userImage;
    private final TextView userNameText;
    private final TextView dateText;

    /**
     * Set on each bind and read by onClick, so a tap opens the user currently shown.
     */
    private int userId;

    public UserResultViewHolder(BaseAdapter adapter, View root) {
        super(adapter, root);

        resultLayout = (LinearLayout) root.findViewById(R.id.layout);
        resultText = (TextView) root.findViewById(R.id.result);
        subResultText = (TextView) root.findViewById(R.id.sub_result);
        userImage = (ImageView) root.findViewById(R.id.user_image);
        userNameText = (TextView) root.findViewById(R.id.user_name);
        dateText = (TextView) root.findViewById(R.id.date);

        // The whole result row is the click target.
        resultLayout.setOnClickListener(this);
    }

    @Override
    public void bind(int position) {
        try {
            // The cast requires a TitleItem at this position, and every key read below must be
            // present or JSONException is thrown.
            JSONObject result = ((TitleItem) adapter.getItem(position)).getObject();

            userId = result.getInt("user_id");

            // The hosting activity must be a MatchActivity, since the real score comes from its
            // current match.
            MatchActivity activity = (MatchActivity) getActivity();
            MatchDetail match = activity.getMatch();
            Integer realHome = null;
            Integer realAway = null;

            resultText.setText(getContext().getString(R.string.match_user_result_fragment_result, result.getInt("scoreHome"), result.getInt("scoreAway")));
            userNameText.setText(result.getString("user_name"));
            dateText.setText(getContext().getString(R.string.match_user_result_fragment_date, result.getString("scoreDate")));

            // Colours are reset here because a reused holder may still carry another row's unknown
            // or wrong colours; the branches below override them.
            resultText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewholder_user_result_match_text_ok));
            userNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewholder_user_result_match_text_ok));

            com.squareup.picasso.Picasso.with(getContext())
                    .load("https://talnetra.com" + result.getString("user_image"))
                    .into(userImage);

            // Hidden by default; only the unknown and wrong branches show it again.
            subResultText.setVisibility(View.GONE);

            // Populate match score only if match is open and both values are known
            if (match.isReadOnly() && (match.getHomeScore() != null) && (match.getAwayScore() != null)) {
                realHome = match.getHomeScore();
                realAway = match.getAwayScore();

                // When both extra scores are set they replace the regular ones; e.g. regular 1-1
                // with extra 2-1 is compared as 2-1.
                if ((match.getHomeExtraScore() != null) && (match.getAwayExtraScore() != null)) {
                    realHome = match.getHomeExtraScore();
                    realAway = match.getAwayExtraScore();
                }
            }

            // realAway is always set together with realHome, so testing one covers both.
            if (realHome == null) {
                resultLayout.setBackgroundResource(R.drawable.viewholder_user_result_background_unknown);
                resultText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewholder_user_result_score_text_unknown));
                userNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewholder_user_result_match_text_unknown));

                subResultText.setVisibility(View.VISIBLE);

                // A null reliability shows a literal ?% instead of the formatted percentage.
                if (result.isNull("scoreReliability")) {
                    subResultText.setText("?%");
                } else {
                    subResultText.setText(getContext().getString(R.string.match_user_result_fragment_reliability, result.getString("scoreReliability")));
                }
            } else if ((result.getInt("scoreHome") == realHome) && (result.getInt("scoreAway") == realAway)) {
                // Correct only when both sides equal the real score; the Integer values unbox for
                // the comparison.
                resultLayout.setBackgroundResource(R.drawable.viewholder_user_result_background_ok);
                resultText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewholder_user_result_score_text_ok));
                userNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewholder_user_result_match_text_ok));
            } else {
                // Any other guess is styled as wrong and shows the real score, e.g. a 2-0 guess
                // against 2-1 displays 2-1.
                resultLayout.setBackgroundResource(R.drawable.viewholder_user_result_background_ko);
                resultText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewholder_user_result_score_text_ko));
                userNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.viewholder_user_result_match_text_ko));

                subResultText.setVisibility(View.VISIBLE);
                subResultText.setText(getContext().getString(R.string.match_user_result_fragment_real_score, realHome, realAway));
            }

        } catch (JSONException e) {
            // Unlike the empty catches in the other holders, a JSON error here is rethrown
            // unchecked and so fails the bind.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), UserActivity.class);
        // Passes the id from the latest bind as the "userId" int extra.
        intent.putExtra("userId", userId);
        getContext().startActivity(intent);
    }
}
