/*
 * Stores and reads per-product settings rows in the cate table as SyncCate objects through one
 * lazily created instance. createTable must run first because it is what assigns db; insertCate
 * then writes one row from a SyncCate, and all reads go through queryCatesOrdered, with queryCates
 * and query passing a null order. estimateStock is written as text formatted by AmountUtils and
 * parsed back on read, while the other columns map one to one onto SyncCate fields.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCate;

import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;

public class CateDao extends BaseTable {
    /**
     * Table name used by createTable, insertCate and queryCatesOrdered; the constructor also
     * copies it into the inherited tableName.
     */
    private static final String TB = "cate";
    private static CateDao instance;

    private CateDao() {
        tableName = TB;
    }

    /**
     * Lazy singleton, synchronized on the class so concurrent first calls build only one instance;
     * that instance has no db until createTable runs.
     */
    public synchronized static CateDao getInstance() {
        if (instance == null) {
            instance = new CateDao();
        }
        return instance;
    }

    /**
     * Assigns db from DatabaseHelper, so the other methods here only work after this has run.
     * UNIQUE(productUid) rejects a second row for the same product, and insertCate never replaces
     * an existing row.
     */
    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + TB + " (" +
                ("id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "userId INT(10)," +
                        "productUid INTEGER," +
                        "canSelfHelp INT(2)," +
                        "printerUids VARCHAR(200)," +
                        "isWeighing INTEGER," +
                        "sellState INT," +
                        "labelPrinterUids VARCHAR(200)," +
                        "isAllowUpdateSaleQuantity INT," +
                        "isCounting INTEGER," +
                        "printerSetting VARCHAR," +
                        "estimateStock DECIMAL(10,5)," +
                        "cateringProductAttr INTEGER DEFAULT 0," +
                        "UNIQUE(productUid)" +
                        ");");
        db.execSQL(sql);
        // IF NOT EXISTS on both statements lets createTable run again without error.
        db.execSQL("CREATE INDEX IF NOT EXISTS `cateProductUidIdx` ON `" + TB + "` (`productUid`);");
        return true;
    }

    // insert
    public synchronized void insertCate(SyncCate cate) {
        // Synchronized on the instance, so concurrent inserts through this DAO run one at a time;
        // the read methods are not synchronized.
        ContentValues values = new ContentValues();
        values.put("userId", cate.getUserId());
        values.put("productUid", cate.getProductUid());
        values.put("canSelfHelp", cate.getCanSelfHelp());
        values.put("printerUids", cate.getPrinterUids());
        values.put("isWeighing", cate.getIsWeighing());
        values.put("sellState", cate.getSellState());
        values.put("labelPrinterUids", cate.getLabelPrinterUids());
        values.put("isAllowUpdateSaleQuantity", cate.getIsAllowUpdateSaleQuantity());
        values.put("isCounting", cate.getIsCounting());
        values.put("printerSetting", cate.getPrinterSetting());
        // queryCatesOrdered reads this column back with AmountUtils.parseDecimalOrZero.
        values.put("estimateStock", AmountUtils.formatDefault(cate.getEstimateStock()));
        // Putting null here stores SQL NULL rather than the column's DEFAULT 0, which applies only
        // when the column is left out of the insert; the reader then returns null for it.
        values.put("cateringProductAttr", cate.getCateringProductAttr());
        db.insert(TB, null, values);
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders, values fills them in order, and
     * orderby is an ORDER BY clause or null for no ordering. Returns an empty list, never null,
     * when nothing matches or the cursor is null.
     */
    public ArrayList<SyncCate> queryCatesOrdered(String searchKeywords, String[] values, String orderby) {
        ArrayList<SyncCate> cates = new ArrayList<SyncCate>();
        Logger2.info("GGG database = " + db + ", tbname = " + TB + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // A null projection returns every column in table order, which the fixed indices below
        // rely on: 0 is id and is skipped, and 1 to 10 run from userId to printerSetting, so
        // reordering columns in createTable would shift them.
        Cursor results = db.query(TB, null, searchKeywords, values, null, null, null, orderby);
        if (results != null) {
            if (results.moveToFirst()) {

                while (!results.isAfterLast()) {
                    int userId = results.getInt(1);
                    long productUid = results.getLong(2);
                    int canSelfHelp = results.getInt(3);
                    String printerUid = results.getString(4);
                    int isWeighing = results.getInt(5);
                    int sellState = results.getInt(6);
                    String labelPrinterUid = results.getString(7);
                    int isAllowUpdateSaleQuantity = results.getInt(8);
                    int isCounting = results.getInt(9);
                    String printerSetting = results.getString(10);
                    // estimateStock and cateringProductAttr are looked up by name instead; if the
                    // table has no such column, getColumnIndex returns -1 and the field is left
                    // null.
                    int estimateStockIndex = results.getColumnIndex("estimateStock");
                    BigDecimal estimateStock = estimateStockIndex > -1 ? AmountUtils.parseDecimalOrZero(results.getString(estimateStockIndex)) : null;
                    int cateringProductAttrIndex = results.getColumnIndex("cateringProductAttr");
                    Integer cateringProductAttr = null;
                    // The isNull check keeps a stored NULL as null instead of reading it as a
                    // number.
                    if (cateringProductAttrIndex > -1 && !results.isNull(cateringProductAttrIndex)) {
                        cateringProductAttr = results.getInt(cateringProductAttrIndex);
                    }

                    SyncCate syncCate = new SyncCate();
                    syncCate.setUserId(userId);
                    syncCate.setProductUid(productUid);
                    syncCate.setCanSelfHelp(canSelfHelp);
                    syncCate.setPrinterUids(printerUid);
                    syncCate.setIsWeighing(isWeighing);
                    syncCate.setSellState(sellState);
                    syncCate.setLabelPrinterUids(labelPrinterUid);
                    syncCate.setIsAllowUpdateSaleQuantity(isAllowUpdateSaleQuantity);
                    syncCate.setIsCounting(isCounting);
                    syncCate.setPrinterSetting(printerSetting);
                    syncCate.setEstimateStock(estimateStock);
                    syncCate.setCateringProductAttr(cateringProductAttr);

                    cates.add(syncCate);
                    results.moveToNext();
                }
            }
            // Closed only when non-null, after the whole list has been built.
            results.close();
        }
        return cates;
    }

    /**
     * Same query with no ordering; query below is a second name for this call.
     */
    public ArrayList<SyncCate> queryCates(String searchKeywords, String[] values) {
        return queryCatesOrdered(searchKeywords, values, null);
    }

    public ArrayList<SyncCate> query(String searchKeywords, String[] values) {
        return queryCates(searchKeywords, values);
    }
}
