/*
 * Shows the recent form of a match's two clubs: each side's rank position, logo, name and up to
 * five last results. Tapping a side opens the club screen for that side. bind reads a JSONObject
 * item from the adapter and records both club ids, which onClick later reads to choose the club to
 * open. The ten result cells sit in two ordered lists, so the n-th entry of each JSON array styles
 * the n-th cell of that side.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnetra.android.R;
import com.talnetra.android.activity.ClubActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.JsonObjectItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormHolder extends BaseViewHolder implements View.OnClickListener {

    private final TextView homePosition;
    private final TextView awayPosition;
    private final ImageView homeLogo;
    private final ImageView awayLogo;
    private final TextView homeName;
    private final TextView awayName;
    /**
     * Filled in layout order form_home_1 to form_home_5, so index 0 receives the first entry of
     * clubHomeLastResults.
     */
    private final ArrayList<TextView> homeForm = new ArrayList<>();
    private final ArrayList<TextView> awayForm = new ArrayList<>();

    /**
     * Set by bind and read by onClick; they stay 0 until some bind gets as far as reading the ids.
     */
    private int homeClubId;
    private int awayClubId;

    public FormHolder(final BaseAdapter adapter, final View view) {
        super(adapter, view);

        homePosition = (TextView) view.findViewById(R.id.form_home_position);
        awayPosition = (TextView) view.findViewById(R.id.form_away_position);
        homeLogo = (ImageView) view.findViewById(R.id.form_home_logo);
        awayLogo = (ImageView) view.findViewById(R.id.form_away_logo);
        homeName = (TextView) view.findViewById(R.id.form_home_name);
        awayName = (TextView) view.findViewById(R.id.form_away_name);

        homeForm.add((TextView) view.findViewById(R.id.form_home_1));
        homeForm.add((TextView) view.findViewById(R.id.form_home_2));
        homeForm.add((TextView) view.findViewById(R.id.form_home_3));
        homeForm.add((TextView) view.findViewById(R.id.form_home_4));
        homeForm.add((TextView) view.findViewById(R.id.form_home_5));

        awayForm.add((TextView) view.findViewById(R.id.form_away_1));
        awayForm.add((TextView) view.findViewById(R.id.form_away_2));
        awayForm.add((TextView) view.findViewById(R.id.form_away_3));
        awayForm.add((TextView) view.findViewById(R.id.form_away_4));
        awayForm.add((TextView) view.findViewById(R.id.form_away_5));

        view.findViewById(R.id.form_home).setOnClickListener(this);
        view.findViewById(R.id.form_away).setOnClickListener(this);
    }

    /**
     * Maps a result string to a background, text color and symbol. A string other than win, draw
     * or loss leaves the cell as it was.
     */
    private void styleResult(final TextView view, final String result) {
        if ("win".equals(result)) {
            view.setBackgroundResource(R.drawable.match_form_win_background);
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.win_color));
            view.setText(R.string.match_home_fragment_symbole_win);
        } else if ("draw".equals(result)) {
            view.setBackgroundResource(R.drawable.match_form_draw_background);
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.draw_color));
            view.setText(R.string.match_home_fragment_symbole_draw);
        } else if ("loss".equals(result)) {
            view.setBackgroundResource(R.drawable.match_form_loss_background);
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.loss_color));
            view.setText(R.string.match_home_fragment_symbole_loss);
        }
    }

    @Override
    public void bind(final int position) {
        // The cast requires the adapter item at this position to be a JsonObjectItem.
        final JSONObject data = ((JsonObjectItem) adapter.getItem(position)).getObject();

        // Views are updated step by step inside one try block, so a missing key stops the bind at
        // that step. For example, without rankable the logos, positions and names are already
        // updated but no result cell is restyled.
        try {

            // retrieve
            final JSONArray ranks = data.getJSONArray("rank");
            // The first rank entry is the home club and the second the away club. A rank array
            // with fewer than two entries throws and ends the bind here.
            final JSONObject homeRank = ranks.getJSONObject(0);
            final JSONObject awayRank = ranks.getJSONObject(1);
            final JSONArray homeForms = data.getJSONArray("clubHomeLastResults");
            final JSONArray awayForms = data.getJSONArray("clubAwayLastResults");

            // ids
            homeClubId = homeRank.getInt("id");
            awayClubId = awayRank.getInt("id");

            // logos
            Picasso.with(getContext()).load("https://site.example" + homeRank.getString("logo")).into(this.homeLogo);
            Picasso.with(getContext()).load("https://site.example" + awayRank.getString("logo")).into(this.awayLogo);

            // positions
            this.homePosition.setText(getContext().getString(R.string.match_form_position, homeRank.getString("pos")));
            // The pos value is read as a string and inserted into the match_form_position text.
            // The text is still set when rankable is false, but both position views are then
            // hidden.
            this.awayPosition.setText(getContext().getString(R.string.match_form_position, awayRank.getString("pos")));

            // names
            this.homeName.setText(homeRank.getString("name"));
            this.awayName.setText(awayRank.getString("name"));

            // show / hide position
            if (data.getBoolean("rankable")) {
                homePosition.setVisibility(View.VISIBLE);
                awayPosition.setVisibility(View.VISIBLE);
            } else {
                homePosition.setVisibility(View.GONE);
                awayPosition.setVisibility(View.GONE);
            }

            // display forms
            for (int i = 0; i < 5 && i < homeForms.length(); i++) styleResult(homeForm.get(i), homeForms.getString(i));
            // Each loop stops at five cells or at the array's length, whichever comes first. With
            // three results, cells one to three are styled and cells four and five keep what they
            // showed before; entries beyond five are ignored.
            for (int i = 0; i < 5 && i < awayForms.length(); i++) styleResult(awayForm.get(i), awayForms.getString(i));

        } catch (JSONException e) {
            // malformed data: keep what was already shown
        }
    }

    @Override
    public void onClick(final View view) {
        // The club id comes from the last bind. It is boxed so that a view other than the two side
        // containers yields null and opens nothing.
        final Integer id;
        if (view.getId() == R.id.form_home) id = homeClubId;
        else if (view.getId() == R.id.form_away) id = awayClubId;
        else id = null;
        if (id != null) {
            final Intent intent = new Intent(getContext(), ClubActivity.class);
            intent.putExtra("clubId", id);
            getContext().startActivity(intent);
        }
    }
}
