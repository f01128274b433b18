/*
 * Shows a course's documents and videos on two swipeable tabs. onCreate first loads the course
 * from cached JSON, because the fragments and the toolbar title are both built from that
 * CourseModel. It then styles the TabLayout, links it to the ViewPager and creates one
 * CourseContentFragment per content type. Finally it registers them with a ViewPagerAdapter in
 * list order.
 */
package com.telnedex.flyco.course.media;

import android.graphics.Color;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.course.detail.CourseContentFragment;
import com.telnedex.flyco.course.detail.ViewPagerAdapter;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.model.CourseModel;

import java.util.ArrayList;

public class CourseMediaActivity extends BaseMenuActivity {

    ArrayList<BaseFragment> fragments = new ArrayList<>();
    ViewPagerAdapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    CourseModel courseModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_course_media);


        // Must run before initFragments and setToolbarTitle, since both read courseModel.
        getCourseData();

        // Setup ViewPager
        viewPager = findViewById(R.id.courseMediaViewPager);
        tabLayout = findViewById(R.id.courseMediaTabLayout);

        tabLayout.setTabTextColors(Color.GRAY, getResources().getColor(R.color.app_main_color));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_main_color));
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, this keeps both fragments alive while swiping instead of recreating
        // the off-screen one.
        viewPager.setOffscreenPageLimit(2);

        initFragments();
        setupViewPager(viewPager);
        setToolbarTitle(courseModel.getCourseName());
    }

    private void initFragments() {

        //Documents
        CourseContentFragment documentContentFragment = CourseContentFragment.newInstanceForDocumentList(courseModel.getDocumentDataList(), courseModel.getCourseId());
        documentContentFragment.setFragmentTitle(getResources().getString(R.string.documents));
        fragments.add(documentContentFragment);

        //Video list
        CourseContentFragment videoContentFragment = CourseContentFragment.newInstanceForVideoList(courseModel.getVideoDataList(), courseModel.getCourseId());
        videoContentFragment.setFragmentTitle(getResources().getString(R.string.videos));
        fragments.add(videoContentFragment);
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Tabs appear in the order the fragments were added in initFragments: documents first,
        // then videos.
        for (BaseFragment fragment : fragments) {
            adapter.addFragment(fragment, fragment.getFragmentTitle());
        }
        viewPager.setAdapter(adapter);
    }

    private void getCourseData(){
        // Reads the course detail stored under this fixed cache key. Gson returns null for a null
        // string, which would leave courseModel null.
        String courseDetailJSONString = CacheJsonTable.getCourseJsonString(getApplicationContext(), "course/detail/json");
        Gson gson = new Gson();
        courseModel = gson.fromJson(courseDetailJSONString, CourseModel.class);
    }
}
