/*
 * Shows the courses of one category in a ListView and opens a course's detail screen when one is
 * tapped. newInstance passes the category id, type and name in as fragment arguments. On each
 * resume after the view exists, the fragment requests the course list for that id and type and
 * parses the JSON into CourseModel objects. It merges stored offline data when the device reports
 * no connection, then hands the list to CourseListAdapter. While shown, it puts the category name
 * in the host activity's toolbar and remembers the previous title so onDetach can restore it.
 */
package com.telnedex.flyco.course.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.NetworkUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends BaseFragment {

    public static final String TAG = CourseListFragment.class.getSimpleName();
    public static final String COURSE_CATEGORY_ID = "courseCategoryId";
    public static final String COURSE_CATEGORY_TYPE = "courseCategoryType";
    /**
     * These argument and saved-state keys are read only inside this class.
     */
    private static final String COURSE_CATEGORY_NAME = "courseCategoryName";
    private static final String CATEGORY_TYPE_TITLE = "categoryTypeTitle";

    private CourseListAdapter courseListAdapter;
    private ArrayList<CourseModel> courseList;
    private String categoryTypeTitle;

    public static CourseListFragment newInstance(String courseCategoryName, String courseCategoryId, String courseCategoryType) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_CATEGORY_ID, courseCategoryId);
        bundle.putString(COURSE_CATEGORY_TYPE, courseCategoryType);
        bundle.putString(COURSE_CATEGORY_NAME, courseCategoryName);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.component_list_view, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateToolbarTitle(savedInstanceState);

        // The resource id goes to ArrayAdapter, but rows are built in CourseListAdapter.getView
        // from its own layout.
        courseListAdapter = new CourseListAdapter(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(courseListAdapter);
        listView.setOnItemClickListener(courseListListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so it reloads after returning from the detail
        // screen. The null check skips resumes that come before onViewCreated has built the
        // adapter.
        if(courseListAdapter != null)
            getCourseList();
    }

    private void updateToolbarTitle(Bundle savedInstanceState) {
        // Set toolbar title to course category name
        if (getBaseMenuActivity() != null) {
            // Captured only on first creation and before the title is replaced below, and kept in
            // the saved state, so onDetach can restore it.
            if(savedInstanceState == null)
                categoryTypeTitle = getBaseMenuActivity().getToolbar().getTitle().toString();
            else
                categoryTypeTitle = savedInstanceState.getString(CATEGORY_TYPE_TITLE);

            // Arguments must be present here, so the fragment has to be created through
            // newInstance.
            String courseCategoryName = getArguments().getString(COURSE_CATEGORY_NAME);
            getBaseMenuActivity().setToolbarTitle(courseCategoryName);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the remembered title across recreation. updateToolbarTitle reads it back when
        // savedInstanceState is non-null.
        outState.putString(CATEGORY_TYPE_TITLE, categoryTypeTitle);
    }

    @Override
    public void onDetach() {
        // Puts back the title captured in updateToolbarTitle before the fragment loses its
        // activity.
        if (getBaseMenuActivity() != null)
            getBaseMenuActivity().setToolbarTitle(categoryTypeTitle);
        super.onDetach();
    }

    private void getCourseList() {
        String url = MobiServices.COURSE_LIST;

        String courseCategoryId = getArguments().getString(COURSE_CATEGORY_ID);
        String courseCategoryType = getArguments().getString(COURSE_CATEGORY_TYPE);

        MobiRequestParams params = new MobiRequestParams();
        params.put("category_id", courseCategoryId);
        params.put("type", courseCategoryType);


        // The listener runs asynchronously and may fire after the fragment has left its activity,
        // which is why getActivity is checked before the offline merge.
        MobiREST.get(getActivity(), url, params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String response, JsonElement element) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<CourseModel> type, so
                // Gson builds CourseModel elements rather than generic maps.
                Type collectionType = new TypeToken<List<CourseModel>>() {
                }.getType();

                courseList = gson.fromJson(element, collectionType);

                // The offline merge runs only when an activity is attached and NetworkUtil reports
                // no connection. The adapter is updated in either case.
                if(getActivity() != null && !NetworkUtil.isConnected(getActivity()))
                    refreshCoursesWithOfflineData();

                courseListAdapter.setData(courseList);
            }
        });
    }

    private void refreshCoursesWithOfflineData() {
        // Only courses that already have a row in CourseInfoTable are changed, and others keep the
        // server values. Changes are made in place on the same objects, so the adapter receives
        // the merged list.
        for(CourseModel course : courseList){
            if(CourseInfoTable.checkCourseExists(getActivity(), course.getCourseId())){
                //Set offline
                course.setOfflineData(CourseInfoTable.getCourseData(getActivity(), course.getCourseId()));
                course.refreshCourseOffline(getActivity());
            }
        }
    }


    private AdapterView.OnItemClickListener courseListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            CourseModel course = courseListAdapter.getItem(position);

            // The checks run in this order, so a course that is both expired and at its attempt
            // limit shows the expired warning. Only a course that passes both checks opens the
            // detail screen.
            if (course.getIsExpired()) {
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.ok), null, getString(R.string.expiredCourseClick), getString(R.string.warning));
                alertDialogFragment.show(getActivity().getSupportFragmentManager(), AlertDialogFragment.TAG);
            }
            else if (course.getExamMaxReached()){
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.ok), null, getString(R.string.alertWarningNumOfAttemps), getString(R.string.warning));
                alertDialogFragment.show(getActivity().getSupportFragmentManager(), AlertDialogFragment.TAG);
            }
            else{
                goToCourseDetail(course);
            }
        }
    };


    private void goToCourseDetail(CourseModel courseModel) {
        Intent courseDetail = new Intent(getActivity(), CourseDetailActivity.class);
        // Only the course id goes into the intent, under the key courseDetailID.
        courseDetail.putExtra("courseDetailID", courseModel.getCourseId());
        startActivity(courseDetail);
    }

}
