/*
 * Upgrades an on-disk database to the current schema, choosing a path from oldVersion. For version
 * 1 it adds the SCORM table, reads every row of the old course_info columns into CourseDBModel
 * objects, drops course_info and recreates it in the JSON layout, then writes each model back. It
 * runs inside the onUpgrade transaction of SQLiteOpenHelper, so a failure rolls the whole upgrade
 * back.
 */
package com.telnedex.flyco.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.util.MobiLog;

import java.util.ArrayList;

public class OfflineMigrateHelper {

    private int oldVersion;
    private int newVersion;
    private SQLiteDatabase sqLiteDatabase;
    private static final String TAG = OfflineMigrateHelper.class.getSimpleName();

    /**
     * Repeats CourseInfoTable's table and key names, whose constants are private there.
     */
    private String TABLE_NAME = "course_info";
    private String COLUMN_COURSE_ID = "course_id";

    public OfflineMigrateHelper(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.newVersion = newVersion;
        this.sqLiteDatabase = db;
        this.oldVersion = oldVersion;
    }

    void startMigration() {
        // Only version 1 has a migration path; any other old version leaves the schema untouched.
        if (oldVersion == 1) {
            migrateFrom1Version();
        }
    }

    private void migrateFrom1Version() {
        //create scorm table
        sqLiteDatabase.execSQL("CREATE TABLE offline_scorm_info(course_id INTEGER, scorm_key VARCHAR"
                + ", scorm_value VARCHAR,"
                + " scorm_is_synced INTEGER DEFAULT (0))");

        // Old rows must be read before the drop below, or their data would be lost. The list holds
        // all course data in memory while the table is replaced.
        ArrayList<CourseDBModel> courseModelList = getCoursesDataOld();

        //drop old table
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        //create new course table
        sqLiteDatabase.execSQL("CREATE TABLE course_info(course_id INTEGER PRIMARY KEY NOT NULL, _id INTEGER NOT NULL, offline_json VARCHAR, is_synced INTEGER DEFAULT 0);");

        //insert old courses in new course_info table
        for (CourseDBModel model : courseModelList) {
            insertCourse(model);
        }

        MobiLog.i(TAG, "Migration from " + oldVersion + " to " + newVersion + " completed successfully.");
    }

    private Cursor getAllCourseCursorsOld() {
        String query = "SELECT * FROM " + TABLE_NAME + ";";
        String[] selectionArgs = {};
        return sqLiteDatabase.rawQuery(query, selectionArgs);
    }

    /**
     * Reads every old row in cursor order and closes the cursor; an empty table gives an empty
     * list.
     */
    public ArrayList<CourseDBModel> getCoursesDataOld() {
        ArrayList<CourseDBModel> courseModelList = new ArrayList<>();
        Cursor courseCursors = getAllCourseCursorsOld();
        CourseDBModel courseModel;
        while (courseCursors.moveToNext()) {
            courseModel = getCourseModelFromCursorOld(courseCursors);
            courseModelList.add(courseModel);
        }
        courseCursors.close();
        return courseModelList;
    }

    private CourseDBModel getCourseModelFromCursorOld(Cursor courseCursor) {
        CourseDBModel model = new CourseDBModel();
        model.setCourseId(courseCursor.getInt(courseCursor.getColumnIndex(COLUMN_COURSE_ID)));
        // The old completed_slide column becomes the model's completed page.
        model.setCompletedPage(courseCursor.getInt(courseCursor.getColumnIndex("completed_slide")));
        // The old sync column maps 1 to true and every other value, 0 included, to false.
        int isSynchronized = courseCursor.getInt(courseCursor.getColumnIndex("syncronize"));
        if (isSynchronized == 1)
            model.setIsSynchronized(true);
        else
            model.setIsSynchronized(false);
        model.setCourseName(courseCursor.getString(courseCursor.getColumnIndex("name")));
        model.setExpireDateOffline(courseCursor.getString(courseCursor.getColumnIndex("expire_date")));
        model.setCourseVersionInt(courseCursor.getInt(courseCursor.getColumnIndex("version_int")));
        model.setCourseStart(courseCursor.getString(courseCursor.getColumnIndex("course_start")));
        model.setCourseEnd(courseCursor.getString(courseCursor.getColumnIndex("course_end")));
        model.setElapsedTime(courseCursor.getInt(courseCursor.getColumnIndex("elapsed_time")));
        model.setNumOfEntry(courseCursor.getInt(courseCursor.getColumnIndex("num_of_entry")));
        return model;
    }

    /**
     * Writes the same row shape as CourseInfoTable.insert: _id is set to the course id and the
     * sync flag is stored as 1 or 0. Replacing on conflict keeps one row per course.
     */
    private void insertCourse(CourseDBModel courseModel) {
        String courseString = new Gson().toJson(courseModel);
        ContentValues values = new ContentValues();
        values.put(COLUMN_COURSE_ID, courseModel.getCourseId());
        values.put("_id", courseModel.getCourseId());
        values.put("offline_json", courseString);
        values.put("is_synced", courseModel.getIsSynchronized());
        sqLiteDatabase.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
