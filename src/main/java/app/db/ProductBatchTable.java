/*
 * Stores product stock batches in productBatch and reads them back, ordered by a setting, either
 * as SyncProductBatch or wrapped as SdkProductBatch. Both query methods share orderClause and
 * readBatch, so any change to the column order in createTable must be matched in readBatch.
 * adjustStock raises or lowers currentStock for several batches in one transaction. The table name
 * and database handle are fields inherited from BaseTable and are set in the constructor.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import config.AppSettings;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductBatchTable extends BaseTable {

    private static ProductBatchTable instance;

    private ProductBatchTable() {
        // tableName must be set before createTable or any query, since every SQL string here is
        // built from it.
        tableName = "productBatch";
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductBatchTable getInstance() {
        if (instance == null) {
            instance = new ProductBatchTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`userId` INT(10),"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`melveRelItemId` INT(10) NULL DEFAULT '0',"
                + "`supplierUid` BIGINT(19) NULL DEFAULT NULL,"
                + "`stock` DECIMAL(10,3),"
                + "`batchNo` VARCHAR(32) NOT NULL,"
                + "`productionDate` CHAR(19) NULL DEFAULT NULL,"
                + "`expiryDate` CHAR(19) NULL DEFAULT NULL,"
                + "`remarks` TEXT NULL DEFAULT NULL,"
                + "`datetime` CHAR(19) NOT NULL,"
                + "`currentStock` DECIMAL(10,3) NULL DEFAULT NULL,"
                + "`addType` INT(2) NOT NULL DEFAULT '1',"
                + "`enabled` INT(2) NOT NULL DEFAULT '1',"
                + "`defectiveQuantity` DECIMAL(10,3) NULL DEFAULT NULL,"
                + "UNIQUE(uid));";

        db.execSQL(sql);


        // The first index serves lookups by product and enabled flag; the second adds batchNo for
        // lookups of one batch of a product.
        sql = "CREATE INDEX IF NOT EXISTS `productBatchIdx` ON `" + tableName + "` (`productUid`, `enabled`);";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS `productBatch2Idx` ON `" + tableName + "` (`productUid`, `enabled`, `batchNo`);";
        db.execSQL(sql);

        return true;
    }

    public List<SyncProductBatch> queryBatches(String clause, String[] values) {
        List<SyncProductBatch> batches = new ArrayList<>();
        String orderBy = orderClause();
        // A null column list selects all columns in table order, which readBatch relies on; a null
        // clause returns every row.
        Cursor cursor = db.query(tableName, null, clause, values, null, null, orderBy);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncProductBatch batch = readBatch(cursor);
                    batches.add(batch);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return batches;
    }

    public List<SdkProductBatch> querySdkBatches(String clause, String[] values) {
        List<SdkProductBatch> batches = new ArrayList<>();
        String orderBy = orderClause();
        Cursor cursor = db.query(tableName, null, clause, values, null, null, orderBy);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncProductBatch b = readBatch(cursor);
                    // Each batch is wrapped with BigDecimal.ZERO as the second constructor
                    // argument.
                    batches.add(new SdkProductBatch(b, BigDecimal.ZERO));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return batches;
    }

    /**
     * Reads by fixed position: index 0 is id and is skipped, and 1 to 15 follow the column order
     * in createTable. Date columns are parsed only when non-empty and otherwise stay null. The
     * three quantity columns go through AmountUtils.parseDecimalOrZero.
     */
    private static SyncProductBatch readBatch(Cursor cursor) {
        long uid = cursor.getLong(1);
        int userId = cursor.getInt(2);
        long productUid = cursor.getLong(3);
        int melveRelItemUid = cursor.getInt(4);
        long supplierUid = cursor.getLong(5);
        BigDecimal stock = AmountUtils.parseDecimalOrZero(cursor.getString(6));
        String batchNo = cursor.getString(7);
        String productionDate = cursor.getString(8);
        String expiryDate = cursor.getString(9);
        String remarks = cursor.getString(10);
        String datetime = cursor.getString(11);
        BigDecimal currentStock = AmountUtils.parseDecimalOrZero(cursor.getString(12));
        int addType = cursor.getInt(13);
        int enabled = cursor.getInt(14);
        BigDecimal defectiveQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(15));

        SyncProductBatch batch = new SyncProductBatch();
        batch.setUid(uid);
        batch.setUserId(userId);
        batch.setProductUid(productUid);
        batch.setMelveRelItemId(melveRelItemUid);
        batch.setSupplierUid(supplierUid);
        batch.setStock(stock);
        batch.setBatchNo(batchNo);
        batch.setProductionDate(StringUtil2.isEmpty(productionDate) ? null : DateUtil.parseDateTime(productionDate));
        batch.setExpiryDate(StringUtil2.isEmpty(expiryDate) ? null : DateUtil.parseDateTime(expiryDate));
        batch.setRemarks(remarks);
        batch.setDatetime(StringUtil2.isEmpty(datetime) ? null : DateUtil.parseDateTime(datetime));
        batch.setCurrentStock(currentStock);
        batch.setAddType(addType);
        batch.setEnabled(enabled);
        batch.setDefectiveQuantity(defectiveQuantity);

        return batch;
    }

    public void adjustStock(List<SdkProductBatch> productBatches, boolean substract) {
        // A null or empty list does nothing and opens no transaction.
        if (ListUtil.isNotEmpty(productBatches)) {
            try {
                // All updates share one transaction. setTransactionSuccessful is reached only if
                // the whole loop finishes, so an exception on any batch makes endTransaction roll
                // back every update in the list.
                db.beginTransaction();

                for (SdkProductBatch sdkProductBatch : productBatches) {
                    ContentValues cv = new ContentValues();
                    // The new stock comes from the stored row, read inside the transaction, not from
                    // the in-memory batch. Example: 10 stored minus qty 3 stores 7.
                    BigDecimal newStock = sdkProductBatch.getProductBatch().getCurrentStock();
                    Cursor cursor = db.query(tableName, new String[]{"currentStock"}, "uid=?",
                            new String[]{"" + sdkProductBatch.getProductBatch().getUid()}, null, null, null);
                    // If no stored row has this uid, newStock keeps the in-memory current stock as
                    // its base.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            newStock = AmountUtils.parseDecimalOrZero(cursor.getString(0));
                        }
                        cursor.close();
                    }
                    // substract true removes qty and false adds it; for example stored 7 with qty
                    // 3 and substract false stores 10.
                    if (substract) {
                        newStock = newStock.subtract(sdkProductBatch.getQty());
                    } else {
                        newStock = newStock.add(sdkProductBatch.getQty());
                    }

                    // The result is written as text from AmountUtils.formatDefault to the row with
                    // the same uid.
                    cv.put("currentStock", AmountUtils.formatDefault(newStock));
                    db.update(tableName, cv, "uid=?", new String[]{"" + sdkProductBatch.getProductBatch().getUid()});
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Maps AppSettings.kitchenModeIndex to an ORDER BY: 0 gives insertion order by id, 1 earliest
     * expiryDate first, 2 earliest productionDate first, 3 oldest datetime first. Any other value
     * returns null, so the query has no ORDER BY and the database picks the row order. Example:
     * index 2 yields "productionDate ASC".
     */
    private String orderClause() {
        String orderBy;
        switch (AppSettings.kitchenModeIndex) {
            case 0:
                orderBy = "id ASC";
                break;
            case 1:
                orderBy = "expiryDate ASC";
                break;
            case 2:
                orderBy = "productionDate ASC";
                break;
            case 3:
                orderBy = "datetime ASC";
                break;
            default:
                orderBy = null;
                break;
        }
        return orderBy;
    }


}
