/*
 * Reads stock-taking batch rows from a table keyed by plan, participant, product and batch number,
 * and turns them into sync entities. The class fills the tableName and db fields it inherits from
 * BaseTable, and createTable uses both to build the table. queryItems walks a cursor over the
 * matching rows and hands each position to fromCursor. fromCursor maps columns by fixed index,
 * keeping nullable columns as null rather than zero.
 */
package app.db;

import android.database.Cursor;

import androidx.annotation.NonNull;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;

import java.util.ArrayList;

public class StockTakingPlanBatchStockDao extends BaseTable {
    private static StockTakingPlanBatchStockDao instance;

    /**
     * Synchronized, so two threads calling it at the same time cannot each create an instance.
     */
    public synchronized static StockTakingPlanBatchStockDao getInstance() {
        if (instance == null) {
            instance = new StockTakingPlanBatchStockDao();
        }

        return instance;
    }

    private StockTakingPlanBatchStockDao() {
        super();
        // tableName must be set here because createTable and queryItems both build their SQL from
        // it.
        tableName = "StockTakingPlanProductBatchStockItem";
        db = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // Index 0 (id) and 1 (userId) are not read by fromCursor, and neither is updatedDatetime
        // at 15. Every other column is read by its position in this list.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INTEGER," +
                "`stockTakingPlanUid` BIGINT(19) NOT NULL," +
                "`participantUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productBatchNo` varchar(32) NOT NULL," +
                "`baseUnitStock` decimal(11,3) NOT NULL," +
                "`takingStock` decimal(11,3) DEFAULT NULL," +
                "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," +
                "`submitTime` DATETIME DEFAULT NULL," +
                "`adjustType` INT(10) DEFAULT NULL," +
                "`oldStock` decimal(11,3) DEFAULT NULL," +
                "`newStock` decimal(11,3) DEFAULT NULL," +
                "`preNewStock` decimal(11,3) DEFAULT NULL," +
                "`updatedDatetime` CHAR(19) DEFAULT NULL," +
                "UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo));");
        return true;
    }

    @NonNull
    public SyncStockTakingPlanProductBatchStockItem fromCursor(Cursor cursor) {
        SyncStockTakingPlanProductBatchStockItem bsItem = new SyncStockTakingPlanProductBatchStockItem();
        bsItem.setStockTakingPlanUid(cursor.getLong(2));
        bsItem.setParticipantUid(cursor.getLong(3));
        bsItem.setProductUid(cursor.getLong(4));
        bsItem.setProductBatchNo(cursor.getString(5));
        // baseUnitStock is NOT NULL in the schema, so it is parsed without an isNull check.
        bsItem.setBaseUnitStock(AmountUtils.parseDecimalOrZero(cursor.getString(6)));
        // Each nullable column is checked with isNull first, so a NULL stays null instead of
        // becoming a parsed or zero number.
        bsItem.setTakingStock(cursor.isNull(7) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(7)));
        bsItem.setTakingStockUnitUid(cursor.isNull(8) ? null : cursor.getLong(8));
        bsItem.setSubmitTime(cursor.isNull(9) ? null : DateUtil.parseDateTime(cursor.getString(9)));
        bsItem.setAdjustType(cursor.isNull(10) ? null : cursor.getInt(10));
        bsItem.setOldStock(cursor.isNull(11) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(11)));
        // Without a stored new stock, the base unit stock is used
        bsItem.setNewStock(cursor.isNull(12) ? bsItem.getBaseUnitStock() : AmountUtils.parseDecimalOrZero(cursor.getString(12)));
        // Unlike newStock, a NULL preNewStock stays null and is not filled from baseUnitStock.
        bsItem.setPreNewStock(cursor.isNull(13) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(13)));
        return bsItem;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryItems(String sel, String[] selArgs) {
        ArrayList<SyncStockTakingPlanProductBatchStockItem> items = new ArrayList<>();
        // No limit is passed, so every row matching sel is returned. Null sel and selArgs select
        // the whole table.
        Cursor cursor = db.query(tableName, null, sel, selArgs, null, null, null);
        if (cursor != null) {
            // An empty result makes moveToFirst return false, and the list stays empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingPlanProductBatchStockItem bsItem = fromCursor(cursor);
                    items.add(bsItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return items;
    }
}
