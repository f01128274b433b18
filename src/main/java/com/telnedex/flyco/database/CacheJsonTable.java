/*
 * Key-value store of raw JSON strings in the cache_json table, with each row keyed by a cache key
 * (callers pass a service URL). insert overwrites by key. Readers look the key up through one
 * shared parameterised query and either return the text or parse it into a JsonResultModel.
 */
package com.telnedex.flyco.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.telnedex.flyco.model.JsonResultModel;

public class CacheJsonTable {
    public static final String TABLE_NAME = "cache_json";

    private static final String COLUMN_CACHE_ID = "cache_id";
    private static final String COLUMN_JSON_CONTENT = "json_content";
    private static final String COLUMN_CACHE_KEY = "cache_key";

    /**
     * The cache key is the primary key, so each key holds at most one JSON string.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME
            + "("
            + COLUMN_CACHE_KEY + " VARCHAR PRIMARY KEY NOT NULL, "
            + COLUMN_JSON_CONTENT + " TEXT)";

    public static void insert(Context context, String cacheKey, String jsonString) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CACHE_KEY, cacheKey);
        values.put(COLUMN_JSON_CONTENT, jsonString);
        // CONFLICT_REPLACE removes any existing row with the same key first, so insert also serves
        // as update.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static Cursor getJsonCursor(Context context, String url) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE_NAME
                + " WHERE " + COLUMN_CACHE_KEY + "=?", new String[]{String.valueOf(url)});
    }

    public static JsonResultModel getJsonResult(Context context, String url) {
        Cursor cursor = getJsonCursor(context, url);
        String jsonString = null;
        // With no row for the key, jsonString stays null, and Gson.fromJson returns null for null
        // input, so callers get null rather than an exception.
        if (cursor.moveToFirst()) {
            jsonString = cursor.getString(cursor.getColumnIndex(COLUMN_JSON_CONTENT));
        }
        JsonResultModel jsonResultModel = new Gson().fromJson(jsonString, JsonResultModel.class);
        cursor.close();
        return jsonResultModel;
    }

    public static boolean isJsonExist(Context context, String url) {
        Cursor cursor = getJsonCursor(context, url);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public static void deleteAll(Context context) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        // The "1" where clause matches every row and makes SQLite report how many rows were
        // deleted.
        db.delete(TABLE_NAME, "1", null);
    }

    /**
     * Get course json data from CACHE_JSON table
     *
     * @param context
     * @param url
     * @return String
     */
    public static String getCourseJsonString(Context context, String url) {
        // Same lookup as getJsonResult, but the stored text is returned unparsed, and null when
        // the key is absent.
        Cursor cursor = getJsonCursor(context, url);
        String jsonString = null;

        if (cursor.moveToFirst()) {
            jsonString = cursor.getString(cursor.getColumnIndex(COLUMN_JSON_CONTENT));
        }
        cursor.close();
        return jsonString;

    }

}
