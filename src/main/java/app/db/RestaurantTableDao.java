/*
 * Singleton for the restaurantTable table of dining tables, built on BaseTable, which supplies db
 * and tableName. Writes go through saveRestaurantTable, which inserts or updates by uid, or
 * directly through the synchronized insert, update and delete methods. Reads go through
 * queryRestaurantTables (also reached as query and queryTables) or queryTablesForCashier, and all
 * of them map rows with readRestaurantTable. Money fields are written with
 * AmountUtils.formatDefault and parsed back with parseDecimalOrZero.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RestaurantTableDao extends BaseTable {
    private static RestaurantTableDao instance;

    private RestaurantTableDao() {
        tableName = "restaurantTable";
    }

    public static synchronized RestaurantTableDao getInstance() {
        if (instance == null) {
            instance = new RestaurantTableDao();
        }

        return instance;
    }

    /**
     * Reads fixed positions 0 to 12, which match the CREATE TABLE order, so it works on any cursor
     * that returns all restaurantTable columns in that order, including rt.* from the cashier
     * join. The cursor must already sit on a row, and this method does not advance it.
     */
    private SdkRestaurantTable readRestaurantTable(Cursor cursor) {
        long id = cursor.getLong(0);
        long uid = cursor.getLong(1);
        long restaurantAreaUid = cursor.getLong(2);
        String number = cursor.getString(3);
        String name = cursor.getString(4);
        int enable = cursor.getInt(5);
        String createdDatetime = cursor.getString(6);
        String updatedDatetime = cursor.getString(7);
        Integer tableOrder = cursor.getInt(8);
        BigDecimal seatingFee = AmountUtils.parseDecimalOrZero(cursor.getString(9));
        Integer seatingQuantity = cursor.getInt(10);
        BigDecimal seatingMinFeeLimit = AmountUtils.parseDecimalOrZero(cursor.getString(11));
        String tableImage = cursor.getString(12);

        // The constructor takes the core fields; the ordering and seating fields are set
        // afterwards through setters.
        SdkRestaurantTable restaurantTable = new SdkRestaurantTable(uid, restaurantAreaUid, number, name, enable, createdDatetime, updatedDatetime);
        restaurantTable.setTableOrder(tableOrder);
        restaurantTable.setSeatingFee(seatingFee);
        restaurantTable.setSeatingQuantity(seatingQuantity);
        restaurantTable.setSeatingMinFeeLimit(seatingMinFeeLimit);
        restaurantTable.setTableImage(tableImage);

        return restaurantTable;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // enable defaults to 1 and tableOrder to 0 when an insert leaves them out. UNIQUE(uid)
        // allows one row per uid, which saveRestaurantTable depends on when it chooses between
        // insert and update.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "restaurantAreaUid INTEGER," +
                "number TEXT," +
                "name TEXT," +
                "enable INTEGER default 1," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "tableOrder INTEGER DEFAULT 0," +
                "seatingFee DECIMAL(10,5)," +
                "seatingQuantity SMALLINT," +
                "seatingMinFeeLimit DECIMAL(10,5)," +
                "tableImage VARCHAR(127)," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);

        // 索引
        // 桌台排序索引
        db.execSQL("CREATE INDEX IF NOT EXISTS `tableOrderIdx` ON `" + tableName + "` (`tableOrder`);");
        // 桌台上下架状态索引
        db.execSQL("CREATE INDEX IF NOT EXISTS `tableEnableIdx` ON `" + tableName + "` (`enable`);");
        return true;
    }

    public synchronized void deleteRestaurantTable(SdkRestaurantTable restaurantTable) {
        // Deletes by uid only and ignores the argument's other fields. A uid with no matching row
        // deletes nothing.
        db.delete(tableName, "uid=?", new String[]{restaurantTable.getUid() + ""});
    }

    public synchronized void updateRestaurantTable(SdkRestaurantTable restaurantTable) {
        ContentValues args = new ContentValues();
        args.put("uid", restaurantTable.getUid());
        args.put("restaurantAreaUid", restaurantTable.getRestaurantAreaUid());
        args.put("number", restaurantTable.getNumber());
        args.put("name", restaurantTable.getName());
        args.put("enable", restaurantTable.getEnable());
        args.put("createdDatetime", restaurantTable.getCreatedDatetime());
        args.put("updatedDatetime", restaurantTable.getUpdatedDatetime());
        args.put("tableOrder", restaurantTable.getTableOrder());
        args.put("seatingFee", AmountUtils.formatDefault(restaurantTable.getSeatingFee()));
        args.put("seatingQuantity", restaurantTable.getSeatingQuantity());
        args.put("seatingMinFeeLimit", AmountUtils.formatDefault(restaurantTable.getSeatingMinFeeLimit()));
        args.put("tableImage", restaurantTable.getTableImage());

        // Writes every column, including uid, to the row matched by that same uid. If no row has
        // that uid, nothing changes and nothing is inserted.
        db.update(tableName, args, "uid=?", new String[]{restaurantTable.getUid() + ""});
    }

    public synchronized void insertRestaurantTable(SdkRestaurantTable restaurantTable) {
        ContentValues cv = new ContentValues();
        cv.put("uid", restaurantTable.getUid());
        cv.put("restaurantAreaUid", restaurantTable.getRestaurantAreaUid());
        cv.put("number", restaurantTable.getNumber());
        cv.put("name", restaurantTable.getName());
        cv.put("enable", restaurantTable.getEnable());
        cv.put("createdDatetime", restaurantTable.getCreatedDatetime());
        cv.put("updatedDatetime", restaurantTable.getUpdatedDatetime());
        cv.put("tableOrder", restaurantTable.getTableOrder());
        cv.put("seatingFee", AmountUtils.formatDefault(restaurantTable.getSeatingFee()));
        cv.put("seatingQuantity", restaurantTable.getSeatingQuantity());
        cv.put("seatingMinFeeLimit", AmountUtils.formatDefault(restaurantTable.getSeatingMinFeeLimit()));
        cv.put("tableImage", restaurantTable.getTableImage());

        // id comes from AUTOINCREMENT. A duplicate uid violates UNIQUE(uid), so that row is not
        // inserted.
        db.insert(tableName, null, cv);
    }

    public void saveRestaurantTable(SdkRestaurantTable restaurantTable) {
        // Checks for an existing row first so that a known uid is updated instead of hitting the
        // UNIQUE constraint. For example, if uid 42 is present it is updated; if it is absent it
        // is inserted.
        boolean has = hasRows("uid=?", new String[]{restaurantTable.getUid() + ""});
        if (!has) {
            insertRestaurantTable(restaurantTable);
        } else {
            updateRestaurantTable(restaurantTable);
        }
    }

    public ArrayList<SdkRestaurantTable> queryRestaurantTables(String where, String[] args) {
        ArrayList<SdkRestaurantTable> result = new ArrayList<>();
        // Results are sorted by tableOrder ascending, and null where and args return every table.
        Cursor cursor = db.query(tableName, null, where, args, null, null, "tableOrder ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(readRestaurantTable(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    public List<SdkRestaurantTable> queryTablesForCashier(long cashierUid) {
        List<SdkRestaurantTable> result = new ArrayList<>();

        // The join starts from tableForCashier, so a mapping row whose tableUid has no
        // restaurantTable row still yields a result row, with every rt column null.
        String sql = "select rt.* from tableForCashier tc left join restaurantTable rt on tc.tableUid=rt.uid where tc.cashierUid=" + cashierUid;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(readRestaurantTable(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Gives the same result as queryRestaurantTables, including the tableOrder sort.
     */
    public ArrayList<SdkRestaurantTable> query(String where, String[] args) {
        return queryRestaurantTables(where, args);
    }

    /**
     * Another alias of queryRestaurantTables, with the same filtering and ordering.
     */
    public ArrayList<SdkRestaurantTable> queryTables(String where, String[] args) {
        return queryRestaurantTables(where, args);
    }
}
