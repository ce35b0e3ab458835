/*
 * Serves a fixed list of fragments to a pager, with titles matched to pages by position.
 */
package cn.melvirio.aframework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager + TabLayout 用的 Fragment 适配器，titles 为每页标题
 */
public class ZmPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public ZmPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles, whether the list is null or shorter than the page list, yield null
        // instead of an index error.
        return titles == null || position >= titles.size() ? null : titles.get(position);
    }
}
