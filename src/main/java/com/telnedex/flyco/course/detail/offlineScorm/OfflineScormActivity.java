/*
 * Opens an offline SCORM course by reading the cached course JSON into a CourseModel, then
 * choosing how to show OfflineScormFragment. When online and the course is not yet synced,
 * SyncScormCourseHelper first uploads the stored values. On completion it reloads the course
 * detail, then the SCORM detail, and only then adds the fragment; a failed sync adds the fragment
 * straight away. When offline it fills the model with the values stored in ScormInfoTable and
 * shows the fragment at once. The fragment reads courseModel directly, so the field must be set
 * before the fragment's view is created.
 */
package com.telnedex.flyco.course.detail.offlineScorm;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseActivity;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;

public class OfflineScormActivity extends BaseActivity implements SyncScormCourseListener {
    public final static String TAG = OfflineScormActivity.class.getSimpleName();
    private final static String INFO_CONDITION = "true";

    /**
     * Read by OfflineScormFragment when its view is created; getCourseDetail replaces the whole
     * object with the server's response.
     */
    protected CourseModel courseModel;


    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_frame);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        // Must come first, because every branch below reads the course id from courseModel.
        getCourseData();
        if (NetworkUtil.isConnected(this)) {
            // Online: an unsynced course is uploaded before it is shown, while a synced one is
            // shown directly.
            if (!ScormInfoTable.checkScormCourseSynced(this, courseModel.getCourseId()))
                startOfflineScormSynchronization();
            else
                addOfflineScormFragment();
        } else {
            // Offline: stored values become the model's offline SCORM values, which
            // ScormJavaScriptInterface.initScormDictionary later hands to the page.
            courseModel.setOfflineScormValues(ScormInfoTable.getCourseScormValues(this, courseModel.getCourseId()));
            addOfflineScormFragment();
        }

        //Log offline scorm values
        ScormInfoTable.logOfflineScormValues(courseModel.getCourseId(), this);

    }

    /**
     * The activity passes itself as the listener, so completion continues in getCourseDetail and
     * failure goes straight to addOfflineScormFragment.
     */
    private void startOfflineScormSynchronization() {
        SyncScormCourseHelper syncScormCourseHelper = new SyncScormCourseHelper(this, courseModel.getCourseId(), this);
        syncScormCourseHelper.startCourseSync();
        MobiLog.i(TAG, "This Scorm course is not synced");
    }

    private void getCourseData() {
        // The whole model comes from the JSON cached under this key, so no network request is
        // needed to open the page.
        String courseDetailJson = CacheJsonTable.getCourseJsonString(getApplicationContext(), "course/detail/json");
        Gson gson = new Gson();
        courseModel = gson.fromJson(courseDetailJson, CourseModel.class);
    }

    private void addOfflineScormFragment() {
        OfflineScormFragment offlineScormFragment = OfflineScormFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A page the fragment manager restored after recreation is kept; a second one would
        // cover it.
        if (fragmentManager.findFragmentByTag(OfflineScormFragment.TAG) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contentFrame, offlineScormFragment, OfflineScormFragment.TAG);
        // State loss is allowed because this can run from a network callback, where a plain commit
        // would throw if the activity's state had already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Second step after a completed sync: merges the SCORM details into the freshly loaded model
     * and, in track mode, refreshes its dictionary values before the fragment is added.
     */
    private void getScormDetail() {
        MobiRequestParams params = new MobiRequestParams();
        params.put("course_id", String.valueOf(courseModel.getCourseId()));

        MobiREST.get(this,
                MobiServices.SERVICE_OFFLINE_SCORM_DETAL,
                params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                courseModel.initScormDetails(data);
                if (courseModel.getIsTrackMode())
                    courseModel.refreshScormDictionaryValues(getApplicationContext());

                addOfflineScormFragment();

            }
        });
    }

    /**
     * First step after a completed sync: requests the course detail with info set to "true", then
     * chains to getScormDetail.
     */
    public void getCourseDetail() {
        MobiRequestParams params = new MobiRequestParams();
        params.put("course_id", String.valueOf(courseModel.getCourseId()));
        params.put("info", INFO_CONDITION);

        MobiREST.get(this,
                MobiServices.COURSE_DETAIL,
                params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String message, JsonElement data) {
                Gson gson = new Gson();
                // Replaces the model wholesale, so the fragment later reads the server's copy
                // rather than the cached one.
                courseModel = gson.fromJson(data, CourseModel.class);
                getScormDetail();
            }
        });
    }

    @Override
    public void scormCourseSynchronizationCompleted() {
        getCourseDetail();
    }

    @Override
    public void scormCourseSynchronizationFailed() {
        addOfflineScormFragment();
    }
}
