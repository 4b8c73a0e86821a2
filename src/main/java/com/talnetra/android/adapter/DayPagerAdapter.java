package com.talnetra.android.adapter;

import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v4.app.q;

import com.talnetra.android.activity.HomeActivity;
import com.talnetra.android.fragment.DayFragment;

import org.a.a.aa;
import org.a.a.m;
import org.a.a.p;

public class DayPagerAdapter extends q {

    /**
     * Static fields are set once when the class loads, so endDate stays fixed for the life of the
     * process.
     */
    public static m startDate = new m(2000, 1, 3);
    public static m endDate = m.a().a(p.a(2));
    private final HomeActivity activity;
    private final Bundle arguments;
    private long dayCount;

    public DayPagerAdapter(HomeActivity activity, Bundle bundle) {
        super(activity.f());
        this.activity = activity;
        this.arguments = bundle;
        // The page count is fixed at construction, and position 0 is startDate.
        dayCount = aa.a(startDate, endDate).c();
    }

    public int indexOf(m date) {
        return aa.a(startDate, date).c();
    }

    @Override
    public g a(int position) {
        m date = dateAt(position);
        Bundle bundle = new Bundle();
        bundle.putInt("year", date.e());
        bundle.putInt("month", date.f());
        bundle.putInt("day", date.g());
        // Added last, so any year, month or day key in arguments replaces the values set just
        // above.
        bundle.putAll(arguments);
        return g.a(activity, DayFragment.class.getName(), bundle);
    }

    @Override
    public int b() {
        return (int) dayCount;
    }

    public m dateAt(int position) {
        return startDate.b(position);
    }
}
