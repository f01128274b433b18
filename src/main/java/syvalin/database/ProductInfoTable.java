/*
 * Stores local rows that pair product identifiers with the signed-in user's id in a SQLite table
 * opened through the shared MobiSQLiteOpenHelper instance. insertProduct adds a row and
 * deleteProduct removes it. isProductPurchaseFailed returns true while at least one row exists for
 * that product and the current user.
 */
package syvalin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.database.MobiSQLiteOpenHelper;

public class ProductInfoTable {
    public static final String TAG = ProductInfoTable.class.getSimpleName();

    public static final String TABLE_NAME = "product_info";

    private static final String COLUMN_PRODUCT_IDENTIFIER = "product_identifier";
    private static final String COLUMN_USER_ID = "user_id";

    /**
     * Neither column has a key or unique constraint, so inserting the same product twice for one
     * user stores two rows.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME +
            "(" +
            COLUMN_PRODUCT_IDENTIFIER + " VARCHAR, " +
            COLUMN_USER_ID + " VARCHAR " +
            ")";

    public static void insertProduct(Context context, String productIdentifier) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUCT_IDENTIFIER, productIdentifier);
        // Every method reads the user id from UserAccountInstance.getUser(), so a user must be
        // signed in; a null user throws before the row is written.
        values.put(COLUMN_USER_ID, UserAccountInstance.getUser().getUserId());

        db.insert(TABLE_NAME, null, values);
    }

    public static void deleteProduct(Context context, String productIdentifier) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getWritableDatabase();

        // Deletes all matching rows, duplicates included, but only those of the current user;
        // another user's row for the same product stays.
        db.delete(
                TABLE_NAME,
                COLUMN_PRODUCT_IDENTIFIER + "=? and " + COLUMN_USER_ID + "=?",
                new String[] {productIdentifier, UserAccountInstance.getUser().getUserId()}
        );
    }

    public static boolean isProductPurchaseFailed(Context context, String productIdentifier) {
        SQLiteDatabase db = MobiSQLiteOpenHelper.getInstance(context).getReadableDatabase();

        // Look up the product for the current user
        String selectQuery = "SELECT * FROM " +
                ProductInfoTable.TABLE_NAME+
                " WHERE " + COLUMN_PRODUCT_IDENTIFIER + "=?" +
                " AND " + COLUMN_USER_ID + "=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{productIdentifier, UserAccountInstance.getUser().getUserId()});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The WHERE clause already fixes the identifier, so any matching row gives true;
                // e.g. after insertProduct(ctx, "p1") this is true for "p1" until
                // deleteProduct(ctx, "p1") runs.
                return cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_IDENTIFIER)) != null;
            }
        }

        return false;
    }

}
