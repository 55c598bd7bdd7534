/*
 * Creates the stock-taking batch table and turns its rows into
 * SyncStockTakingPlanProductBatchStockItem objects. The table name and database handle live in
 * fields inherited from BaseTable. The constructor sets both before createTable or queryItems use
 * them. queryItems walks a cursor and calls cursorToItem for each row, and cursorToItem maps
 * columns by position.
 */
package app.db;

import android.database.Cursor;

import androidx.annotation.NonNull;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class StockTakingPlanProductBatchStockItemDao extends BaseTable {

    private static StockTakingPlanProductBatchStockItemDao instance;

    /**
     * tableName must be set before anything formats SQL or runs a query, because both createTable
     * and queryItems read it.
     */
    private StockTakingPlanProductBatchStockItemDao() {
        tableName = "StockTakingPlanProductBatchStockItem";
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized StockTakingPlanProductBatchStockItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingPlanProductBatchStockItemDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The table name is inserted through %s. The four-column UNIQUE key allows one row per
        // plan, participant, product and batch number.
        String sql = String.format(
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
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
                        "UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo));",
                tableName
        );
        database.execSQL(sql);
        return true;
    }

    @NonNull
    public SyncStockTakingPlanProductBatchStockItem cursorToItem(Cursor cursor) {
        long stockTakingPlanUid = cursor.getLong(2);
        long participantUid = cursor.getLong(3);
        long productUid = cursor.getLong(4);
        String productBatchNo = cursor.getString(5);
        BigDecimal baseUnitStock = AmountUtils.parseDecimalOrZero(cursor.getString(6));
        BigDecimal takingStock = cursor.isNull(7) ?
                null :
                AmountUtils.parseDecimalOrZero(cursor.getString(7));
        Long takingStockUnitUid = cursor.isNull(8) ?
                null :
                cursor.getLong(8);
        Date submitTime = cursor.isNull(9) ?
                null :
                DateUtil.parseDateTime(cursor.getString(9));
        Integer adjustType = cursor.isNull(10) ?
                null :
                cursor.getInt(10);
        BigDecimal oldStock = cursor.isNull(11) ?
                null :
                AmountUtils.parseDecimalOrZero(cursor.getString(11));
        // newStock alone falls back to baseUnitStock when it is NULL. For example, a row with
        // baseUnitStock 12.500 and no newStock yields newStock 12.500, while oldStock and
        // preNewStock stay null.
        BigDecimal newStock = cursor.isNull(12) ?
                baseUnitStock :
                AmountUtils.parseDecimalOrZero(cursor.getString(12));
        BigDecimal preNewStock = cursor.isNull(13) ?
                null :
                AmountUtils.parseDecimalOrZero(cursor.getString(13));
        SyncStockTakingPlanProductBatchStockItem item = new SyncStockTakingPlanProductBatchStockItem();
        item.setStockTakingPlanUid(stockTakingPlanUid);
        item.setParticipantUid(participantUid);
        item.setProductUid(productUid);
        item.setProductBatchNo(productBatchNo);
        item.setBaseUnitStock(baseUnitStock);
        item.setTakingStock(takingStock);
        item.setTakingStockUnitUid(takingStockUnitUid);
        item.setSubmitTime(submitTime);
        item.setAdjustType(adjustType);
        item.setOldStock(oldStock);
        item.setNewStock(newStock);
        item.setPreNewStock(preNewStock);
        return item;
    }

    /**
     * A null whereClause returns every row, in no set order. The cursor is closed after the loop,
     * and the method returns an empty list, not null, when nothing matches or the cursor is null.
     */
    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryItems(String whereClause, String[] whereArgs) {
        ArrayList<SyncStockTakingPlanProductBatchStockItem> items = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingPlanProductBatchStockItem item = cursorToItem(cursor);
                    items.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return items;
    }
}
