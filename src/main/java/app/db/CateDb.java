/*
 * Stores product category settings in the local "cate" table and reads them back as SyncCate
 * objects. CateDao creates the table, and the column order it builds must match the fixed
 * positions that queryWithLimit reads. Inserts are serialized on the singleton, while reads are
 * not. query and queryCates both pass through to queryWithLimit with no row limit.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;

public class CateDb extends BaseTable {
    private static CateDb instance;

    /**
     * Lazily builds the one shared instance; the method is synchronized so two threads cannot each
     * create one.
     */
    public static synchronized CateDb getInstance() {
        if (instance == null) {
            instance = new CateDb();
        }
        return instance;
    }

    /**
     * The constructor sets only the table name; this class assigns db in createTable, so
     * createTable must run before any insert or query.
     */
    private CateDb() {
        tableName = "cate";
    }

    @Override
    public boolean createTable() {
        // Reloads the shared database handle before delegating, so later inserts and queries here
        // use the same database the table was created in.
        db = DatabaseHelper.getDatabase();
        return CateDao.getInstance().createTable();
    }

    public synchronized void insertCate(SyncCate cate) {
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
        // The decimal stock is written through AmountUtils.formatDefault and is read back with
        // parseDecimalOrZero in queryWithLimit.
        values.put("estimateStock", AmountUtils.formatDefault(cate.getEstimateStock()));

        db.insert("cate", null, values);
    }

    /**
     * Selects every column (null projection) and maps each row by fixed position, skipping
     * position 0; a null limit means no LIMIT clause, which is how queryCates calls it.
     */
    public ArrayList<SyncCate> queryWithLimit(String searchKeywords, String[] values, String limit) {
        ArrayList<SyncCate> cates = new ArrayList<SyncCate>();
        Logger2.debug("GGG database = " + db + ", tbname = cate, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = db.query("cate", null, searchKeywords, values, null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    int canSelfHelp = cursor.getInt(3);
                    String printerUids = cursor.getString(4);
                    int isWeighing = cursor.getInt(5);
                    int sellState = cursor.getInt(6);
                    String labelPrinterUids = cursor.getString(7);
                    int isAllowUpdateSaleQuantity = cursor.getInt(8);
                    int isCounting = cursor.getInt(9);
                    String printerSetting = cursor.getString(10);
                    // getColumnIndex gives -1 when the table has no estimateStock column; only
                    // then is estimateStock left null, otherwise the text at position 11 is
                    // parsed, with 0 as the fallback.
                    int resultLen = cursor.getColumnIndex("estimateStock");
                    BigDecimal estimateStock = resultLen > 0 ? AmountUtils.parseDecimalOrZero(cursor.getString(11)) : null;

                    SyncCate cate = new SyncCate();
                    cate.setUserId(userId);
                    cate.setProductUid(productUid);
                    cate.setCanSelfHelp(canSelfHelp);
                    cate.setPrinterUids(printerUids);
                    cate.setIsWeighing(isWeighing);
                    cate.setSellState(sellState);
                    cate.setLabelPrinterUids(labelPrinterUids);
                    cate.setIsAllowUpdateSaleQuantity(isAllowUpdateSaleQuantity);
                    cate.setIsCounting(isCounting);
                    cate.setPrinterSetting(printerSetting);
                    cate.setEstimateStock(estimateStock);
                    cates.add(cate);

                    cursor.moveToNext();
                }
            }
            // The cursor is closed after the loop, also when no row matched, and the list is
            // returned empty rather than null.
            cursor.close();
        }
        return cates;
    }

    public ArrayList<SyncCate> queryCates(String searchKeywords, String[] values) {
        return queryWithLimit(searchKeywords, values, null);
    }

    public ArrayList<SyncCate> query(String searchKeywords, String[] values) {
        return queryCates(searchKeywords, values);
    }
}
