/*
 * Week header row that labels the Monday to Sunday week containing the item's date with a day
 * range and three-letter month names.
 */
package com.talnetra.android.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.model.ZonedDateItem;
import com.talnetra.android.service.ApiUrls;

public class WeekViewHolder extends BaseViewHolder {

    private final TextView weekView;

    public WeekViewHolder(BaseAdapter adapter, View itemView) {
        super(adapter, itemView);

        this.weekView = (TextView) itemView.findViewById(R.id.week_name);
    }

    @Override
    public void bind(int position) {
        ZonedDateItem zonedDateItem = (ZonedDateItem) this.adapter.getItem(position);

        org.joda.time.LocalDate dateTime = zonedDateItem.getDateTime();
        // Joda numbers Monday 1 to Sunday 7, so subtracting dayOfWeek - 1 days lands on Monday;
        // e.g. Thursday (4) steps back 3 days.
        org.joda.time.LocalDate startOfWeek = dateTime.minusDays(dateTime.getDayOfWeek() - 1);
        org.joda.time.LocalDate endOfWeek = startOfWeek.plusDays(6);

        // Month names are cut to three characters, so each month resource string must have at
        // least three.
        String startMonth = getContext().getString(ApiUrls.getMonthResId(startOfWeek.getMonthOfYear())).substring(0, 3);
        String endMonth = getContext().getString(ApiUrls.getMonthResId(endOfWeek.getMonthOfYear())).substring(0, 3);

        String text;
        // When both ends share the same getMonthOfYear() value, the month is written once after the range;
        // otherwise each end carries its own month.
        if (startOfWeek.getMonthOfYear() == endOfWeek.getMonthOfYear()) {
            // For a week from Monday 3 to Sunday 9 in one month this gives "3 - 9 " followed by
            // the short month name.
            text = startOfWeek.getDayOfMonth() + " - " + endOfWeek.getDayOfMonth() + " " + startMonth;
        }
        else {
            text = startOfWeek.getDayOfMonth() + " " + startMonth + " - " + endOfWeek.getDayOfMonth() + " " + endMonth;
        }

        this.weekView.setText(text);
    }
}
