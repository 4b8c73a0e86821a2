/*
 * Extends the match row for a calendar list: a day badge with the date number and a three-letter
 * weekday appears beside the match only when the calendar fragment marks the match as highlighted,
 * and its color shows whether the kickoff day is today, past or future. The constructor rearranges
 * the inherited layout, hiding the normal date, fixing the width of the competition block and
 * moving the match click target to the details card.
 */
package com.talnetra.android.viewholder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.android.R;
import com.talnetra.android.adapter.BaseAdapter;
import com.talnetra.android.adapter.MatchAdapter;
import com.talnetra.android.model.Match;
import com.talnetra.android.service.ApiUrls;

public class DateDayViewHolder extends MatchViewHolder {
	
	private final LinearLayout dayLayout;
	private final TextView dateView;
	private final TextView dayView;
	private MatchAdapter matchAdapter;
	
	public DateDayViewHolder(BaseAdapter adapter, View itemView) {
		super(adapter, itemView);
		
		// The cast needs the adapter to be a MatchAdapter, which supplies the calendar fragment.
		this.matchAdapter = (MatchAdapter)adapter;
		
		this.dayLayout = (LinearLayout)itemView.findViewById(R.id.t_dateDay);
		this.dateView = (TextView)itemView.findViewById(R.id.t_dateDay_date);
		this.dayView = (TextView)itemView.findViewById(R.id.t_dateDay_day);

		// 80dp converted to pixels for the current screen density.
		final float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, adapter.getContext().getResources().getDisplayMetrics());
		final LinearLayout.LayoutParams compLayoutParams = new LinearLayout.LayoutParams((int)width, LinearLayout.LayoutParams.WRAP_CONTENT);
		compLayoutParams.gravity = Gravity.CENTER;
		
		itemView.findViewById(R.id.t_date).setVisibility(View.GONE);
		itemView.findViewById(R.id.t_date_comp).setLayoutParams(compLayoutParams);
		
		// Row taps are dropped; only the details card and the day badge listen.
		this.itemView.setOnClickListener(null);
		this.itemView.findViewById(R.id.match_details).setOnClickListener(this);
		((CardView)this.itemView.findViewById(R.id.match_details)).setCardElevation(0);
		
		this.dayLayout.setOnClickListener(this);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		
		final Match match = (Match)this.adapter.getItem(position);
		
		// INVISIBLE keeps the badge's space, so rows stay aligned even without a date.
		this.dayLayout.setVisibility(View.INVISIBLE);
		
		if (matchAdapter.getCalendarFragment().isHighlighted(match.getId())) {
			final String dateStr = ""
					+ match.getKickOffUtc().getDayOfMonth();
			// The weekday string must be at least three characters long, or substring throws.
			final String dayStr = getContext().getResources().getString(
					ApiUrls.getWeekdayResId(match.getKickOffUtc().getDayOfWeek())).substring(
					0, 3);

			this.dateView.setText(dateStr);
			this.dayView.setText(dayStr);
	        
	        this.dayLayout.setVisibility(View.VISIBLE);
		}
        // Colors are set on every bind, even when the badge stays hidden, so a recycled row never
        // keeps a stale color.
        final org.joda.time.LocalDate dt = match.getKickOff().toLocalDate();
        final org.joda.time.LocalDate now = org.joda.time.DateTime.now().toLocalDate();
        // Today is highlighted, past days are greyed out
        if (dt.equals(now)) {
			this.dateView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
			this.dayView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
        }
        else if (dt.isBefore(now)) {
            this.dateView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
            this.dayView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        }
        else {
            this.dateView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            this.dayView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        }

	}

	@Override
	public void onClick(View v) {
		// Taps on the day badge are consumed here and not passed on to the match handler.
		if (v.getId() == R.id.t_dateDay) {
			if (v.getVisibility() == View.VISIBLE) {
			}
		}
		else {
			super.onClick(v);
		}
	}
	
}
