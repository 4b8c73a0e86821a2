/*
 * Shows one row holding two clubs' standings side by side, filled from a two-element JSON array,
 * and opens the club screen for whichever half is tapped. The constructor looks up both sets of
 * views once and registers this holder as click listener on the two club containers. bind then
 * stores each club's id in fields that onClick reads later, so a tap targets the clubs shown by
 * the most recent bind.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.ArrayItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubRankingViewHolder extends BaseViewHolder implements View.OnClickListener {
    private final TextView position1Text;
    private final ImageView logo1Image;
    private final TextView name1Text;
    private final TextView played1Text;
    private final TextView wins1Text;
    private final TextView draws1Text;
    private final TextView loss1Text;
    private final TextView points1Text;
    private final TextView position2Text;
    private final ImageView logo2Image;
    private final TextView name2Text;
    private final TextView played2Text;
    private final TextView wins2Text;
    private final TextView draws2Text;
    private final TextView loss2Text;
    private final TextView points2Text;

    /**
     * Ids of the two clubs from the latest bind; they keep their previous values if bind fails
     * before reaching them.
     */
    private int firstClubId;
    private int secondClubId;

    public ClubRankingViewHolder(BaseAdapter adapter, View root) {
        super(adapter, root);

        position1Text = (TextView) root.findViewById(R.id.position1);
        logo1Image = (ImageView) root.findViewById(R.id.logo1);
        name1Text = (TextView) root.findViewById(R.id.name1);
        played1Text = (TextView) root.findViewById(R.id.playeds1);
        wins1Text = (TextView) root.findViewById(R.id.wins1);
        draws1Text = (TextView) root.findViewById(R.id.draws1);
        loss1Text = (TextView) root.findViewById(R.id.loss1);
        points1Text = (TextView) root.findViewById(R.id.points1);
        position2Text = (TextView) root.findViewById(R.id.position2);
        logo2Image = (ImageView) root.findViewById(R.id.logo2);
        name2Text = (TextView) root.findViewById(R.id.name2);
        played2Text = (TextView) root.findViewById(R.id.playeds2);
        wins2Text = (TextView) root.findViewById(R.id.wins2);
        draws2Text = (TextView) root.findViewById(R.id.draws2);
        loss2Text = (TextView) root.findViewById(R.id.loss2);
        points2Text = (TextView) root.findViewById(R.id.points2);

        // Both containers share this listener; onClick tells them apart by view id.
        root.findViewById(R.id.club1).setOnClickListener(this);
        root.findViewById(R.id.club2).setOnClickListener(this);
    }

    @Override
    public void bind(int position) {
        // Any JSONException stops binding where it occurs and is ignored, so views set before it
        // show the new club while later ones keep their earlier contents.
        try {
            // Only indexes 0 and 1 are read, so extra entries are ignored and a shorter array
            // throws JSONException.
            JSONArray data = ((ArrayItem) adapter.getItem(position)).getValues();
            JSONObject club1 = data.getJSONObject(0);
            JSONObject club2 = data.getJSONObject(1);

            // Ids are stored before any view is touched, so a later missing key still leaves
            // clicks pointing at the newly bound clubs.
            firstClubId = club1.getInt("id");
            secondClubId = club2.getInt("id");

            // The "logo" value is a path, appended to the talnetra.com host.
            com.squareup.picasso.Picasso.with(getContext())
                    .load("https://talnetra.com" + club1.getString("logo"))
                    .into(logo1Image);

            com.squareup.picasso.Picasso.with(getContext())
                    .load("https://talnetra.com" + club2.getString("logo"))
                    .into(logo2Image);

            // The position value is passed through the match_rank_position format string rather
            // than shown raw.
            position1Text.setText(getContext().getString(R.string.match_rank_position, club1.getString("pos")));
            name1Text.setText(club1.getString("name"));
            played1Text.setText(club1.getString("played"));
            wins1Text.setText(club1.getString("wins"));
            draws1Text.setText(club1.getString("draws"));
            loss1Text.setText(club1.getString("loss"));
            points1Text.setText(club1.getString("points"));
            position2Text.setText(getContext().getString(R.string.match_rank_position, club2.getString("pos")));
            name2Text.setText(club2.getString("name"));
            played2Text.setText(club2.getString("played"));
            wins2Text.setText(club2.getString("wins"));
            draws2Text.setText(club2.getString("draws"));
            loss2Text.setText(club2.getString("loss"));
            points2Text.setText(club2.getString("points"));

        } catch (JSONException e) {
            // nothing to do
        }

    }

    @Override
    public void onClick(View view) {
        // Any view other than club1 maps to the second club; only the two club containers have
        // this listener.
        int clubId = (view.getId() == R.id.club1) ? firstClubId : secondClubId;

        Intent intent = new Intent(getContext(), ClubActivity.class);
        // The chosen id travels to ClubActivity as the "clubId" int extra.
        intent.putExtra("clubId", clubId);
        getContext().startActivity(intent);
    }
}
