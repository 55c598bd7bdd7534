/*
 * Keeps a local SQLite table of income and expense styles and reads its rows back as
 * SdkSyncIncomeExpenseStyle objects. createTable builds the schema, with one row per uid, and
 * queryStyles returns the rows that match a caller-supplied where clause. This class assigns the
 * inherited db handle only in createTable, so createTable has to run on the instance before
 * queryStyles is called.
 */
package app.db;

import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import com.tencent.wcdb.Cursor;

import java.util.LinkedList;
import java.util.List;

public class CashIncomeExpenseStyleTable extends BaseTable {

    private static CashIncomeExpenseStyleTable instance;
    private CashIncomeExpenseStyleTable() {
        tableName = "cashIncomeExpenseStyle";
    }

    public static CashIncomeExpenseStyleTable getInstance() {
        if (instance == null) {
            instance = new CashIncomeExpenseStyleTable();
        }

        return instance;
    }
    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // UNIQUE(uid) allows only one row per uid, so a second row with the same uid conflicts
        // with the existing one.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "enable INTEGER,"
                + "datetime TEXT,"
                + "content TEXT,"
                + "UNIQUE(uid));";
        db.execSQL(sql);
        return true;
    }
    public List<SdkSyncIncomeExpenseStyle> queryStyles(String where, String[] cArgs) {
        List<SdkSyncIncomeExpenseStyle> sdkRestaurantTables = new LinkedList<>();

        Cursor cursor = db.query(tableName, // 数据库表的名称
                null, // 要查询的列
                where, // 查询条件
                cArgs, // 查询参数
                null, // group by
                null, null); // 排序

        // A null cursor or an empty result gives back an empty list instead of null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position in CREATE TABLE order. Index 0 (id) is skipped,
                    // so inserting or reordering a column in the schema would shift every value
                    // read here.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    int enable = cursor.getInt(3);
                    String datetime = cursor.getString(4);
                    String content = cursor.getString(5);

                    SdkSyncIncomeExpenseStyle sdkSyncIncomeExpenseStyle = new SdkSyncIncomeExpenseStyle(userId,uid, enable, datetime, content);
                    sdkRestaurantTables.add(sdkSyncIncomeExpenseStyle);

                    cursor.moveToNext();
                }

            }
            cursor.close();
        }
        return sdkRestaurantTables;
    }
}
