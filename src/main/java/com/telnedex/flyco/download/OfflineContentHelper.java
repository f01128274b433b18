/*
 * Manages the offline copies of courses by removing their rows from the local database tables
 * together with their downloaded files under the app's external course_videos folder, building the
 * per-course folder paths, and pruning data that may no longer stay offline. Bulk and
 * single-course clearing is refused with a short toast while CourseInfoTable reports unsynced
 * data. cancelDownload and the track-mode and expiry passes skip that check. Every method is
 * static and takes the Context it needs for database and storage calls.
 */
package com.telnedex.flyco.download;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnedex.flyco.R;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.model.CourseCategoryListModel;
import com.telnedex.flyco.model.CourseCategoryModel;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.util.DateUtil;
import com.telnedex.flyco.util.FileUtil;

import java.io.File;
import java.util.List;

public class OfflineContentHelper {
    /**
     * Deletes one course's row and its whole folder only when the course is reported as synced;
     * otherwise nothing is removed and the user sees the sync_before_delete message.
     */
    public static void clearCourseVideo(Context context, Integer courseId) {

        Boolean isSynced = CourseInfoTable.checkCourseIsSynced(courseId, context);

        if (isSynced) {
            CourseInfoTable.delete(context, courseId);
            FileUtil.deleteRecursive(getCourseVideoDir(context, courseId));
        }else{
            Toast.makeText( context,  context.getResources().getText(R.string.sync_before_delete) , Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Unlike clearCourseVideo there is no sync check, so a partly downloaded course is dropped
     * whatever its state; getCourseVideoDir creates the folder if it is missing just before it is
     * deleted.
     */
    public static void cancelDownload(Context context, Integer courseId) {
        CourseInfoTable.delete(context, courseId);
        FileUtil.deleteRecursive(getCourseVideoDir(context, courseId));
    }
    /**
     * A single unsynced course blocks everything; with a count of zero it empties the cache JSON,
     * course info and SCORM tables, then deletes the whole course_videos folder.
     */
    public static void clearAllOfflineContent(Context context) {
        //check for not synced course
        Integer notSyncedCourseCount = CourseInfoTable.getNotSynchedCourses(context).size();

        if (notSyncedCourseCount == 0) {
            CacheJsonTable.deleteAll(context);
            CourseInfoTable.deleteAll(context);
            ScormInfoTable.deleteAll(context);

            FileUtil.deleteRecursive(getAppCourseVideosDir(context));
        }else{
            Toast.makeText( context,  context.getResources().getText(R.string.sync_before_delete) , Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same guard as clearAllOfflineContent, but only the course info table and the video folder
     * are cleared, so cached JSON and SCORM rows stay.
     */
    public static void clearAllCourseOfflineData(Context context){
        //check for not synced course
        Integer notSyncedCourseCount = CourseInfoTable.getNotSynchedCourses(context).size();

        if (notSyncedCourseCount == 0) {
            CourseInfoTable.deleteAll(context);

            FileUtil.deleteRecursive(getAppCourseVideosDir(context));
        }else{
            Toast.makeText( context,  context.getResources().getText(R.string.sync_before_delete) , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getExternalFilesDir returns the course_videos folder, so mkdir only needs to add the course
     * level; for course 42 the result is course_videos/42.
     */
    public static File getCourseVideoDir(Context context, Integer courseId) {
        File dir = new File(getAppCourseVideosDir(context) + File.separator + courseId);
        dir.mkdir();
        return dir;
    }
    /**
     * Videos subfolder of the course folder; both levels are created on demand, so callers can
     * write into it directly.
     */
    public static File getCourseMediaVideoDir(Context context, Integer courseId) {
        File courseVideoDir = getCourseVideoDir(context, courseId);
        File dir = new File(courseVideoDir.getPath() + File.separator + "Videos");
        dir.mkdir();
        return dir;
    }

    public static File getCourseMediaDocumentDir(Context context, Integer courseId) {
        File courseVideoDir = getCourseVideoDir(context, courseId);
        File dir = new File(courseVideoDir.getPath() + File.separator + "Documents");
        dir.mkdir();
        return dir;
    }

    public static File getAppCourseVideosDir(Context context) {
        return context.getExternalFilesDir("course_videos");
    }

    /**
     * Each self-study course already stored offline but no longer in track mode has its stored
     * record passed to resetCourseOfflineData; courses absent from the local table are left alone.
     */
    public static void checkOfflineCoursesTrackMode(CourseCategoryListModel courseCategoryListModel, Context context){

        CourseModel course;
        for (CourseCategoryModel category: courseCategoryListModel.getSelfStudyCategoryList()) {
            for (int i = 0, len = category.getCourses().size(); i < len; i++) {
                course = category.getCourses().get(i);
                if (CourseInfoTable.checkCourseExists(context, course.getCourseId())) {
                    if (!course.getIsTrackMode()) {
                        CourseInfoTable.resetCourseOfflineData(CourseInfoTable.getCourseData(context, course.getCourseId()), context);
                    }
                }
            }
        }
    }

    //delete expired offline course.
    public static void deleteExpiredOfflineCourseData(Context context){
        // Scans every stored course and deletes the row of each one whose start and end dates
        // DateUtil reports as passed; a course with a null or empty date is never removed here.
        List<CourseDBModel> courseDBModelList = CourseInfoTable.getAllCourses(context);

        CourseDBModel courseDBModel;

        for (int i = 0, len = courseDBModelList.size(); i < len; i++) {
            courseDBModel = courseDBModelList.get(i);

            if (courseDBModel.getCourseStart() != null && courseDBModel.getCourseEnd() != null && !courseDBModel.getCourseStart().equals("") && !courseDBModel.getCourseEnd().equals("")) {
                if (DateUtil.isOfflineDataDatePassed(courseDBModel.getCourseStart(), courseDBModel.getCourseEnd())) {
                    CourseInfoTable.delete(context, courseDBModel.getCourseId());

                    // One synchronizeCompleted broadcast marked successful goes out per deleted
                    // course, through the app-local broadcast manager.
                    Intent intent = new Intent("synchronizeCompleted");
                    intent.putExtra("isSuccessful", true);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }
            }
        }

    }
}
