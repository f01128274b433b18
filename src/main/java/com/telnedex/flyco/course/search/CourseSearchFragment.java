/*
 * Lists every cached course and narrows the list as the user types. On view creation it wires a
 * SearchView to itself and a ListView to a CourseSearchAdapter, then fills courseModelList from
 * the cached course-category JSON. Each text change filters that list by name and hands the result
 * to the adapter. Tapping a course that has not expired closes the host activity and opens its
 * detail screen; tapping an expired one only shows a toast.
 */
package com.telnedex.flyco.course.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.google.gson.Gson;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.course.detail.CourseDetailActivity;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.model.CourseCategoryListModel;
import com.telnedex.flyco.model.CourseCategoryModel;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.service.MobiServices;

import java.util.ArrayList;
import java.util.List;

public class CourseSearchFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    private CourseSearchAdapter courseSearchAdapter;

    private SearchView searchView;

    /**
     * Full, unfiltered course set; filterCourseData always reads from here, never from the
     * adapter's current list.
     */
    private List<CourseModel> courseModelList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_course, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        courseSearchAdapter = new CourseSearchAdapter(getActivity(), R.layout.component_course_search_item);
        searchView = (SearchView) view.findViewById(R.id.courseSearchView);
        searchView.setOnQueryTextListener(this);
        //Get list of courses
        ListView courseListView = (ListView) view.findViewById(R.id.listView);
        courseListView.setAdapter(courseSearchAdapter);
        //Click listener for course item
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter, so the position points into the filtered
                // list the user sees, not into courseModelList.
                boolean isCourseExpired = courseSearchAdapter.getItem(position).getIsExpired();
                if (!isCourseExpired) {
                    goToCourseDetail(courseSearchAdapter.getItem(position));
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.expiredCourseClick), Toast.LENGTH_SHORT).show();
                }
            }
        });
        initCourses();

    }

    //initialize course list
    private void initCourses() {
        // Data comes only from the local JSON cache under the course category list key. With no
        // cached entry the list stays empty and the adapter is never given data.
        JsonResultModel courseJsonModel = CacheJsonTable.getJsonResult(getActivity(),
                MobiServices.COURSE_CATEGORY_LIST);
        Gson gson = new Gson();
        if (courseJsonModel != null && courseJsonModel.getData() != null) {
            CourseCategoryListModel courseCategoryListModel = gson
                    .fromJson(courseJsonModel.getData(), CourseCategoryListModel.class);

            //The following loop gets course data and adds it into an arraylist to be displayed
            for (CourseCategoryModel courseCategoryModel : courseCategoryListModel.getRequiredCategoryList()) {
                for (CourseModel courseModel : courseCategoryModel.getCourses()) {
                    if (!courseModelList.contains(courseModel))
                        courseModelList.add(courseModel);
                }
            }
            for (CourseCategoryModel courseCategoryModel : courseCategoryListModel.getSelfStudyCategoryList()) {
                for (CourseModel courseModel : courseCategoryModel.getCourses()) {
                    if (!courseModelList.contains(courseModel))
                        courseModelList.add(courseModel);
                }
            }
            courseSearchAdapter.setData(courseModelList);
        }

    }

    private void goToCourseDetail(CourseModel courseModel) {
        // The host activity is finished before the detail screen starts, so going back from the
        // detail screen does not return to the search.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        intent.putExtra("courseDetailID", courseModel.getCourseId());
        startActivity(intent);
    }

    //Filter course data
    private void filterCourseData(String query) {
        List<CourseModel> filteredCourseNameList = new ArrayList<>();
        // An empty query restores the full list, and the adapter is handed courseModelList itself
        // rather than a copy.
        if (query.isEmpty()) {
            filteredCourseNameList = courseModelList;
        } else {
            for (CourseModel course : courseModelList) {
                // The match is a case-insensitive substring test: the query "saf" keeps "Fire
                // Safety" because "fire safety" contains "saf".
                if (course.getCourseName().toLowerCase().contains(query.toLowerCase())) {
                    filteredCourseNameList.add(course);
                }
            }
        }
        courseSearchAdapter.setData(filteredCourseNameList);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterCourseData(newText);
        return false;
    }

}
