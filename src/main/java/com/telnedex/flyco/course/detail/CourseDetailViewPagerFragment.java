/*
 * Builds a tabbed pager from a list of page fragments, each carrying its own tab title. The list
 * survives recreation: each page is saved through the child fragment manager under an indexed key,
 * beside a list of titles. On recreation onCreate rebuilds the list, and onViewCreated then hands
 * it to a new adapter.
 */
package com.telnedex.flyco.course.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;

import java.util.ArrayList;

/**
 * Hosts the course tabs in a ViewPager. Pages and titles come from the list given to newInstance,
 * and after recreation from the saved state.
 */
public class CourseDetailViewPagerFragment extends BaseFragment {
    public static String TAG = CourseDetailViewPagerFragment.class.getSimpleName();
    private static final String PAGE = "page";
    private static final String PAGE_TITLES = "pageTitles";
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerAdapter adapter;
    ArrayList<BaseFragment> fragments = new ArrayList<>();

    public static CourseDetailViewPagerFragment newInstance(ArrayList<BaseFragment> fragments) {
        CourseDetailViewPagerFragment fragment = new CourseDetailViewPagerFragment();
        // The list is held in a field, not in the arguments. An instance the system recreates
        // gets the pages back from its saved state in onCreate.
        fragment.fragments = fragments;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager restores the pages; the saved state names them and their titles.
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes this list, so it is present whenever saved state
            // is; the page at index i is stored under PAGE plus i, for example page0 for the first
            // tab.
            ArrayList<String> titles = savedInstanceState.getStringArrayList(PAGE_TITLES);
            for (int i = 0; i < titles.size(); i++) {
                BaseFragment page = (BaseFragment) getChildFragmentManager().getFragment(savedInstanceState, PAGE + i);
                page.setFragmentTitle(titles.get(i));
                fragments.add(page);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> titles = new ArrayList<>();
        for (BaseFragment fragment : fragments) {
            // The key index is read before the title is added, so keys match title positions: the
            // third page is saved as page2 and its title sits at index 2.
            getChildFragmentManager().putFragment(outState, PAGE + titles.size(), fragment);
            titles.add(fragment.getFragmentTitle());
        }
        outState.putStringArrayList(PAGE_TITLES, titles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.courseDetailViewPager);
        tabLayout = view.findViewById(R.id.courseDetailTabLayout);
        tabLayout.setTabTextColors(Color.GRAY, getResources().getColor(R.color.app_main_color));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_main_color));
        // The tab layout follows the pager's adapter, so the tabs appear once setupViewPager sets
        // it below.
        tabLayout.setupWithViewPager(viewPager);
        // Four pages on each side are kept alive; CourseDetailActivity builds at most four tabs,
        // so no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);
        setupViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // A new adapter is made on each view creation and fed from the fragments list in order, so
        // tab order is list order.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        for (BaseFragment fragment : fragments) {
            adapter.addFragment(fragment, fragment.getFragmentTitle());
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
