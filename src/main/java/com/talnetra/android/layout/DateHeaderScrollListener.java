/*
 * Follows the first visible row of the home screen's match list to keep a month title and a
 * floating day badge in step with it. Each onScrolled call hides the badge first. A date row then
 * only updates the month title. A match row fills the badge with that match's day number and short
 * weekday, colours it as past, today or future, and lets the next row push it off screen. Nothing
 * happens outside the calendar tab.
 */
package com.talnetra.android.layout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.MatchAdapter;
import com.talnetra.android.model.DateItem;
import com.talnetra.android.model.Match;
import com.talnetra.android.service.ApiUrls;

import org.joda.time.LocalDate;

/**
 * Updates header with current day, when scrolling over match items
 */
public class DateHeaderScrollListener extends BaseScrollListener {

    private HomeActivity activity;
    private View header;
    private LinearLayout dateContainer;
    private TextView dateDay, dayName;

    public DateHeaderScrollListener(HomeActivity activity, View header, LinearLayout dateContainer) {
        this.activity = activity;
        this.header = header;
        this.dateContainer = dateContainer;
        // Both text views must exist inside dateContainer; they are looked up once here and reused
        // on every scroll.
        this.dateDay = (TextView) dateContainer.findViewById(R.id.t_dateDay_date);
        this.dayName = (TextView) dateContainer.findViewById(R.id.t_dateDay_day);

        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void show() {

        // Show app bar
        header.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Get layout manager and first visible position
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = lm.findFirstVisibleItemPosition();

        // Quit if no item to display or the date header is not enabled
        if (firstVisibleItem == RecyclerView.NO_POSITION
            || !activity.isCalendarTab()) return;

        MatchAdapter adapter = (MatchAdapter) recyclerView.getAdapter();

        // Because the badge is hidden first, any row type other than a match leaves no badge
        // showing.
        dateContainer.setVisibility(View.GONE);

        // Find visible date (10001: date item, 10018: match card)
        if (adapter.getItemViewType(firstVisibleItem) == 10001) {

            DateItem dateItem = (DateItem) adapter.getItem(firstVisibleItem);
            activity.setMonthTitle(dateItem.getDate());
        }
        else if (adapter.getItemViewType(firstVisibleItem) == BaseAdapter.ITEMTYPE_CLUB_MATCH) {
            Match match = (Match) adapter.getItem(firstVisibleItem);
            activity.setMonthTitle(match.getKickOffUtc().toLocalDate());

            // Day number and weekday come from the UTC kick-off. A kick-off on Saturday the 14th
            // gives "14" and the first three characters of the Saturday string.
            String day = "" + match.getKickOffUtc().getDayOfMonth();
            // Day name resources need at least three characters, or substring throws.
            String weekday = activity.getResources().getString(ApiUrls.getWeekdayResId(match.getKickOffUtc().getDayOfWeek())).substring(0, 3);

            // Set as tag
            dateContainer.setTag(match.getKickOff());

            dateDay.setText(day);
            dayName.setText(weekday);

            // Get today's date
            LocalDate today = org.joda.time.DateTime
                    .now()
                    .toLocalDate();

            // The colour check uses getKickOff, not the UTC value, against today in the default
            // time zone: primary for today, dark grey for earlier days, black for later ones.
            LocalDate matchDate = match.getKickOff().toLocalDate();

            if (matchDate.equals(today)) {
                dateDay.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.primary));
                dayName.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.primary));
            }
            else if (matchDate.isBefore(today)) {
                dateDay.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, android.R.color.darker_gray));
                dayName.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, android.R.color.darker_gray));
            }
            else {
                dateDay.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, android.R.color.black));
                dayName.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, android.R.color.black));
            }

            // Reset before the push-up check, so an offset left from an earlier frame does not
            // stick when the next row has the same date.
            dateContainer.setTranslationY(0);
            dateContainer.setVisibility(View.VISIBLE);

            // Move date header with the first item, unless the next match is at the same date
            if (!(adapter.getItemViewType(firstVisibleItem + 1) == BaseAdapter.ITEMTYPE_CLUB_MATCH && ((Match) adapter.getItem(firstVisibleItem + 1)).getKickOff().toLocalDate().equals(match.getKickOff().toLocalDate()))) {
                // Reached only when the next row is not a match on the same local date. The badge
                // follows the first child's top, so a top of -30 lifts it 30 pixels and it leaves
                // with the row; matches on the same day keep it pinned at 0.
                dateContainer.setTranslationY(recyclerView.getChildAt(0).getTop());
            }
        }
    }
}
