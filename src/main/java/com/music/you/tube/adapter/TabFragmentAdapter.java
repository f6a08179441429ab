/*
 * Supplies a tab pager with fragments and tab titles picked by position: the fragment list is
 * copied into the adapter when it is built, while the titles list is kept by reference.
 */
package com.music.you.tube.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> titles;

    public TabFragmentAdapter(FragmentManager fragmentManager, List<Fragment> list, List<String> titles) {
        super(fragmentManager);
        this.titles = titles;
        fragments.clear();
        fragments.addAll(list);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int pos) {
        return this.fragments.get(pos);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException when titles holds fewer entries than there are
        // fragments.
        return titles.get(position);
    }
}
