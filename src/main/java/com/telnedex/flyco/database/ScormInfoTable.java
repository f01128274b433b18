/*
 * Keeps SCORM progress locally as key/value rows per course in one SQLite table, each row with a
 * flag telling whether it has been synced. Writes normally go through update, which replaces the
 * row for a course and key and, for unsynced values, marks the course unsynced in CourseInfoTable.
 * Reads rebuild OfflineScormModel objects from cursor rows. Every method is static and gets the
 * database from the shared MobiSQLiteOpenHelper instance.
 */
package com.telnedex.flyco.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.model.OfflineScormModel;
import com.telnedex.flyco.util.MobiLog;

import java.util.ArrayList;

public class ScormInfoTable {

    public static final String TAG = ScormInfoTable.class.getSimpleName();

    public static final String TABLE_NAME = "offline_scorm_info";
    private static final String COLUMN_COURSE_ID = "course_id";
    private static final String COLUMN_SCORM_KEY = "scorm_key";
    private static final String COLUMN_SCORM_VALUE = "scorm_value";
    private static final String COLUMN_SCORM_IS_SYNCED = "scorm_is_synced";

    /**
     * There is no primary key or unique constraint, so only update keeps one row per course and
     * key. scorm_is_synced defaults to 0, meaning unsynced.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_COURSE_ID + " INTEGER, "
            + COLUMN_SCORM_KEY + " VARCHAR, "
            + COLUMN_SCORM_VALUE + " VARCHAR, "
            + COLUMN_SCORM_IS_SYNCED + " INTEGER DEFAULT (0))";


    /**
     * Adds a row without looking for one with the same course and key. The boolean synced flag is
     * stored as 1 or 0.
     */
    public static void insert(Context context, OfflineScormModel offlineScormModel) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_COURSE_ID, offlineScormModel.getCourseId());
        values.put(COLUMN_SCORM_KEY, offlineScormModel.getKey());
        values.put(COLUMN_SCORM_VALUE, offlineScormModel.getVal());
        values.put(COLUMN_SCORM_IS_SYNCED, offlineScormModel.isSynced() ? 1 : 0);
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Deleting first and then inserting leaves a single current row for this course and key, even
     * after repeated saves. An unsynced value also flags the whole course as not synchronized,
     * while a synced value leaves the course flag as it was.
     */
    public static void update(Context context, OfflineScormModel offlineScormModel) {
        delete(context, offlineScormModel);
        insert(context, offlineScormModel);

        if (!offlineScormModel.isSynced())
            CourseInfoTable.setScormCourseSynchronized(offlineScormModel.getCourseId(), context, false);
        MobiLog.i("SCORMOFFLINE", " OFFLINE SCORM PROGRESS "
                + " " + offlineScormModel.getKey() + " - " + offlineScormModel.getVal()
                + " IS_SYNCED=" + offlineScormModel.isSynced()
                + " SET FOR " + offlineScormModel.getCourseId());
    }

    /**
     * Matches on course id and key together, with the course id bound as its decimal string.
     */
    public static void delete(Context context, OfflineScormModel offlineScormModel) {
        MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase().delete(TABLE_NAME, COLUMN_COURSE_ID + "=? and " + COLUMN_SCORM_KEY + "=?",
                new String[]{String.valueOf(offlineScormModel.getCourseId()), offlineScormModel.getKey()});
    }

    private static Cursor getScormCourseCursorForCourseId(Context context, Integer courseId) {
        return MobiSQLiteOpenHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_COURSE_ID + "=?", new String[]{String.valueOf(courseId)});
    }

    /**
     * Returns the course's rows in cursor order, or an empty list if it has none. The cursor is
     * closed before returning.
     */
    public static ArrayList<OfflineScormModel> getCourseScormValues(Context context, Integer courseId) {
        ArrayList<OfflineScormModel> scormModels = new ArrayList<>();
        Cursor cursor = getScormCourseCursorForCourseId(context, courseId);
        while (cursor.moveToNext()) {
            OfflineScormModel scormModel = getOfflineScormModelFromCursor(cursor);
            scormModels.add(scormModel);
        }
        cursor.close();
        return scormModels;
    }

    /**
     * Reads the row the cursor already points at, for example after moveToNext. Only a stored 1
     * maps to synced, so 0 or any other number gives false.
     */
    public static OfflineScormModel getOfflineScormModelFromCursor(Cursor cursor) {
        OfflineScormModel offlineScormModel = new OfflineScormModel();
        offlineScormModel.setCourseId(cursor.getInt(cursor.getColumnIndex(COLUMN_COURSE_ID)));
        offlineScormModel.setKey(cursor.getString(cursor.getColumnIndex(COLUMN_SCORM_KEY)));
        offlineScormModel.setVal(cursor.getString(cursor.getColumnIndex(COLUMN_SCORM_VALUE)));
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_SCORM_IS_SYNCED)) == 1)
            offlineScormModel.setSynced(true);
        else
            offlineScormModel.setSynced(false);
        return offlineScormModel;
    }

    // A course is synced when it has no unsynced rows.
    public static boolean checkScormCourseSynced(Context context, Integer scormCourseId) {
        // Only rows of this course still flagged 0 are selected, so a course with no rows at all
        // also counts as synced. moveToFirst returns false exactly when that result is empty.
        Cursor cursor = MobiSQLiteOpenHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_COURSE_ID + "=? AND " + COLUMN_SCORM_IS_SYNCED + "=0;", new String[]{String.valueOf(scormCourseId)});
        boolean synced = !cursor.moveToFirst();
        cursor.close();
        return synced;
    }

    public static void deleteScormValues(Context context, Integer scormCourseId) {
        MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase().delete(TABLE_NAME, COLUMN_COURSE_ID + "=?", new String[]{String.valueOf(scormCourseId)});
    }

    public static void deleteAll(Context context) {
        // The where clause "1" matches every row, so the table is cleared for all courses.
        MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase().delete(TABLE_NAME, "1", null);
    }

    /**
     * Stamps each model with this course's id, changing the models in place. Each model is then
     * saved through update, so existing keys are replaced and any unsynced value marks the course.
     */
    public static void insertScormValues(CourseModel courseModel, Context context) {
        ArrayList<OfflineScormModel> offlineScormValues = courseModel.getOfflineScormValues();
        for (OfflineScormModel offlineScormModel : offlineScormValues) {
            offlineScormModel.setCourseId(courseModel.getCourseId());
            update(context,offlineScormModel);
        }
    }

    /**
     * Debug helper that prints each stored key, value and synced flag for the course between
     * separator lines.
     */
    public static void logOfflineScormValues(Integer courseId, Context context) {
        ArrayList<OfflineScormModel> offlineScormValues = getCourseScormValues(context, courseId);
        MobiLog.i("offlineScormLog", "--------------------Offline Scorm Values ------------------");
        for (OfflineScormModel model : offlineScormValues){
            MobiLog.i("offlineScormLog","KEY -> "+model.getKey());
            MobiLog.i("offlineScormLog","VALUE -> "+model.getVal());
            MobiLog.i("offlineScormLog","IS_SYNCED -> "+model.isSynced());
        }
        MobiLog.i("offlineScormLog", "----------------------------------------------");
    }
}
