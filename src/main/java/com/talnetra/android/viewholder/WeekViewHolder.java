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

        org.a.a.m dateTime = zonedDateItem.getDateTime();
        org.a.a.m startOfWeek = dateTime.d(dateTime.h() - 1);
        org.a.a.m endOfWeek = startOfWeek.c(6);

        // Month names are cut to three characters, so every month name string must be at least
        // that long.
        String startMonth = getContext().getString(ApiUrls.getMonthNameResId(startOfWeek.f())).substring(0, 3);
        String endMonth = getContext().getString(ApiUrls.getMonthNameResId(endOfWeek.f())).substring(0, 3);

        String text;
        // When both ends share the same f() value, the month is written once after the range;
        // otherwise each end carries its own month.
        if (startOfWeek.f() == endOfWeek.f()) {
            text = startOfWeek.g() + " - " + endOfWeek.g() + " " + startMonth;
        }
        else {
            text = startOfWeek.g() + " " + startMonth + " - " + endOfWeek.g() + " " + endMonth;
        }

        this.weekView.setText(text);
    }
}
