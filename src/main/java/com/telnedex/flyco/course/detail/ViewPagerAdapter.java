/*
 * The activity creates the adapter, calls addFragment for each page and then sets it on a
 * ViewPager. Both lists are written only by addFragment, which keeps them index-aligned: position
 * n has fragment n and title n.
 */
package com.telnedex.flyco.course.detail;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed list of fragments with one tab title each. Pages and titles follow
 * the order of addFragment calls, and getItem hands back the very instance that was added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    public static final String TAG = ViewPagerAdapter.class.getSimpleName();

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> fragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        // Only the page on screen is resumed; the others are kept started, and resumed again
        // when the user swipes back to them.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Appends a page. Must be called before the adapter is set on the ViewPager.
     *
     * @param fragment The page
     * @param title    Its tab title
     */
    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
        // that position yet, so after re-creation the restored fragment is shown, not this
        // instance.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same index as getItem; a position outside the added pages throws
        // IndexOutOfBoundsException.
        return fragmentTitleList.get(position);
    }
}
