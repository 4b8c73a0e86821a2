/*
 * Draws a bar chart of tweet counts into a LinearLayout, one 3-pixel-wide bar per data entry, and
 * shows the total count below it. bind rebuilds the bars from the bound ScoreItem each time,
 * scaling each count against the item's maximum within a fixed 100dp track. Bars are coloured by a
 * playing flag that entries switch on and off.
 */
package com.talnetra.android.viewholder;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.ScoreItem;

import org.json.JSONArray;
import org.json.JSONException;

public class TweetsChartViewHolder extends BaseViewHolder {
    private final MatchActivity activity;
    private final LinearLayout tweetsLayout;
    private final TextView tweetCountText;

    public TweetsChartViewHolder(BaseAdapter adapter, View root) {
        super(adapter, root);

        activity = (MatchActivity) getActivity();

        tweetsLayout = (LinearLayout) root.findViewById(R.id.layout);
        tweetCountText = (TextView) root.findViewById(R.id.nbTweets);
    }

    @Override
    public void bind(int position) {
        // A malformed entry stops drawing at that bar and is ignored, leaving the total text from
        // the previous bind.
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Height of every bar track: 100dp in pixels, e.g. 200 px on a screen with density 2.
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getContext().getResources().getDisplayMetrics());
            ScoreItem tweetsItem = (ScoreItem) adapter.getItem(position);
            JSONArray data = tweetsItem.getValues();
            // Each bar is 3 px wide, so at most a third of the screen width in bars is drawn; a
            // 1080 px screen allows 360 and later entries are dropped.
            int max = Math.min(data.length(), size.x / 3);
            // Counts scale linearly: with a 200 px track and maximum 50, each unit is 4 px, so a
            // count of 10 gives a 40 px bar.
            float pixelsPerUnit = height / tweetsItem.getMaximum();
            boolean playing = false;

            // Old bars are cleared first, since a reused holder would otherwise append to the
            // previous chart.
            tweetsLayout.removeAllViews();

            for (int index = 0; index < max; index++) {
                float value = pixelsPerUnit * data.getJSONArray(index).getInt(0);

                // a two-element entry toggles the playing state
                if ((data.getJSONArray(index).length() == 2)) {
                    // The flag flips before the bar is coloured, so the toggling entry itself
                    // takes the new colour, which lasts until the next two-element entry.
                    playing = !playing;
                }

                FrameLayout barLayout = new FrameLayout(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(3, (int) height);
                barLayout.setLayoutParams(layoutParams);
                barLayout.setBackgroundColor(ContextCompat.getColor(getContext(), playing ? R.color.match_tweets_playing : R.color.mdtp_white));

                FrameLayout barValueLayout = new FrameLayout(getContext());
                FrameLayout.LayoutParams layoutValueParams = new FrameLayout.LayoutParams(3, (int) value);
                // Bottom gravity makes the value bar grow upward from the base of its full-height
                // track.
                layoutValueParams.gravity = Gravity.BOTTOM;
                barValueLayout.setLayoutParams(layoutValueParams);
                barValueLayout.setBackgroundColor(ContextCompat.getColor(getContext(), playing ? R.color.primary : R.color.details_primary));

                barLayout.addView(barValueLayout);

                tweetsLayout.addView(barLayout);
            }

            tweetCountText.setText(getContext().getString(R.string.match_tweets_fragment_nb_tweets, tweetsItem.getTotal()));

        } catch (JSONException e) {
            // nothing to do
        }
    }
}
