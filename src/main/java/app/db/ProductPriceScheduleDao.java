/*
 * Creates the productpriceschedule table, sums the productNum column over matching rows and sets
 * status to 1 on every row.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 商品调价单 列表数据
 */
public class ProductPriceScheduleDao {
    private static ProductPriceScheduleDao instance;
    private SQLiteDatabase database;

    private ProductPriceScheduleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static ProductPriceScheduleDao getInstance() {
        if (instance == null) {
            instance = new ProductPriceScheduleDao();
        }

        return instance;
    }

    /**
     * uid is UNIQUE, and status starts at 0 unless a value is given.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String create_sql = "CREATE TABLE IF NOT EXISTS productpriceschedule ("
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
                + "UNIQUE(uid)" + ");";

        database.execSQL(create_sql);
        return true;
    }

    /**
     * Adds productNum over all rows that match the filter, finding the column by name. Returns 0
     * when no row matches, and the total is kept in an int.
     */
    public int sumProductNum(String whereClause, String[] selectionArgs){
        Cursor cursor = database.query("productpriceschedule", null,
                whereClause, selectionArgs, null, null, null);
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result += cursor.getInt(cursor.getColumnIndex("productNum"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    public void resetStatus(){
        // There is no filter, so every row gets status 1.
        database.execSQL("update productpriceschedule set status=1");
    }
}
