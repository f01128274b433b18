/*
 * Shows one course's detail screen. The course id from the launching intent drives a course-detail
 * request, and its JSON reply is parsed into a CourseModel, refreshed from online or offline data,
 * and then given a tabbed pager. SCORM courses make a second request for their SCORM details and
 * attach the pager only in that reply, so each load attaches the pager once. A local broadcast,
 * registered in onResume and removed in onPause, triggers refreshCourseFragment, which detaches
 * the pager and reloads from the start. The download manager is held in a static field, shared
 * through getDownloadManager and released when the activity finishes.
 */
package com.telnedex.flyco.course.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseBroadcastReceiver;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.course.CourseTypes;
import com.telnedex.flyco.course.offline.SynchronizeCourseService;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.download.CourseDownloadDialogFragment;
import com.telnedex.flyco.download.CourseDownloadManagerService;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.home.HomeTimelineFragment;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class CourseDetailActivity extends BaseMenuActivity {
    /**
     * Intent extra key that holds the course id as an int; Bundle.getInt gives 0 if the extra is
     * absent.
     */
    public static final String COURSE_DETAIL_ID = "courseDetailID";
    /**
     * Replaced by each course-detail reply and null until the first reply arrives;
     * downloadCourseContent and getCourseModel pass it on as it is.
     */
    private CourseModel courseModel;
    private CourseDetailViewPagerFragment fragment;
    private int courseId;
    /**
     * Static, so one manager is shared across instances of this activity; each
     * downloadCourseContent call replaces it, and onPause clears it when the activity is
     * finishing.
     */
    private static CourseDownloadManagerService downloadManager;

    private static final String INFO_CONDITION = "true";
    /**
     * Starts true; onPause sets it false and onResume sets it true again, so broadcast-driven
     * refreshes run only while the activity is in the foreground.
     */
    private boolean isActivityVisible = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);

        Bundle b = getIntent().getExtras();
        // getCourseDetail reads this field, so it must be set before the call below.
        courseId = b.getInt(COURSE_DETAIL_ID);

        getCourseDetail();
    }

    public CourseModel getCourseModel() {
        return courseModel;
    }

    /**
     * Requests the detail for courseId and replaces courseModel in the reply. Non-SCORM courses
     * are refreshed and get the pager here, while SCORM courses leave the pager to getScormDetail.
     * refreshCourseFragment calls this again to reload.
     */
    public void getCourseDetail() {
        MobiLog.i("getCourseDetail", "getCourseDetail: " + courseId);
        MobiRequestParams courseDetailParams = new MobiRequestParams();
        courseDetailParams.put("course_id", String.valueOf(courseId));
        courseDetailParams.put("info", INFO_CONDITION);
        String route = MobiServices.COURSE_DETAIL;
        MobiREST.get(CourseDetailActivity.this,
                route,
                courseDetailParams, new MobiAutoLoginListener() {
                    @Override
                    public void onSuccess(String responseString, JsonElement response) {
                        Gson gson = new Gson();
                        courseModel = gson.fromJson(response, CourseModel.class);
                        if (courseModel.getCourseType() == CourseTypes.SCORM) {
                            // SCORM courses add the fragment once their SCORM details are loaded
                            getScormDetail();
                            // SCORM courses are refreshed from local data only when offline; when
                            // online there is no refresh call here.
                            if (!NetworkUtil.isConnected(getApplicationContext())) {
                                courseModel.refreshCourseOffline(getApplicationContext());
                            }
                        } else {
                            if (NetworkUtil.isConnected(getApplicationContext())) {
                                courseModel.refreshCourseOnline(getApplicationContext());
                            }  else {
                                courseModel.refreshCourseOffline(getApplicationContext());
                            }
                            // Slide statuses are refreshed only for courses that are not SCORM,
                            // not panorama and not a system exam, where the exam check compares
                            // the type id with the SYSTEMEXAM value.
                            if (!courseModel.getIsScorm() && !courseModel.getPanorama()
                                    && !courseModel.getCourseTypeId().equals(CourseTypes.SYSTEMEXAM.getValue())){
                                courseModel.refreshSlideStatuses(courseModel.getUnitDataList());
                            }
                            addCourseDetailFragment();
                        }
                    }
                }
        );
    }

    /**
     * Adds SCORM details to the current courseModel, so it has to follow the course-detail reply
     * that set it. Local data is changed only when the course is already stored in
     * CourseInfoTable.
     */
    private void getScormDetail() {
        MobiRequestParams courseDetailParams = new MobiRequestParams();
        courseDetailParams.put("course_id", String.valueOf(courseId));

        String route = MobiServices.SERVICE_OFFLINE_SCORM_DETAL;
        MobiREST.get(CourseDetailActivity.this,
                route,
                courseDetailParams, new MobiAutoLoginListener() {
                    @Override
                    public void onSuccess(String responseString, JsonElement response) {
                        courseModel.initScormDetails(response);
                        if (CourseInfoTable.checkCourseExists(getApplicationContext(),
                                                              courseModel.getCourseId())){
                            // Stored SCORM values are reloaded only in track mode and only when
                            // the course has been synced.
                            if (courseModel.getIsTrackMode() &&
                                    ScormInfoTable.checkScormCourseSynced(getApplicationContext(),
                                                                          courseModel.getCourseId())) {
                                courseModel.refreshScormDictionaryValues(getApplicationContext());
                            }
                            if (!courseModel.getIsScormOfflineEnabled()) {
                                OfflineContentHelper.clearCourseVideo(getApplicationContext(),
                                        courseModel.getCourseId());
                                ScormInfoTable.deleteScormValues(getApplicationContext(),
                                        courseModel.getCourseId());
                            }
                        }
                        // Runs whether or not the course is stored locally, so every SCORM load
                        // ends with the pager shown.
                        addCourseDetailFragment();

                    }
                }
        );

    }

    /**
     * Builds the tab list. Info is always first and Activities always last. Units appear only when
     * the unit list is non-empty, and Description only when the description is non-empty. Only
     * hides the loading layout if a pager with TAG is already attached, so repeated calls never
     * stack pagers.
     */
    private void addCourseDetailFragment() {
        showLoadingLayout();
        fragment = (CourseDetailViewPagerFragment) getSupportFragmentManager().findFragmentByTag(CourseDetailViewPagerFragment.TAG);
        if (fragment == null) {
            ArrayList<BaseFragment> fragments = new ArrayList<>();
            CourseDetailInfoFragment infoFragment = new CourseDetailInfoFragment();
            infoFragment.setFragmentTitle(getResources().getString(R.string.info));
            fragments.add(infoFragment);
            if (courseModel.getUnitDataList() != null && courseModel.getUnitDataList().size() != 0) {
                CourseUnitFragment tableFragment = CourseUnitFragment.newInstance(courseModel.getUnitDataList());
                tableFragment.setFragmentTitle(getResources().getString(R.string.unit));
                fragments.add(tableFragment);
            }

            // Expects the course info and its description to be non-null; an empty description
            // only drops the tab. Example: with units and an empty description, the tabs are Info,
            // Units and Activities.
            if (!courseModel.getCourseInfoData().getDescription().isEmpty()) {
                CourseContentFragment descriptionFragment = CourseContentFragment.newInstanceForDescription(courseModel.getCourseInfoData().getDescription());
                descriptionFragment.setFragmentTitle(getResources().getString(R.string.description_viewpager));
                fragments.add(descriptionFragment);
            }

            HomeTimelineFragment timelineFragment = HomeTimelineFragment.newInstance(courseModel.getCourseId());
            timelineFragment.setFragmentTitle(getResources().getString(R.string.activities));
            fragments.add(timelineFragment);

            fragment = CourseDetailViewPagerFragment.newInstance(fragments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The pager goes into contentFrame under TAG, and that tag is how later calls and
            // refreshCourseFragment find it.
            transaction.add(R.id.contentFrame, fragment, CourseDetailViewPagerFragment.TAG);
            try {
                hideLoadingLayout();
                // Allowing state loss lets a reply that arrives after the activity has saved its
                // state still attach the pager; any exception here shows a toast instead.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Toast.makeText(this, R.string.unexpected_status, Toast.LENGTH_SHORT).show();
            }
        } else {
            hideLoadingLayout();
        }
    }


    /**
     * Rebuilds the screen: removes the current pager, reloads the course, and constructs a
     * MobiServiceRequest for the course category list with a null third argument.
     */
    public void refreshCourseFragment() {
        Fragment refreshFragment = getSupportFragmentManager().findFragmentByTag(CourseDetailViewPagerFragment.TAG);
        if (refreshFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(refreshFragment);
            // The immediate commit removes the pager at once, so when the reload reaches
            // addCourseDetailFragment the tag lookup finds nothing and a fresh pager is built; a
            // deferred removal could still be found there and keep the old tabs.
            fragmentTransaction.commitNowAllowingStateLoss();
        }
        getCourseDetail();
        HttpUrl url = HttpUrl.parse(MobiServices.COURSE_CATEGORY_LIST);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

        Request request = requestBuilder.build();
        new MobiServiceRequest(this, request, null);


    }

    /**
     * Starts a download of courseModel's content and shows the dialog under its TAG; any earlier
     * manager in the static field is simply replaced.
     */
    public void downloadCourseContent() {
        downloadManager = new CourseDownloadManagerService(this, courseModel);
        downloadManager.startDownload();
        CourseDownloadDialogFragment downloadDialogFragment = CourseDownloadDialogFragment.newInstance();
        downloadDialogFragment.show(getSupportFragmentManager(), CourseDownloadDialogFragment.TAG);
    }

    public CourseDownloadManagerService getDownloadManager() {
        return downloadManager;
    }

    /**
     * Does nothing when no download was started or the manager was released.
     */
    public void cancelDownload() {
        if(downloadManager!= null) {
            downloadManager.cancelDownloadsAndClear();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Only when finishing is the listener detached and the static manager dropped, so an
        // activity that is paused but not finishing keeps its download.
        if(isFinishing()) {
            if (downloadManager != null) {
                downloadManager.setDownloadListener(null);
                downloadManager = null;
            }
        }
        isActivityVisible = false;
        // Pairs with the registration in onResume, so the receiver is active only between resume
        // and pause.
        if (onSyncAndCacheCompleted != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onSyncAndCacheCompleted);
        }
    }

    /**
     * Handles the synchronizeCompleted broadcast registered in onResume. A success reloads the
     * course only while the activity is visible, and a failure is passed to the base class only.
     */
    private BaseBroadcastReceiver onSyncAndCacheCompleted = new BaseBroadcastReceiver(this) {

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            if(isActivityVisible) {
                refreshCourseFragment();
            }
        }

        @Override
        public void onFailed(String result) {
            super.onFailed(result);
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        setBroadcastReceiver("synchronizeCompleted",onSyncAndCacheCompleted);
    }

    /**
     * Queues SynchronizeCourseService work with an intent that carries no extras.
     */
    public void startSynchronizationService() {
        Intent upload = new Intent(this, SynchronizeCourseService.class);
        SynchronizeCourseService.enqueueWork(this, upload);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
