/*
 * Pager adapter whose tabs are registered in order as RecyclerFragment classes with an optional
 * title and tag. getItem creates fragments lazily from the class list and the shared arguments
 * Bundle and caches them by position; destroyItem sets the cache entry back to null so the next
 * getItem builds a new one. When a tab is registered, a fragment the fragment manager already
 * holds for that position goes into the cache instead.
 */
package com.talnetra.android.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.fragment.RecyclerFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Class<? extends RecyclerFragment>> fragmentClasses = new ArrayList<>();
    private ArrayList<Integer> titleResIds = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    private BaseActivity activity;
    private Bundle arguments;
    /**
     * Read only when a fragment is created, so setHeaderHeight must run before getItem for the
     * value to reach it.
     */
    private int headerHeight;

    /**
     * Объекты фрагментов хранятся в памяти
     */
    protected Map<Integer, RecyclerFragment> fragments = new HashMap<>();

    public TabsPagerAdapter(BaseActivity activity) {
       this(activity, new Bundle());
    }

    public TabsPagerAdapter(BaseActivity activity, Bundle arguments) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.arguments = arguments;
    }

    public int indexOfTag(String tag) {
        // A null tag, or one no tab has, gives 0, the first tab; with duplicate tags the first
        // match wins.
        if (tag == null) return 0;
        else {
            for (int i = 0; i < tags.size(); i++)
                if (tag.equals(tags.get(i)))
                    return i;
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates the fragment lazily. Every tab shares the same arguments Bundle, and each new
        // fragment receives the header height.
        if (!fragments.containsKey(position) || fragments.get(position) == null) {
            RecyclerFragment fragment = (RecyclerFragment) Fragment.instantiate(activity, fragmentClasses.get(position).getName(), arguments);
            // The position is stored on the fragment so addFragmentWithTitle can match existing
            // fragments to their tab.
            fragment.setPosition(position);
            fragment.setHeaderHeight(headerHeight);
            fragments.put(position, fragment);
            return fragment;
        }
        else return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Keeping the key with a null value, rather than removing it, keeps fragments.size() equal
        // to the tab count, which addFragmentWithTitle relies on.
        fragments.put(position, null);
    }


    public void addFragment(Class<? extends RecyclerFragment> clss) {
        // No title, so getPageTitle returns null, and no tag, so indexOfTag never matches this
        // tab.
        addFragmentWithTitle(clss, null, null);
    }

    public void addFragmentWithTitle(Class<? extends RecyclerFragment> clss, Integer titleResId, String tag) {
        // The map size is the next key, which equals the tab index only while keys run from 0
        // without gaps. Example: with tabs 0 and 1 registered, the placeholder goes in at 2 and
        // position below is 2.
        fragments.put(fragments.size(), null);
        fragmentClasses.add(clss);
        titleResIds.add(titleResId);
        tags.add(tag);

        //Проверка восстановленных фрагментов
        int position = fragments.size()-1;
        if (activity.getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecyclerFragment) {
                    RecyclerFragment rf = (RecyclerFragment)f;
                    if (rf.getPosition() == position) {
                        fragments.put(position, rf);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titleResIds.get(position) == null) return null;
        else return activity.getResources().getString(titleResIds.get(position));
    }

    public Collection<RecyclerFragment> getFragments() {
        // The returned view is live and includes null entries for tabs not yet created or already
        // destroyed.
        return fragments.values();
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public String getTag(int position) {
        return tags.get(position);
    }

    public RecyclerFragment getFragment(int position) {
        // Goes through getItem, so a fragment is created if the position has none.
        return (RecyclerFragment) getItem(position);
    }
}
