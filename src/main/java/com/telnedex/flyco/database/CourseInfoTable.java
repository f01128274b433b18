/*
 * Stores one offline record per course in course_info. The whole CourseDBModel is serialized as
 * JSON, and the course id and a sync flag are also kept in their own columns so they can be
 * queried. Writers serialize with Gson and readers rebuild the model from that JSON, so any
 * CourseDBModel field survives the round trip without a schema change. getCourseData and update
 * combine into read-modify-write cycles on a single course, as the sync and reset helpers show.
 */
package com.telnedex.flyco.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.telnedex.flyco.course.CourseTypes;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.util.MobiLog;

import java.util.ArrayList;

public class CourseInfoTable {

    public static final String TABLE_NAME = "course_info";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_COURSE_ID = "course_id";
    private static final String COLUMN_OFFLINE_JSON = "offline_json";
    private static final String COLUMN_IS_SYNCED = "is_synced";
    /**
     * course_id is the primary key. The same column layout is written out literally in
     * OfflineMigrateHelper for upgrades from version 1, so the two definitions must be kept in
     * step.
     */
    static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + "("
            + COLUMN_COURSE_ID + " INTEGER PRIMARY KEY NOT NULL, "
            + COLUMN_ID + " INTEGER NOT NULL, "
            + COLUMN_OFFLINE_JSON + " VARCHAR, "
            + COLUMN_IS_SYNCED + " INTEGER DEFAULT 0"
            + ");";
    public static final String TAG = CourseInfoTable.class.getSimpleName();

    public static void insert(Context context, CourseDBModel courseModel) {
        // The JSON is built first so offline_json carries the full model, including the id and
        // sync flag that also get their own columns.
        String courseString = new Gson().toJson(courseModel);
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_COURSE_ID, courseModel.getCourseId());
        // _id is filled with the course id too, so both columns hold the same value for every row
        // written here.
        values.put(COLUMN_ID, courseModel.getCourseId());
        values.put(COLUMN_OFFLINE_JSON, courseString);
        // The boolean flag is stored as 1 or 0, which is the value getNotSynchedCourses compares
        // against.
        values.put(COLUMN_IS_SYNCED, courseModel.getIsSynchronized());
        // Replacing on conflict makes insert an upsert keyed by course_id.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    public static void update(Context context, CourseDBModel courseOfflineModel) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        String courseString = new Gson().toJson(courseOfflineModel);
        ContentValues values = new ContentValues();
        values.put(COLUMN_COURSE_ID, courseOfflineModel.getCourseId());
        values.put(COLUMN_ID, courseOfflineModel.getCourseId());
        values.put(COLUMN_OFFLINE_JSON, courseString);
        values.put(COLUMN_IS_SYNCED, courseOfflineModel.getIsSynchronized());
        // Only rewrites an existing row. If the course has no row yet, nothing is written, unlike
        // insert.
        db.update(TABLE_NAME, values, COLUMN_COURSE_ID + "=?", new String[]{String.valueOf(courseOfflineModel.getCourseId())});
        MobiLog.i("courseOffllineModel", courseString);
    }

    private static Cursor getCourseCursorForCourseId(Context context, Integer courseId) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE_NAME
                + " WHERE " + COLUMN_COURSE_ID + "=?", new String[]{String.valueOf(courseId)});
    }

    /**
     * Returns null when no row exists for the id.
     */
    public static CourseDBModel getCourseData(Context context, Integer courseID) {
        Cursor courseCursor = getCourseCursorForCourseId(context, courseID);
        CourseDBModel courseModel = null;
        if (courseCursor.moveToFirst()) {
            courseModel = getCourseModelFromCursor(courseCursor, context);
        }
        courseCursor.close();
        return courseModel;
    }

    public static CourseDBModel getCourseModelFromCursor(Cursor courseCursor, Context context) {
        CourseDBModel model = new CourseDBModel();
        // The returned object is the one Gson builds from offline_json, so all its fields, the id
        // included, come from the stored JSON.
        model.setCourseId(courseCursor.getInt(courseCursor.getColumnIndex(COLUMN_COURSE_ID)));
        String jsonString = courseCursor.getString(courseCursor.getColumnIndex(COLUMN_OFFLINE_JSON));
        Gson gson = new Gson();
        model = gson.fromJson(jsonString, CourseDBModel.class);
        return model;
    }

    public static boolean checkCourseExists(Context context, Integer courseId) {
        Cursor courseCursor = getCourseCursorForCourseId(context, courseId);
        int count = courseCursor.getCount();
        courseCursor.close();
        return count > 0;
    }

    /**
     * A course id with no row deletes nothing.
     */
    public static void delete(Context context, Integer courseId) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_COURSE_ID + "=?", new String[]{String.valueOf(courseId)});
    }

    public static void deleteAll(Context context) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        db.delete(TABLE_NAME, "1", null);
    }

    public static ArrayList<CourseDBModel> getNotSynchedCourses(Context context) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getReadableDatabase();
        // Rows written with a false sync flag hold 0 and are the ones returned, each rebuilt from
        // its JSON.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_IS_SYNCED + "=?", new String[]{"0"});
        ArrayList<CourseDBModel> courseModelList = new ArrayList<CourseDBModel>();
        // Starting before the first row, moveToNext visits each row once, and an empty result
        // yields an empty list.
        while (cursor.moveToNext()) {
            courseModelList.add(getCourseModelFromCursor(cursor, context));
        }
        cursor.close();
        return courseModelList;
    }

    /**
     * check the given course is synced or not
     *
     * @param courseId int
     * @param context  Context
     * @return boolean
     */
    public static boolean checkCourseIsSynced(int courseId, Context context) {
        CourseDBModel courseModel = new CourseDBModel();
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getReadableDatabase();
        // course_id is unique, so the loop sees at most one row. If there is no row, the result is
        // the flag of a freshly constructed CourseDBModel.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_COURSE_ID + "=" + courseId, null);
        while (cursor.moveToNext()) {
            courseModel = getCourseModelFromCursor(cursor, context);
        }
        cursor.close();
        return courseModel.getIsSynchronized();
    }

    public static ArrayList<CourseDBModel> getAllCourses(Context context) {
        Cursor cursor = getAllCoursesCursor(context);
        ArrayList<CourseDBModel> course_offline_list = new ArrayList<CourseDBModel>();
        while (cursor.moveToNext()) {
            course_offline_list.add(getCourseModelFromCursor(cursor, context));
        }
        cursor.close();
        return course_offline_list;
    }

    /**
     * The caller owns the returned cursor and must close it, as getAllCourses does.
     */
    public static Cursor getAllCoursesCursor(Context context) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }


    public static void setScormCourseSynchronized(Integer courseId, Context context, boolean isSynchronized) {
        MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        // A missing course is ignored. Otherwise only the sync flag changes, and update rewrites
        // the whole JSON.
        CourseDBModel courseDBModel = getCourseData(context, courseId);
        if (courseDBModel != null) {
            courseDBModel.setIsSynchronized(isSynchronized);
            update(context, courseDBModel);
        }
    }

    public static void resetCourseOfflineData(CourseDBModel courseOfflineModel, Context context) {
        // Marks the course as synced and zeroes its progress (start, end, completed page, entry
        // count and elapsed time) while keeping the row. SCORM courses also lose their stored
        // SCORM values in ScormInfoTable.
        CourseDBModel courseDBModel = getCourseData(context, courseOfflineModel.getCourseId());
        courseDBModel.setIsSynchronized(true);
        courseDBModel.setCourseStart("");
        courseDBModel.setCourseEnd("");
        courseDBModel.setCompletedPage(0);
        courseDBModel.setNumOfEntry(0);
        courseDBModel.setElapsedTime(0);
        update(context, courseDBModel);
        if (courseDBModel.getCourseType() == CourseTypes.SCORM) {
            //delete scorm values
            ScormInfoTable.deleteScormValues(context, courseDBModel.getCourseId());
        }
    }
}
