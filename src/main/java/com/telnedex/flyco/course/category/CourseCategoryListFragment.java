/*
 * Lists course categories of one kind, required or self-study, from cached JSON and opens a
 * category's course list on tap. On each resume it reads the cached course-category response and
 * parses it with Gson. It then uses the categoryType argument to choose the matching sublist,
 * badge style and toolbar title. A tap replaces this fragment in the activity's container with a
 * CourseListFragment for that category and puts the transaction on the back stack. When the cache
 * holds no entry or no data, a toast reports that the content is unavailable offline.
 */
package com.telnedex.flyco.course.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.course.list.CourseListFragment;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.model.CourseCategoryListModel;
import com.telnedex.flyco.model.CourseCategoryModel;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.service.MobiServices;

public class CourseCategoryListFragment extends BaseFragment {

    public static final String TAG = CourseCategoryListFragment.class.getSimpleName();
    private CourseCategoryAdapter courseCategoryAdapter;
    /**
     * Set while loading so the click listener can pass the same category type on to
     * CourseListFragment.
     */
    private String selectedCategoryType;

    /**
     * Same key string as CourseCategoryActivity.ARG_CATEGORY_TYPE, though the two constants are
     * declared separately.
     */
    private static final String ARG_CATEGORY_TYPE = "categoryType";

    public static CourseCategoryListFragment newInstance(String categoryType) {
        CourseCategoryListFragment courseCategoryListFragment = new CourseCategoryListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_TYPE, categoryType);
        courseCategoryListFragment.setArguments(args);
        return courseCategoryListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.component_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including the return from a course list through the back stack,
        // so the list reflects the current cache.
        getCourseCategoryFromDB();
    }

    private void getCourseCategoryFromDB() {
        // Skips all work once the view is gone, since the ListView lookup below needs it.
        if (getView() != null) {
            JsonResultModel jsonResultModel = CacheJsonTable.getJsonResult(getActivity(),
                    MobiServices.COURSE_CATEGORY_LIST);
            Gson gson = new Gson();
            if (jsonResultModel != null) {
                if (jsonResultModel.getData() != null) {
                    CourseCategoryListModel courseCategoryListModel = gson.fromJson(jsonResultModel.getData(), CourseCategoryListModel.class);
                    String categoryType = getArguments().getString(ARG_CATEGORY_TYPE);
                    // A missing type argument leaves the list without an adapter and shows no
                    // toast.
                    if (categoryType != null) {
                        if (categoryType.equals(CourseCategoryActivity.SELF_STUDY)) {
                            selectedCategoryType = CourseCategoryActivity.SELF_STUDY;
                            courseCategoryAdapter = new CourseCategoryAdapter(getActivity(), false,
                                    android.R.layout.simple_list_item_1);
                            courseCategoryAdapter.setData(courseCategoryListModel.getSelfStudyCategoryList());
                            setActivityTitle(R.string.self_study_courses);
                        } else if (categoryType.equals(CourseCategoryActivity.REQUIRED))  {
                            selectedCategoryType = CourseCategoryActivity.REQUIRED;
                            courseCategoryAdapter = new CourseCategoryAdapter(getActivity(), true,
                                    android.R.layout.simple_list_item_1);
                            courseCategoryAdapter.setData(courseCategoryListModel.getRequiredCategoryList());
                            setActivityTitle(R.string.required_courses);
                        }
                        // The adapter and listener are set again on every load, replacing whatever
                        // a previous resume set.
                        ListView listView = getView().findViewById(R.id.listView);
                        listView.setAdapter(courseCategoryAdapter);
                        listView.setOnItemClickListener(categoryListListener);
                    }
                } else {
                    // The cache entry exists but carries no data.
                    Toast.makeText(getActivity(), getString(R.string.content_not_available_offline), Toast.LENGTH_SHORT).show();
                }
            } else {
                // No cached response exists for the category list.
                Toast.makeText(getActivity(), getString(R.string.content_not_available_offline), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private AdapterView.OnItemClickListener categoryListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CourseCategoryModel courseCategoryModel = courseCategoryAdapter.getItem(position);

            // The category id is passed as a string; for example, id 12 becomes "12".
            CourseListFragment courseListFragment = CourseListFragment.newInstance(courseCategoryModel.getCategoryName(),
                    String.valueOf(courseCategoryModel.getCategoryId()), selectedCategoryType);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.containerView, courseListFragment, CourseListFragment.TAG);
            // Back returns to this list, whose onResume then reloads from the cache.
            transaction.addToBackStack(CourseCategoryListFragment.TAG);
            transaction.commit();
        }
    };

    /**
     * The host activity must be a BaseMenuActivity for the cast below to succeed.
     */
    private void setActivityTitle(int resId) {
        String title = getString(resId);
        ((BaseMenuActivity) getActivity()).setToolbarTitle(title);
    }
}
