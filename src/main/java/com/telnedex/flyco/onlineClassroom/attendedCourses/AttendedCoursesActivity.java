/*
 * Shows the user's attended live courses as a vertical list and opens a recording when one is
 * picked. onCreate places the recycler view into the menu activity's content area, then fetches
 * the course list from the attended-courses service. On success the JSON array is turned into
 * models and handed to a new adapter, which calls back into this activity when a row is tapped.
 * Tapping a course that has a recording opens it in LiveCourseWebView; otherwise a short toast
 * says there is none.
 */
package com.telnedex.flyco.onlineClassroom.attendedCourses;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.AttendedLiveCourseModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.view.SimpleDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AttendedCoursesActivity extends BaseMenuActivity implements AttendedLiveCoursesAdapter.AttendedLiveCourseSelectListener {

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.component_recycler_view);

        // Looked up after addContentLayout, because the view lives in the layout that call adds.
        recyclerView = findViewById(R.id.recyclerView);

        requestAttendedCourseList();
        setToolbarTitle("Attended Live Courses");
    }

    private void requestAttendedCourseList() {

        MobiREST.get(getApplicationContext(), MobiServices.ATTENDED_LIVE_COURSES_SERVICE_URL, null, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement jsonElement) {
                Gson converter = new Gson();

                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // AttendedLiveCourseModel objects instead of untyped maps.
                Type collectionType = new TypeToken<List<AttendedLiveCourseModel>>() {
                }.getType();
                List<AttendedLiveCourseModel> liveCourseModelList;
                liveCourseModelList = converter.fromJson(jsonElement, collectionType);
                // Gson fills a List target with an ArrayList, which is why this cast holds; a JSON
                // null yields null, which the adapter shows as zero rows.
                initRecyclerView((ArrayList<AttendedLiveCourseModel>) liveCourseModelList);
            }
        });

    }

    private void initRecyclerView(ArrayList<AttendedLiveCourseModel> attendedLiveCourseModels){
        AttendedLiveCoursesAdapter adapter = new AttendedLiveCoursesAdapter(getApplicationContext(), attendedLiveCourseModels, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        // Add divider between list cells
        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttendedLiveCourseSelected(AttendedLiveCourseModel course) {
        if (course.isRecordingAvailable()) {
            Intent intent = new Intent(this, LiveCourseWebView.class);
            // The flag is joined with '&', so the recording URL is expected to already carry a
            // query string.
            intent.putExtra(LiveCourseWebView.WEB_VIEW_URL, course.getRecordingUrl() + "&is_mobile=true");
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "There is no available recording for this live course.", Toast.LENGTH_SHORT).show();
        }


    }
}
