/*
 * Stores self-service order line items in a local SQLite table, keyed by the item's own id.
 * insertItem flattens an item into ContentValues and writes quantity, package count and discount
 * price as text formatted by AmountUtils. queryItems reads rows back by column position and turns
 * those text columns into BigDecimal values again. deleteItem removes a single row by id. Both the
 * constructor and createTable fetch the database handle from DatabaseHelper. createTable also
 * indexes orderNo, which is the column callers are likely to filter on.
 */
package app.db;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;

public class SelfServiceOrderItemTable {
    /**
     * Set in the constructor and fetched again by createTable. Every other method uses whichever
     * handle was assigned last.
     */
    private SQLiteDatabase database;

    private static SelfServiceOrderItemTable instance;

    private SelfServiceOrderItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static SelfServiceOrderItemTable getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so the id supplied by the item is
        // stored as the rowid. Inserting a second item with an id that already exists conflicts
        // and is not stored. The decimal(10,5) columns get NUMERIC affinity in SQLite.
        String sql = "CREATE TABLE IF NOT EXISTS selfServiceOrderItem(" +
                "id INTEGER PRIMARY KEY," +                    // id
                "orderNo TEXT," +                              // orderNo
                "productUid INTEGER," +                        // productUid
                "productName TEXT," +                          // productName
                "productQuantity decimal(10,5)," +             // productQuantity
                "comment TEXT," +                              // comment
                "unit VARCHAR(32)," +                          // unit
                "packageNo INTEGER," +                         // packageNo
                "packageUid INTEGER," +                        // packageUid
                "packageCount decimal(10,5)," +                // packageCount
                "packageGroupUid INTEGER," +                   // packageGroupUid
                "discountTypes TEXT," +                        // discountTypes
                "discountPrice decimal(10,5)," +               // discountPrice
                "extData TEXT" +                              // extData
                ");";
        database.execSQL(sql);
        // The index on orderNo lets a where clause on orderNo in queryItems avoid a full table
        // scan. IF NOT EXISTS makes repeated createTable calls harmless.
        sql = "CREATE INDEX IF NOT EXISTS `orderNoIdx` ON `selfServiceOrderItem` (`orderNo`);";
        database.execSQL(sql);
        return true;
    }

    /**
     * 删除单条
     */
    public synchronized int deleteItem(SyncSelfServiceOrderItem syncSelfServiceOrderItem) {
        // Matches only on the item's id; no other field is compared. The return value is the
        // number of rows deleted, which is 0 when no row has that id.
        String whereClause = "id=?";
        // The id is turned into a string by concatenation because the where arguments must be
        // strings. An id of 42 becomes "42".
        String[] cArgs = {syncSelfServiceOrderItem.getId() + ""};

        return database.delete("selfServiceOrderItem", whereClause, cArgs);
    }

    public long insertItem(SyncSelfServiceOrderItem item) {
        ContentValues cv = new ContentValues();
        cv.put("id", item.getId());
        cv.put("orderNo", item.getOrderNo());
        cv.put("productUid", item.getProductUid());
        cv.put("productName", item.getProductName());
        // Decimal amounts are stored as strings from AmountUtils.formatDefault. queryItems reads
        // the same columns with getString and parses them, so the two formats must stay
        // compatible.
        cv.put("productQuantity", AmountUtils.formatDefault(item.getProductQuantity()));
        cv.put("comment", item.getComment());
        cv.put("unit", item.getUnit());
        cv.put("packageNo", item.getPackageNo());
        cv.put("packageUid", item.getPackageUid());
        cv.put("packageCount", AmountUtils.formatDefault(item.getPackageCount()));
        cv.put("packageGroupUid", item.getPackageGroupUid());
        cv.put("discountTypes", item.getDiscountTypes());
        cv.put("discountPrice", AmountUtils.formatDefault(item.getDiscountPrice()));
        cv.put("extData", item.getExtData());

        // Returns the rowid of the new row. Because id is INTEGER PRIMARY KEY, that rowid equals
        // the item's id when the insert succeeds.
        return database.insert("selfServiceOrderItem", null, cv);
    }

    public ArrayList<SyncSelfServiceOrderItem> queryItems(String where, String[] cArgs) {
        ArrayList<SyncSelfServiceOrderItem> syncSelfServiceOrderItems = new ArrayList<>();

        Cursor cursor = database.query("selfServiceOrderItem", // 数据库表的名称
                null, // 要查询的列
                where, // 查询条件
                cArgs, // 查询参数
                null, // group by
                null, null); // 排序

        // A null cursor or an empty result yields an empty list.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes 0 to 13 follow the column order in createTable. Adding a column
                    // anywhere except at the end would misalign every read after it.
                    int id = cursor.getInt(0);
                    String orderNo = cursor.getString(1);
                    long productUid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    // The text written by insertItem is parsed back into BigDecimal with
                    // AmountUtils.parseDecimalOrZero. The same applies to packageCount and
                    // discountPrice below.
                    BigDecimal productQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    String comment = cursor.getString(5);
                    String unit = cursor.getString(6);
                    long packageNo = cursor.getLong(7);
                    long packageUid = cursor.getLong(8);
                    BigDecimal packageCount = AmountUtils.parseDecimalOrZero(cursor.getString(9));
                    long packageGroupUid = cursor.getLong(10);
                    String discountTypes = cursor.getString(11);
                    BigDecimal discountPrice = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    String extData = cursor.getString(13);

                    SyncSelfServiceOrderItem syncSelfServiceOrderItem = new SyncSelfServiceOrderItem();
                    syncSelfServiceOrderItem.setId(id);
                    syncSelfServiceOrderItem.setOrderNo(orderNo);
                    syncSelfServiceOrderItem.setProductUid(productUid);
                    syncSelfServiceOrderItem.setProductName(productName);
                    syncSelfServiceOrderItem.setProductQuantity(productQuantity);
                    syncSelfServiceOrderItem.setComment(comment);
                    syncSelfServiceOrderItem.setUnit(unit);
                    syncSelfServiceOrderItem.setPackageNo(packageNo);
                    syncSelfServiceOrderItem.setPackageUid(packageUid);
                    syncSelfServiceOrderItem.setPackageCount(packageCount);
                    syncSelfServiceOrderItem.setPackageGroupUid(packageGroupUid);
                    syncSelfServiceOrderItem.setDiscountTypes(discountTypes);
                    syncSelfServiceOrderItem.setDiscountPrice(discountPrice);
                    syncSelfServiceOrderItem.setExtData(extData);

                    syncSelfServiceOrderItems.add(syncSelfServiceOrderItem);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return syncSelfServiceOrderItems;
    }

}
