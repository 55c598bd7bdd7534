/*
 * Keeps the gift items of recharge rules in the chargeRuleGiftItem table and reads them back as
 * SyncChargeRuleGiftItem objects. DatabaseHelper.open() gets the one shared instance and calls its
 * createTable, which also picks up the current connection. query then turns each row into an item
 * through the getInt, getLong and getDecimal readers, which keep SQL NULL as null.
 */
package app.db;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The gift items of the recharge rules (chargeRuleGiftItem), filled by the sync.
 */
public class ChargeRuleGiftItemDao {

    private static ChargeRuleGiftItemDao instance;

    /**
     * Taken when the instance is built, so it is null if that happens before
     * DatabaseHelper.open(). createTable replaces it.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private ChargeRuleGiftItemDao() {

    }

    /**
     * synchronized, so two threads making the first call at the same time still build only one
     * instance.
     */
    public static synchronized ChargeRuleGiftItemDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleGiftItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Read again here because open() runs createTable after each open, so query uses the
        // connection that is currently open.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows only one row per uid, so a second row with the same uid breaks the
        // constraint.
        database.execSQL("CREATE TABLE IF NOT EXISTS chargeRuleGiftItem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "chargeRuleUid INTEGER," +
                "giftAmount DECIMAL(10,5)," +
                "giftPoint DECIMAL(10,5)," +
                "giftCouponUid INTEGER," +
                "giftType INTEGER," +
                "rewardType INTEGER," +
                "rewardCycle INTEGER," +
                "rewardTimes INTEGER," +
                "giftShoppingCardRuleUid INTEGER," +
                "giftPassProductUid INTEGER," +
                "giftAmountRate DECIMAL(10,5)," +
                "giftPointRate DECIMAL(10,5)," +
                "UNIQUE(uid));");
        // Serves lookups of one rule's items, such as selection "chargeRuleUid=?" with {"42"}.
        database.execSQL("CREATE INDEX IF NOT EXISTS `chargeRuleGiftItemRuleUidIdx` ON `chargeRuleGiftItem` (`chargeRuleUid`);");
        return true;
    }

    /**
     * selection is a WHERE clause without the keyword, and its ? marks are filled from
     * selectionArgs. A null selection returns every row, and no match returns an empty list.
     */
    public List<SyncChargeRuleGiftItem> query(String selection, String[] selectionArgs) {
        List<SyncChargeRuleGiftItem> items = new ArrayList<>();
        Cursor cursor = database.query("chargeRuleGiftItem", null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            SyncChargeRuleGiftItem item = new SyncChargeRuleGiftItem();
            // Columns are found by name, so the column order of the CREATE TABLE does not matter
            // to this mapping.
            item.setUserId(getInt(cursor, "userId"));
            item.setUid(getLong(cursor, "uid"));
            item.setChargeRuleUid(getLong(cursor, "chargeRuleUid"));
            item.setGiftAmount(getDecimal(cursor, "giftAmount"));
            item.setGiftPoint(getDecimal(cursor, "giftPoint"));
            item.setGiftCouponUid(getLong(cursor, "giftCouponUid"));
            item.setGiftType(getInt(cursor, "giftType"));
            item.setRewardType(getInt(cursor, "rewardType"));
            item.setRewardCycle(getInt(cursor, "rewardCycle"));
            item.setRewardTimes(getInt(cursor, "rewardTimes"));
            item.setGiftShoppingCardRuleUid(getLong(cursor, "giftShoppingCardRuleUid"));
            item.setGiftPassProductUid(getLong(cursor, "giftPassProductUid"));
            item.setGiftAmountRate(getDecimal(cursor, "giftAmountRate"));
            item.setGiftPointRate(getDecimal(cursor, "giftPointRate"));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    private static Integer getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // SQL NULL stays null instead of becoming 0, which cursor.getInt alone would return.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    private static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static BigDecimal getDecimal(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Read as text so the stored digits reach BigDecimal as they are: a stored 12.5 gives
        // "12.5" and BigDecimal 12.5, not a binary double.
        return cursor.isNull(index) ? null : new BigDecimal(cursor.getString(index));
    }
}
