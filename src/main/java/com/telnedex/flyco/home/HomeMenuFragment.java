/*
 * Shows the home navigation tiles with count badges and opens the matching screen when a tile is
 * tapped. updateView reads the course category list cached under MobiServices.COURSE_CATEGORY_LIST
 * for four badges, the document count stored in preferences by HomeActivity.documentRead for a
 * fifth, and the local course table for the offline badge. It runs when the view is created, on
 * every resume and whenever HomeActivity receives a new document count.
 */
package com.telnedex.flyco.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.course.category.CourseCategoryActivity;
import com.telnedex.flyco.course.offline.OfflineCourseListActivity;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.exam.exams.SystemExamListActivity;
import com.telnedex.flyco.model.CourseCategoryListModel;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.onlineClassroom.liveCourse.LiveCoursesActivity;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.util.BadgeUtil;
import com.telnedex.flyco.util.NetworkUtil;
import com.telnedex.flyco.videosAndDocs.DocumentListActivity;
import com.telnedex.flyco.service.MobiServices;

public class HomeMenuFragment extends BaseFragment  implements View.OnClickListener{

    public static final String TAG = HomeMenuFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_menu, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         updateView();
    }

    /**
     * Does nothing without a view, so calls from HomeActivity after this fragment's view is gone
     * are ignored. Each tile's view is both its click target and its badge TextView, found by the
     * same id.
     */
    void updateView() {

        if (getView() != null) {
            View contentView = getView();

            View homeRequiredCourse = contentView.findViewById(R.id.homeRequiredCourse);
            View homeSelfStudyCourse = contentView.findViewById(R.id.homeSelfStudyCourse);
            View homeOfflineCourse = contentView.findViewById(R.id.homeOfflineCourse);
            View homeSystemExam = contentView.findViewById(R.id.homeSystemExam);
            View homeDocuments = contentView.findViewById(R.id.homeDocuments);
            View homeLiveCourses = contentView.findViewById(R.id.liveCourses);

            homeRequiredCourse.setOnClickListener(this);
            homeSelfStudyCourse.setOnClickListener(this);
            homeOfflineCourse.setOnClickListener(this);
            homeSystemExam.setOnClickListener(this);
            homeDocuments.setOnClickListener(this);
            homeLiveCourses.setOnClickListener(this);


            TextView requiredCourseView = contentView.findViewById(R.id.homeRequiredCourse);
            TextView selfStudyCourseView = contentView.findViewById(R.id.homeSelfStudyCourse);
            TextView systemExamView = contentView.findViewById(R.id.homeSystemExam);
            TextView offlineCourseView = contentView.findViewById(R.id.homeOfflineCourse);
            TextView documentsView = contentView.findViewById(R.id.homeDocuments);
            TextView liveCoursesView = contentView.findViewById(R.id.liveCourses);


            // Reads the last stored category response rather than requesting it; if nothing is
            // cached or it cannot be parsed, the handler below skips all five badges in this
            // block, the document badge included.
            JsonResultModel result = CacheJsonTable.getJsonResult(getActivity(), MobiServices.COURSE_CATEGORY_LIST);
            Gson gson = new Gson();

            try {
                CourseCategoryListModel model = gson.fromJson(result.getData(), CourseCategoryListModel.class);

                String requiredCourseCount = String.valueOf(model.getRequiredCourseCount());
                String selfStudyCourseCount = String.valueOf(model.getSelfStudyCourseCount());
                String systemExamCount = String.valueOf(model.getSystemExamCount());
                // Written by HomeActivity.documentRead, which updates this badge when it answers.
                String documentsCount = FlycoPreferences.getDocumentsCount();
                String liveCourseCount = String.valueOf(model.getRequiredLiveCourseCount());

                BadgeUtil.setBadgeOnTextView(requiredCourseView, requiredCourseCount, R.color.app_red);
                BadgeUtil.setBadgeOnTextView(selfStudyCourseView, selfStudyCourseCount, R.color.app_green);
                BadgeUtil.setBadgeOnTextView(systemExamView, systemExamCount, R.color.app_yellow);
                BadgeUtil.setBadgeOnTextView(documentsView, documentsCount, R.color.app_blue);
                BadgeUtil.setBadgeOnTextView(liveCoursesView, liveCourseCount, R.color.app_turqouise);

            } catch (Exception e) {
                // missing or unreadable cached data leaves these badges unset
            }
            // The offline badge is set even when the cached data fails, from the number of rows in
            // the local course table, and the cursor is closed as soon as it is counted; two
            // stored courses show 2.
            Cursor courseCursor = CourseInfoTable.getAllCoursesCursor(getActivity());
            int courseCount = courseCursor.getCount();
            courseCursor.close();
            BadgeUtil.setBadgeOnTextView(offlineCourseView, String.valueOf(courseCount), R.color.bright_gray);
        }
    }

    /**
     * Required and self-study both open CourseCategoryActivity and differ only in the categoryType
     * extra. System exams and documents open only when connected and otherwise show need_internet,
     * while the offline and live course screens open without a network check.
     */
    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.homeRequiredCourse:
                intent = new Intent(getActivity(), CourseCategoryActivity.class);
                intent.putExtra("categoryType", "required");
                startActivity(intent);
                break;
            case R.id.homeSelfStudyCourse:
                intent = new Intent(getActivity(), CourseCategoryActivity.class);
                intent.putExtra("categoryType", "selfstudy");
                startActivity(intent);
                break;
            case R.id.homeOfflineCourse:
                intent = new Intent(getActivity(), OfflineCourseListActivity.class);
                startActivity(intent);
                break;
            case R.id.homeSystemExam:
                if (NetworkUtil.isConnected(getActivity())) {
                    intent = new Intent(getActivity(), SystemExamListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.homeDocuments:
                if (NetworkUtil.isConnected(getActivity())) {
                    intent = new Intent(getActivity(), DocumentListActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.liveCourses:
                intent = new Intent(getActivity(), LiveCoursesActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
       updateView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
