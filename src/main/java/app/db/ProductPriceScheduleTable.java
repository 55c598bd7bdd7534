/*
 * Creates the productpriceschedule table of scheduled price changes. It totals productNum across
 * matching schedules and can mark every schedule done through the status column.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductPriceScheduleTable {

    private SQLiteDatabase database;

    private static ProductPriceScheduleTable instance;

    private ProductPriceScheduleTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static ProductPriceScheduleTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // status defaults to 0 on insert; markAllDone sets it to 1.
        String sql = "CREATE TABLE IF NOT EXISTS productpriceschedule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "cashierUid INTEGER,"
                + "executionTime TEXT,"
                + "productNum INTEGER,"
                + "storeNum INTEGER,"
                + "state INTEGER,"
                + "createdDatetime TEXT,"
                + "remark TEXT,"
                + "status INTEGER default 0,"
                + "UNIQUE(uid));";

        database.execSQL(sql);

        return true;
    }

    public int sumProductNum(String clause, String[] values) {
        int result = 0;
        // clause and values filter the rows; a null clause includes every row.
        Cursor cursor = database.query("productpriceschedule", null, clause, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The column is looked up by name, so this read does not depend on column
                    // position. The sum is built in Java: rows with productNum 3 and 5 give 8, and
                    // no rows gives 0.
                    int monthNum = cursor.getInt(cursor.getColumnIndex("productNum"));
                    result += monthNum;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    public void markAllDone() {
        // There is no WHERE clause, so every row gets status 1 whatever its state.
        database.execSQL("update productpriceschedule set status=1");
    }
}
