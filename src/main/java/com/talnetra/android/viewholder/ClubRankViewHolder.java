/*
 * Binds one club ranking row from the JSON object held by the adapter's TagItem at that position,
 * and opens ClubActivity for that club when the row is tapped. bind stores the club id in a field
 * that onClick reads later, so a tap sends the id from the most recent bind. The evolution text,
 * color and weight are set on every bind because a reused row may still show another club's
 * styling.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.adapter.RankClubAdapter;
import com.talnetra.android.model.TagItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubRankViewHolder extends BaseViewHolder implements View.OnClickListener {

    private final TextView positionView;
    private final TextView evolutionView;
    private final TextView pointsView;
    private final TextView nameView;
    private final TextView competitionView;
    /**
     * Color the evolution text has in the layout, read once here so the unchanged case can restore
     * it after a reused row was painted red or green.
     */
    private final int defaultEvolutionColor;
    private int clubId;

    public ClubRankViewHolder(RankClubAdapter adapter, View view) {
        super(adapter, view);
        positionView = view.findViewById(R.id.position);
        evolutionView = view.findViewById(R.id.evolution);
        pointsView = view.findViewById(R.id.points);
        nameView = view.findViewById(R.id.name);
        competitionView = view.findViewById(R.id.competition);
        defaultEvolutionColor = evolutionView.getTextColors().getDefaultColor();
        view.setOnClickListener(this);
    }

    @Override
    public void bind(int position) {
        JSONObject rank = ((TagItem) adapter.getItem(position)).getObject();
        try {
            clubId = rank.getInt("cid");
            // Positions arrive as strings and the shown position is p plus one, so "0" displays as
            // 1.
            int currentPos = Integer.valueOf(rank.getString("p"));
            int previousPos = Integer.valueOf(rank.getString("pb"));
            positionView.setText(getContext().getResources().getString(R.string.club_rank_position,
                    currentPos + 1));
            pointsView.setText(getContext().getResources().getString(R.string.club_rank_points,
                    Double.valueOf(rank.getString("s")).intValue()));
            nameView.setText(rank.getString("n"));
            competitionView.setText(rank.getString("cn") + " (" + rank.getString("gsn") + ")");
            // A larger position number than before means the club moved down: p 5 after pb 2 shows
            // 3 with the minus string in bold red. The reverse shows the gain in bold green, and
            // equal positions use the equal string with the default color and normal weight.
            if (currentPos > previousPos) {
                evolutionView.setText(getContext().getResources().getString(R.string.club_rank_evolution_minus,
                        currentPos - previousPos));
                evolutionView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.holo_red_dark));
                evolutionView.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (currentPos < previousPos) {
                evolutionView.setText(getContext().getResources().getString(R.string.club_rank_evolution_plus,
                        previousPos - currentPos));
                evolutionView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.holo_green_dark));
                evolutionView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                evolutionView.setText(getContext().getResources().getString(R.string.club_rank_evolution_equal));
                evolutionView.setTextColor(defaultEvolutionColor);
                evolutionView.setTypeface(Typeface.DEFAULT);
            }
        } catch (JSONException e) {
            // Missing data
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), ClubActivity.class);
        intent.putExtra("clubId", clubId);
        getContext().startActivity(intent);
    }
}
