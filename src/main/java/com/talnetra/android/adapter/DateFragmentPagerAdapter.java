package com.talnetra.android.adapter;

import android.os.Bundle;

import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.fragment.DateFragment;

import org.a.a.m;
import org.a.a.p;

public class DateFragmentPagerAdapter<T extends DateFragment> extends TabsPagerAdapter {

    private static m startDate = new m(2000, 1, 3);
    /**
     * Computed once when the class loads, not again for each new adapter.
     */
    private static m endDate = org.a.a.m.a().a(p.a(2));
    private final Class<T> fragmentClass;
    private final Bundle fragmentArgs;
    private final android.support.v4.app.h activity;
    private long dayCount;
    private int edition;

    public DateFragmentPagerAdapter(BaseActivity activity, Class<T> fragmentClass, Bundle bundle, boolean isRestored) {
        super(activity);
        this.activity = activity;
        this.fragmentClass = fragmentClass;
        this.fragmentArgs = bundle;
        m start = new m(startDate);
        m end = new m(endDate);
        dayCount = org.a.a.g.a(start, end).c();

        // Re-register fragments of this type that were restored by the fragment manager
        if (isRestored && this.activity.f().c() != null) {
            for (android.support.v4.app.g fragment : this.activity.f().c()) {
                if (fragment == null) continue;
                if (fragment.getClass() == fragmentClass) {
                    DateFragment dateFragment = (DateFragment) fragment;
                    fragments.put(dateFragment.getPosition(), dateFragment);
                }
            }
        }
    }

    public int indexOf(m date) {
        return org.a.a.g.a(startDate, date).c();
    }

    @Override
    public android.support.v4.app.g a(int position) {
        // A fragment already registered for this position, whether restored or created earlier, is
        // returned instead of a new one.
        if (fragments.containsKey(position) && fragments.get(position) != null) {
            return fragments.get(position);
        }

        m date = startDate.a(p.b(position));
        Bundle bundle = new Bundle();
        bundle.putInt("year", date.e());
        bundle.putInt("month", date.f());
        bundle.putInt("day", date.g());
        bundle.putInt("position", position);
        // fragmentArgs is merged last and can overwrite year, month, day or position in the
        // bundle; setPosition below still receives the real position.
        bundle.putAll(fragmentArgs);
        DateFragment fragment = (DateFragment) android.support.v4.app.g.a(activity, fragmentClass.getName(), bundle);
        fragment.setPosition(position);
        // The header height is taken from edition at creation time, so setEdition does not update
        // fragments that already exist.
        fragment.setHeaderHeight(edition);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int b() {
        return (int) dayCount;
    }

    @Override
    public void setEdition(int edition) {
        this.edition = edition;
    }

    public m dateAt(int position) {
        return startDate.c(position);
    }

}
