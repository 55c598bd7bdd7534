/*
 * Keeps product stock batches in the productBatch table and reads them back as SyncProductBatch or
 * SdkProductBatch objects. Both query methods share readBatch for the column mapping and
 * orderClause for sorting, which follows AppSettings.productBatchSortType at the time of each
 * call. updateCurrentStock writes new stock values for several batches in one transaction. It
 * computes them from the stock held in the objects passed in.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import config.AppSettings;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductBatchDao extends BaseTable {

    private static ProductBatchDao instance;

    public static synchronized ProductBatchDao getInstance() {
        if (instance == null) {
            instance = new ProductBatchDao();
        }

        return instance;
    }

    private ProductBatchDao() {
        this.tableName = "productBatch";
        database = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid is UNIQUE, so it names one batch, and updateCurrentStock updates rows by it. The
        // column order must match the positions read in readBatch.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName
                + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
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
                + "UNIQUE(uid)"
                + ");";
        database.execSQL(sql);
        // Both indexes start with productUid and enabled, and the second one adds batchNo.
        database.execSQL("CREATE INDEX IF NOT EXISTS `productBatchIdx` ON `productBatch` (`productUid`, `enabled`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productBatch2Idx` ON `productBatch` (`productUid`, `enabled`, `batchNo`);");
        return true;
    }

    /**
     * Reads by position starting at 1, so id is skipped. Stock, current stock and defective
     * quantity are read as text and become zero through parseDecimalOrZero. Empty date strings
     * become null instead of being parsed.
     */
    private static SyncProductBatch readBatch(Cursor cursor) {
        long uid = cursor.getLong(1);
        int userId = cursor.getInt(2);
        long productUid = cursor.getLong(3);
        int melveRelId = cursor.getInt(4);
        long supplierUid = cursor.getLong(5);
        String stockDb = cursor.getString(6);
        String batchNo = cursor.getString(7);
        String productionDate = cursor.getString(8);
        String expiryDate = cursor.getString(9);
        String remarks = cursor.getString(10);
        String datetime = cursor.getString(11);
        String currentStockDb = cursor.getString(12);
        int addType = cursor.getInt(13);
        int enabled = cursor.getInt(14);
        String defectiveQuantityDb = cursor.getString(15);

        SyncProductBatch batch = new SyncProductBatch();
        batch.setUid(uid);
        batch.setUserId(userId);
        batch.setProductUid(productUid);
        batch.setMelveRelItemId(melveRelId);
        batch.setSupplierUid(supplierUid);
        batch.setStock(AmountUtils.parseDecimalOrZero(stockDb));
        batch.setBatchNo(batchNo);
        batch.setProductionDate(StringUtil2.isEmpty(productionDate) ? null : DateUtil.parseDateTime(productionDate));
        batch.setExpiryDate(StringUtil2.isEmpty(expiryDate) ? null : DateUtil.parseDateTime(expiryDate));
        batch.setRemarks(remarks);
        batch.setDatetime(StringUtil2.isEmpty(datetime) ? null : DateUtil.parseDateTime(datetime));
        batch.setCurrentStock(AmountUtils.parseDecimalOrZero(currentStockDb));
        batch.setAddType(addType);
        batch.setEnabled(enabled);
        batch.setDefectiveQuantity(AmountUtils.parseDecimalOrZero(defectiveQuantityDb));
        return batch;
    }

    public List<SyncProductBatch> queryProductBatches(String whereClause, String[] selectionArgs) {
        List<SyncProductBatch> batches = new ArrayList<>();
        String orderClause = orderClause();
        Cursor cursor = database.query(tableName, null, whereClause, selectionArgs, null, null, orderClause);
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

    public List<SdkProductBatch> querySdkProductBatches(String whereClause, String[] selectionArgs) {
        List<SdkProductBatch> batches = new ArrayList<>();
        String orderClause = orderClause();
        Cursor cursor = database.query(tableName, null, whereClause, selectionArgs, null, null, orderClause);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncProductBatch batch = readBatch(cursor);
                    // Each batch is wrapped with a quantity of zero.
                    SdkProductBatch sdkProductBatch = new SdkProductBatch(batch, BigDecimal.ZERO);
                    batches.add(sdkProductBatch);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return batches;
    }

    /**
     * Each new value is the batch's in-memory currentStock plus or minus its qty; for example,
     * 10.000 minus 2.5 gives 7.500. The row is not re-read first. All updates commit together, or
     * none do if an exception escapes. A null or empty list does nothing.
     */
    public void updateCurrentStock(List<SdkProductBatch> productBatches, boolean minus) {
        if (ListUtil.isNotEmpty(productBatches)) {
            try {
                database.beginTransaction();
                for (SdkProductBatch productBatch : productBatches) {
                    ContentValues cv = new ContentValues();
                    BigDecimal stock = productBatch.getProductBatch().getCurrentStock();
                    if (minus) {
                        cv.put("currentStock", AmountUtils.toPlainStringOrZero(stock.subtract(productBatch.getQty())));
                    } else {
                        cv.put("currentStock", AmountUtils.toPlainStringOrZero(stock.add(productBatch.getQty())));
                    }
                    database.update(tableName, cv, "uid=?", new String[]{"" + productBatch.getProductBatch().getUid()});
                }

                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Sort types 0 to 3 order by id, expiry date, production date or entry datetime, lowest value
     * first. Any other value returns null, and the query then has no ORDER BY.
     */
    private String orderClause() {
        String orderClause = null;
        switch (AppSettings.productBatchSortType) {
            case 0:
                orderClause = "id ASC";
                break;
            case 1:
                orderClause = "expiryDate ASC";
                break;
            case 2:
                orderClause = "productionDate ASC";
                break;
            case 3:
                orderClause = "datetime ASC";
                break;
        }
        return orderClause;
    }
}
