/*
 * Feeds a ViewPager from a list of fragments given at construction: page index n shows
 * fragments.get(n), and the page count is the list size.
 */
package cn.valririo.www.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class AppFragmentPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public AppFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behavior only the page on screen reaches the resumed state; off-screen pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
