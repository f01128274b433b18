/*
 * Uploads a course's stored SCORM values to the server one at a time. startCourseSync copies every
 * value from ScormInfoTable into a queue; syncScormCourse takes the head and requestSyncScormValue
 * posts it. Only the success callback calls syncScormCourse again, so requests never overlap. An
 * empty queue marks the course synchronized in CourseInfoTable and reports completion. The first
 * failed request or lost connection stops the run and reports failure, leaving the rest of the
 * queue unsent.
 */
package com.telnedex.flyco.course.detail.offlineScorm;

import android.content.Context;

import com.google.gson.JsonElement;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.model.OfflineScormModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

public class SyncScormCourseHelper {
    private String TAG = "SyncScormCourseHelper";

    private Context context;
    private Integer courseId;
    /**
     * Values still to send, in the order the table returned them, drained from the front.
     */
    private ArrayList<OfflineScormModel> offlineScormValueSyncQueue = new ArrayList<>();

    private SyncScormCourseListener syncScormCourseListener;

    /**
     * The value whose request is currently in flight.
     */
    private OfflineScormModel currentOfflineScormModel;

    public SyncScormCourseHelper(Context context, Integer courseId, SyncScormCourseListener syncScormCourseListener) {
        this.context = context;
        this.courseId = courseId;
        this.syncScormCourseListener = syncScormCourseListener;
    }

    /**
     * Call once per helper, because a second call appends another copy of the table's values to
     * the queue.
     */
    public void startCourseSync() {
        offlineScormValueSyncQueue.addAll(ScormInfoTable.getCourseScormValues(context, courseId));
        syncScormCourse();
    }

    private void syncScormCourse() {
        // If there are no values at all, completion is reported at once and the course is still
        // marked synchronized.
        if (offlineScormValueSyncQueue.size() > 0) {
            MobiLog.i(TAG, "Not synced scorm values are available - !!!!.Synchronization started.!!!!");
            currentOfflineScormModel = offlineScormValueSyncQueue.remove(0);
            requestSyncScormValue(currentOfflineScormModel);
        } else {
            MobiLog.i(TAG, "---Synchronization Completed---");
            CourseInfoTable.setScormCourseSynchronized(courseId, context, true);
            if (syncScormCourseListener != null)
                syncScormCourseListener.scormCourseSynchronizationCompleted();
        }
    }

    private void requestSyncScormValue(final OfflineScormModel offlineScormModel) {
        if (NetworkUtil.isConnected(context)) {
            // The course id is appended as a further query parameter using &.
            String scormValueSyncApi = MobiServices.SERVICE_SYNC_SCORM_VALUES + "&course_id="
                    + courseId.toString();
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("is_track_mode", "true")
                    .addFormDataPart("data_key", offlineScormModel.getKey())
                    .addFormDataPart("data_value", offlineScormModel.getVal())
                    .build();

            MobiREST.postBody(context, scormValueSyncApi, requestBody, new MobiAutoLoginListener() {
                @Override
                public void onSuccess(String message, JsonElement data) {
                    offlineScormModel.setSynced(true);
                    ScormInfoTable.update(context, offlineScormModel);
                    // Only after the server accepts this value does the next one go out.
                    syncScormCourse();
                }

                @Override
                public boolean onFail(String message) {
                    // Failure ends the chain: this value is stored as unsynced, the listener is
                    // told, and the queued values are not sent in this run.
                    MobiLog.i(TAG, "---Synchronization Failed---");
                    offlineScormModel.setSynced(false);
                    ScormInfoTable.update(context, offlineScormModel);

                    if (syncScormCourseListener != null)
                        syncScormCourseListener.scormCourseSynchronizationFailed();

                    return false;
                }
            });
        } else {
            // A connection lost partway through the run is treated the same as a failed request.
            MobiLog.i(TAG, "---Synchronization Failed---");
            offlineScormModel.setSynced(false);
            ScormInfoTable.update(context, offlineScormModel);

            if (syncScormCourseListener != null)
                syncScormCourseListener.scormCourseSynchronizationFailed();
        }
    }
}
