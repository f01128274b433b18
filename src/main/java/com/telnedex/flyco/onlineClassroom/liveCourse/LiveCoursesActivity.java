/*
 * Lists live courses from the live-courses service and opens a chosen active course in a browser.
 * onCreate builds the layout, attaches an empty LiveCourseListAdapter, adds a refresh toolbar menu
 * and starts the first fetch. Each fetch, at start or from the menu, parses the JSON array into
 * models and hands them to the adapter through setData, which redraws the list. The adapter calls
 * liveCourseSelected on a tap; inactive courses are ignored.
 */
package com.telnedex.flyco.onlineClassroom.liveCourse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.model.LiveCourseModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.TintUtil;

import java.lang.reflect.Type;
import java.util.List;

public class LiveCoursesActivity extends BaseMenuActivity implements LiveCourseListAdapter.LiveCourseSelectorListener {

    ListView liveCourseListView;
    LiveCourseListAdapter liveCourseListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Live Courses");
        addContentLayout(R.layout.activity_live_courses);
        liveCourseListView = findViewById(R.id.liveCourseListView);

        // The adapter must exist before requestLiveCourseList runs, because the success callback
        // writes into it.
        liveCourseListAdapter = new LiveCourseListAdapter(this, R.layout.component_live_course_item, this);
        liveCourseListView.setAdapter(liveCourseListAdapter);

        setupToolBarButton();

        requestLiveCourseList();
    }

    private void setupToolBarButton() {
        int tintColor = getResources().getColor(R.color.app_white);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_synchronize_90);
        TintUtil.setDrawableIconTintWithColor(drawable, tintColor);

        this.getToolbar().inflateMenu(R.menu.refresh_menu);
        // Any item in the refresh menu triggers a new fetch, which replaces the adapter's data
        // rather than appending to it.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                requestLiveCourseList();
                return false;
            }
        });
    }

    private void requestLiveCourseList() {

        MobiREST.get(getApplicationContext(), MobiServices.LIVE_COURSES_SERVICE_URL, null, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement jsonElement) {
                Gson converter = new Gson();

                Type collectionType = new TypeToken<List<LiveCourseModel>>() {
                }.getType();
                List<LiveCourseModel> liveCourseModelList;
                // Gson fills the List from the JSON array; a JSON null yields null, which the
                // adapter counts as zero rows.
                liveCourseModelList = converter.fromJson(jsonElement, collectionType);
                liveCourseListAdapter.setData(liveCourseModelList);
            }
        });

    }

    @Override
    public void liveCourseSelected(LiveCourseModel liveCourseModel) {

        if (liveCourseModel.isActive()) {
            String startUrl = liveCourseModel.getLiveCourseStartUrl();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(startUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Chrome is tried first; if it is not installed, startActivity throws
            // ActivityNotFoundException and the package restriction is cleared so any app that
            // handles the URL can open it.
            intent.setPackage("com.android.chrome");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                intent.setPackage(null);
                startActivity(intent);
            }
        }
    }
}
