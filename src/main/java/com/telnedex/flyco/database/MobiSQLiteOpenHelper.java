/*
 * Owns the app's single SQLite database. getInstance hands every table class the same helper,
 * onCreate builds the current schema on a fresh install, and onUpgrade passes older databases to
 * OfflineMigrateHelper.
 */
package com.telnedex.flyco.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MobiSQLiteOpenHelper extends SQLiteOpenHelper {

    private static MobiSQLiteOpenHelper instance = null;
    public static final String TAG = MobiSQLiteOpenHelper.class.getName();
    private final static String DB_NAME = "com.learning.app.db";
    private final static int DB_VERSION = 2;

    public static MobiSQLiteOpenHelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            // Created on the first call and reused for every later one, so all table classes share
            // one database connection.
            instance = new MobiSQLiteOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private MobiSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This is the version 2 schema. The course_info and offline_scorm_info definitions must
        // match what OfflineMigrateHelper creates when it upgrades from version 1.
        db.execSQL("CREATE TABLE product_info(product_identifier VARCHAR, user_id VARCHAR )");
        db.execSQL(CacheJsonTable.TABLE_CREATE);
        db.execSQL(CourseInfoTable.TABLE_CREATE);
        db.execSQL("CREATE TABLE offline_scorm_info(course_id INTEGER, scorm_key VARCHAR, scorm_value VARCHAR, scorm_is_synced INTEGER DEFAULT (0))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new OfflineMigrateHelper(db,oldVersion,newVersion).startMigration();
    }
}
