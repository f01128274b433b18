/*
 * Uploads offline progress for each course not yet synchronized, then refreshes cached course
 * details. It reports back through the local "synchronizeCompleted" broadcast and a notification.
 * onHandleWork starts the upload chain over courseListToSync, and each server or SCORM-helper
 * callback records the result and calls syncCourseData for the course at the next currentIndex.
 * When the index passes the end, the same list is emptied and reused as a queue of every stored
 * course; its detail requests run one after another until the queue drains and a success broadcast
 * is sent. A failed login or a failed SCORM sync broadcasts a failure and stops the chain.
 */
package com.telnedex.flyco.course.offline;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.course.CourseTypes;
import com.telnedex.flyco.course.detail.offlineScorm.SyncScormCourseHelper;
import com.telnedex.flyco.course.detail.offlineScorm.SyncScormCourseListener;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.model.BroadcastModel;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.model.NotificationModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;

import java.util.ArrayList;

public class SynchronizeCourseService extends JobIntentService implements SyncScormCourseListener {

    /**
     * JobIntentService needs every enqueue for this class to use the same job id.
     */
    public static final int JOB_ID = 1996;
    public static final String TAG = SynchronizeCourseService.class.getSimpleName();
    /**
     * Set when the first course enters the cache queue so that later additions do not start a
     * second request chain; it is cleared when the queue empties.
     */
    private Boolean isSyncServiceActive = false;
    /**
     * First used as the upload list, indexed by currentIndex. It is then emptied and reused as the
     * cache queue, which is consumed from index 0.
     */
    public ArrayList<CourseDBModel> courseListToSync;
    /**
     * Position in the upload list. Each upload callback must use it before incrementing it,
     * because updateCourseDataAfterSync reads the course at this index.
     */
    private int currentIndex;

    @Override
    protected void onHandleWork(Intent intent) {
        if (NetworkUtil.isConnected(SynchronizeCourseService.this)) {
            // Expired course data is deleted before the not-synchronized list is loaded; when
            // offline, nothing happens at all.
            OfflineContentHelper.deleteExpiredOfflineCourseData(getApplicationContext());


            currentIndex = 0;
            courseListToSync = CourseInfoTable.getNotSynchedCourses(SynchronizeCourseService.this);

            // With nothing to upload, the cache refresh starts directly and no completion
            // notification is shown.
            if (courseListToSync.isEmpty()) {
                MobiLog.i(TAG, "nothing to sync");
                refreshCourseCaches();

            } else {
                MobiLog.i(TAG, "course List is Not Empty");
                syncCourseData();
            }
        }
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, SynchronizeCourseService.class, JOB_ID, intent);
    }


    private void syncCourseData() {
        if (currentIndex < courseListToSync.size()) {
            CourseDBModel courseModel = courseListToSync.get(currentIndex);
            // A null course type, and any type other than SCORM, goes through the progress upload
            // request.
            if (courseModel.getCourseType() != null) {
                if (courseModel.getCourseType() == CourseTypes.SCORM) {
                    syncScormCourse(courseModel);
                } else {
                    syncNormalCourse(courseModel);
                }
            } else {
                syncNormalCourse(courseModel);
            }
        } else {
            MobiLog.i(TAG, "syncCourseData else");
            // Clearing empties the list so that refreshCourseCaches can reuse it as the cache
            // queue, read from index 0.
            courseListToSync.clear();
            refreshCourseCaches();
            notifySyncEnded(
                new NotificationModel(
                    "Synchronization",
                    "Synchronization has been completed successfully."
                )
            );
        }
    }

    private void syncNormalCourse(CourseDBModel courseModel) {
        // An elapsed time of zero is sent as the text "null". For example, 0 gives "null" and 125
        // gives "125".
        String elapsedTime = courseModel.getElapsedTime() != 0 ? String.valueOf(courseModel.getElapsedTime()) : "null";

        MobiRequestParams params = new MobiRequestParams();
        params.put("course_id", courseModel.getCourseId().toString());
        params.put("elapsed_time", elapsedTime);
        params.put("completed_slide", courseModel.getCompletedPage().toString());
        params.put("num_of_entry", courseModel.getNumOfEntry().toString());
        params.put("course_start", courseModel.getCourseStart());
        params.put("course_end", courseModel.getCourseEnd());

        MobiLog.i("syncData", "course_id = " + courseModel.getCourseId().toString());
        MobiLog.i("syncData", "elapsed_time = " + courseModel.getElapsedTime().toString());
        MobiLog.i("syncData", "number_of_entry = " + courseModel.getNumOfEntry().toString());
        MobiLog.i("syncData", "course_start = " + courseModel.getCourseStart());
        MobiLog.i("syncData", "course_end = " + courseModel.getCourseEnd());

        // Each response drives the chain. Success and failure both advance to the next course, a
        // successful login retries the current one, and a failed login stops.
        MobiREST.get(this,
            MobiServices.UPDATE_COURSE_PROGRESS_OFFLINE,
            params, new MobiServiceListener() {
            @Override
            public void onLoginSuccess() {
                syncCourseData();
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginFail(String response) {
                setBroadcastMessage(new BroadcastModel(false, "synchronizeCompleted", response));
            }

            @Override
            public void onSuccess(String response, JsonElement data) {
                updateCourseDataAfterSync(true);
                currentIndex++;
                syncCourseData();
            }

            @Override
            public boolean onFail(String response) {
                // A failed upload broadcasts a failure, keeps the course marked not synchronized
                // and moves on to the next course.
                setBroadcastMessage(new BroadcastModel(false, "synchronizeCompleted", response));
                updateCourseDataAfterSync(false);
                currentIndex++;
                syncCourseData();
                return false;
            }

        });

    }

    private void syncScormCourse(CourseDBModel courseModel) {
        SyncScormCourseHelper syncScormCourseHelper = new SyncScormCourseHelper(
            getApplicationContext(),
            courseModel.getCourseId(),
            this
        );
        syncScormCourseHelper.startCourseSync();
    }

    /**
     * The intent action comes from the model, and every caller here uses "synchronizeCompleted";
     * the success flag and the message travel as extras for the receiving screen.
     */
    private void setBroadcastMessage(BroadcastModel broadcastModel) {
        Intent intent = new Intent(broadcastModel.getIntentService());
        intent.putExtra("isSuccessful", broadcastModel.isSuccessful());
        intent.putExtra("broadcastReceiverMessage", broadcastModel.getMessage());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void updateCourseDataAfterSync(boolean isSynchronized) {
        CourseDBModel courseDBModel = courseListToSync.get(currentIndex);
        courseDBModel.setIsSynchronized(isSynchronized);
        // After a successful upload the entry count and elapsed time are reset to 0. The next
        // upload therefore counts afresh, and its zero elapsed time is sent as "null".
        if (isSynchronized) {
            courseDBModel.setNumOfEntry(0);
            courseDBModel.setElapsedTime(0);
        }
        CourseInfoTable.update(this, courseDBModel);
    }

    /**
     * Posts a completion notification that opens HomeActivity. The channel id given to the builder
     * must match the id of the channel created below.
     */
    private void notifySyncEnded(NotificationModel notificationModel) {

        int notificationId = notificationModel.getNotificationId();

        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("flyco_sync_channel",
                "flyco_channel",
                NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Flyco synchronization channel ");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(
                new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setShowBadge(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }

        Intent resultIntent = new Intent(this, HomeActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // The back stack built from HomeActivity's declared parents gives the notification target
        // its parent screens. FLAG_UPDATE_CURRENT replaces the extras of an existing pending
        // intent with request code 0.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "flyco_sync_channel")
            .setContentTitle("FLYCO")
            .setContentText(notificationModel.getText())
            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationModel.getText()))
            .setSmallIcon(R.drawable.app_logo)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true)
            .setColor(getResources().getColor(android.R.color.white));

        if (notificationManager != null) {
            notificationManager.notify(notificationId, builder.build());
        }

    }

    /**
     * Every stored course is queued for a detail refresh. With no rows, nothing is queued, so no
     * request and no completion broadcast follows.
     */
    public void refreshCourseCaches() {
        ArrayList<CourseDBModel> allCourses = CourseInfoTable.getAllCourses(this);

        for (CourseDBModel courseDBModel : allCourses) {
            addCourseToCacheQueue(courseDBModel);
        }
    }

    /**
     * The finished course is always the head, so it is removed from index 0 and the new head is
     * requested. An empty queue ends the chain and sends the success broadcast.
     */
    private void removeCourseFromCacheQueue() {
        courseListToSync.remove(0);
        if (courseListToSync.size() > 0) {
            getCourseDetailForCache();
        } else {
            isSyncServiceActive = false;
            setBroadcastMessage(new BroadcastModel(true, "synchronizeCompleted"));
        }
    }

    /**
     * Only the first addition starts a request; later ones just append and are reached as each
     * head is removed.
     */
    private void addCourseToCacheQueue(CourseDBModel courseDBModel) {
        courseListToSync.add(courseDBModel);
        if (!isSyncServiceActive) {
            isSyncServiceActive = true;
            getCourseDetailForCache();
        }
    }

    /**
     * Requests the details of the head course with info=true. The response decides whether its
     * stored offline files and dates are kept, reset or cleared.
     */
    public void getCourseDetailForCache() {
        CourseDBModel courseDBModel = courseListToSync.get(0);
        MobiRequestParams params = new MobiRequestParams();
        params.put("course_id", String.valueOf(courseDBModel.getCourseId()));
        params.put("info", "true");
        MobiREST.get(this,
            MobiServices.COURSE_DETAIL,
            params, new MobiAutoLoginListener() {

            @Override
            public void onSuccess(String response, JsonElement data) {

                CourseModel courseModel = new Gson().fromJson(data, CourseModel.class);
                // Nothing is changed for rows without a stored version.
                if (courseDBModel.getCourseVersionInt() != null) {
                    if (!courseModel.getCourseVersionInt().equals(courseDBModel.getCourseVersionInt())) {
                        // When the server version differs, the course's videos are cleared only if
                        // its progress is already synchronized; otherwise the files stay.
                        if (courseDBModel.getIsSynchronized()) {
                            //clear data
                            OfflineContentHelper.clearCourseVideo(
                                getApplicationContext(), courseModel.getCourseId()
                            );
                        }
                    } else {
                        // When the version is the same, offline data is reset unless the course is
                        // in track mode or expired.
                        if (!courseModel.getIsTrackMode() && !courseModel.getIsExpired()) {
                            CourseInfoTable.resetCourseOfflineData(courseDBModel, getApplicationContext());
                        }

                        // The row is read again instead of reusing courseDBModel, so the reset
                        // just written is not overwritten when the expiry fields are saved.
                        CourseDBModel updateCourseDBModel =
                            CourseInfoTable.getCourseData(getApplicationContext(), courseDBModel.getCourseId());
                        updateCourseDBModel.setExpired(courseModel.getIsExpired());
                        updateCourseDBModel.setExpireDateOffline(courseModel.getExpireDateOffline());
                        CourseInfoTable.update(getApplicationContext(), updateCourseDBModel);
                    }
                }

                removeCourseFromCacheQueue();
            }

            @Override
            public boolean onFail(String response) {
                // A failed detail request clears the course's videos and continues with the next
                // queued course.
                OfflineContentHelper.clearCourseVideo(getApplicationContext(), courseDBModel.getCourseId());
                removeCourseFromCacheQueue();
                return false;
            }

        });

    }

    /**
     * Mirrors a successful progress upload for SCORM courses and moves on to the next course.
     */
    @Override
    public void scormCourseSynchronizationCompleted() {
        updateCourseDataAfterSync(true);
        currentIndex++;
        syncCourseData();
    }

    @Override
    public void scormCourseSynchronizationFailed() {
        // Only a failure broadcast is sent. The index is not advanced, so the upload chain and the
        // cache refresh stop here.
        setBroadcastMessage(
            new BroadcastModel(
                false,
                "synchronizeCompleted",
                "Scorm course synchronization has been failed."
            )
        );
    }
}
