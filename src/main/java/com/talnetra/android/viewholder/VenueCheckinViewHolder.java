/*
 * Shows one check-in row and opens the venue on tap. The row holds a country flag, an address, a
 * date and a match count in singular or plural wording. bind keeps the adapter's RichTextItem in a
 * field, and onClick reads the venue id from that same item's JSON.
 */
package com.talnetra.android.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnetra.android.R;
import com.talnetra.android.activity.VenueActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.RichTextItem;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueCheckinViewHolder extends BaseViewHolder implements View.OnClickListener
{
    private TextView addressText;
    private TextView dateText;
    private TextView matchCountText;
    private ImageView flagImage;

    /**
     * Item of the last bind, read again by onClick to find the venue id.
     */
    private RichTextItem checkin;

    public VenueCheckinViewHolder(BaseAdapter adapter, View view)
    {
        super(adapter, view);

        this.flagImage = (ImageView) view.findViewById(R.id.country_flag);
        this.addressText = (TextView) view.findViewById(R.id.address);
        this.dateText = (TextView) view.findViewById(R.id.date);
        this.matchCountText = (TextView) view.findViewById(R.id.nb_matchs);

        view.setOnClickListener(this);
    }

    @Override
    public void bind(final int position)
    {
        this.checkin = (RichTextItem) this.adapter.getItem(position);
        JSONObject jsonObject = this.checkin.getObject();

        try {
            // The country_flag value is a path appended to a fixed host to form the image URL.
            Picasso.with(this.getContext())
                    .load("https://sportsapp.example" + jsonObject.getString("country_flag"))
                    .into(this.flagImage);
            this.addressText.setText(jsonObject.getString("address"));
            this.dateText.setText(this.getContext().getString(R.string.user_checkins_fragment_date, jsonObject.getString("date")));

            int matchs = jsonObject.getInt("nbMatchs");
            // Three string resources cover the count: 0, 1, and any other value, which is passed
            // in as the number. For example, 3 uses the n_match text.
            if (matchs == 0) {
                this.matchCountText.setText(getContext().getString(R.string.user_checkins_fragment_0_matchs));
            } else if (matchs == 1) {
                this.matchCountText.setText(getContext().getString(R.string.user_checkins_fragment_1_match));
            } else {
                this.matchCountText.setText(getContext().getString(R.string.user_checkins_fragment_n_match, matchs));
            }
        } catch (JSONException e) {
            // A missing or mistyped field aborts binding with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            JSONObject jsonObject = this.checkin.getObject();
            // isNull is true for a missing key as well as for JSON null, so a check-in without a
            // venue id ignores the tap.
            if (!jsonObject.isNull("venue_id")) {
                Intent intent = new Intent(this.getContext(), VenueActivity.class);
                intent.putExtra("venueId", jsonObject.getInt("venue_id"));

                this.getContext().startActivity(intent);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
