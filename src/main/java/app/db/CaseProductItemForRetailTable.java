/*
 * Stores rules that link a case (outer) product to its inner item product, with the number of
 * items one case holds. It answers stock-balancing questions by joining these rules with the
 * product table. Every method that returns rules decodes through readItems, which reads columns by
 * position and picks up an optional stock column by name that only the joined queries supply. The
 * negative-stock checks and the convertible and restorable lists compare both products' stock
 * against the per-case quantity. The db handle is assigned in createTable.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.util.AmountUtils;

public class CaseProductItemForRetailTable extends BaseTable {
    private final static String TABLE_NAME = "caseProductItemForRetail";

    private static CaseProductItemForRetailTable instance;

    /**
     * Sets the inherited tableName so BaseTable helpers act on this table.
     */
    private CaseProductItemForRetailTable() {
        this.tableName = TABLE_NAME;
    }

    public static synchronized CaseProductItemForRetailTable getInstance() {
        if (instance == null) {
            instance = new CaseProductItemForRetailTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // uid is UNIQUE, so there is one row per rule; caseItemProductQuantity is the number of
        // inner items in one case.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                //外箱商品
                + "caseProductUid INTEGER,"
                //外箱商品包装单位
                + "caseProductUnitUid INTEGER,"
                //外箱对应内包装商品
                + "caseItemProductUid INTEGER,"
                //外箱对应内包装商品包装单位
                + "caseItemProductUnitUid INTEGER,"
                //外箱对应内包装商品数量
                + "caseItemProductQuantity decimal(10,5),"
                + "UNIQUE(uid));");

        return true;
    }

    /**
     * The where clause passes straight through; null removes every rule.
     */
    public synchronized void delete(String searchKeywords, String[] values) {
        db.delete(TABLE_NAME, searchKeywords, values);
    }

    /**
     * Appends one item per row and closes the cursor; a null cursor leaves datas unchanged.
     * Columns 0–7 must follow the CREATE TABLE order, which holds for the table.* projections used
     * here.
     */
    private void readItems(List<SdkCaseProductItemForRetail> datas, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long caseProductUid = cursor.getLong(3);
                    long caseProductUnitUid = cursor.getLong(4);
                    long caseItemProductUid = cursor.getLong(5);
                    long caseItemProductUnitUid = cursor.getLong(6);
                    BigDecimal caseItemProductQuantity = new BigDecimal(cursor.getString(7));
                    // The stock column exists only when the query projects a product's stock;
                    // plain table queries get zero.
                    int stockIndex = cursor.getColumnIndex("stock");
                    BigDecimal stock = BigDecimal.ZERO;
                    if (stockIndex != -1) {
                        stock = AmountUtils.parseDecimalOrZero(cursor.getString(stockIndex));
                    }

                    SdkCaseProductItemForRetail item = new SdkCaseProductItemForRetail(id, userId, uid,
                            caseProductUid, caseProductUnitUid, caseItemProductUid, caseItemProductUnitUid,
                            caseItemProductQuantity, stock);

                    datas.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }

    public SdkCaseProductItemForRetail getByCaseProductUid(long caseProductUid) {
        List<SdkCaseProductItemForRetail> datas = new LinkedList<>();

        // The inner join drops rules whose item product has no product row; the stock attached is
        // the item product's.
        String tableName = TABLE_NAME + " INNER JOIN product p ON p.uid = " + TABLE_NAME + ".caseItemProductUid";
        Cursor cursor = db.query(tableName, new String[]{TABLE_NAME + ".*,p.stock"}, TABLE_NAME + ".caseProductUid=?",
                new String[]{"" + caseProductUid}, null, null, null);

        readItems(datas, cursor);

        // Only the first matching rule is returned, or null when no rule matches.
        if (datas.size() > 0) {
            return datas.get(0);
        }

        return null;
    }

    public List<SdkCaseProductItemForRetail> getByCaseItemProduct(SdkProduct caseItemProduct) {
        return findItems("caseItemProductUid=?", new String[]{"" + caseItemProduct.getUid()});
    }

    /**
     * 判断是否有负库存的外包装商品
     */
    public boolean hasNegativeCaseProductStock() {
        // Counts every joined row whose case product has stock below zero, with no row limit,
        // unlike hasNegativeCaseItemStock.
        String tableName = TABLE_NAME + " INNER JOIN product p1 ON p1.uid = " + TABLE_NAME + ".caseProductUid ";
        Cursor cursor = db.query(tableName, new String[]{"p1.name"}, "p1.stock <0",
                null, null, null, null);
        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    /**
     * 查询可以转化的拆零规则
     */
    public List<SdkCaseProductItemForRetail> listConvertibleCaseItems() {
        List<SdkCaseProductItemForRetail> datas = new LinkedList<>();

        // p1 is the case product and p2 the item product. A rule qualifies when the case stock is
        // negative, the item stock is positive, and the items cover the shortfall. Example: case
        // stock -2 and 12 per case give 24; item stock 30 qualifies, item stock 20 does not. The
        // returned stock is the case product's.
        String tableName = TABLE_NAME + " INNER JOIN product p1 ON p1.uid = " + TABLE_NAME + ".caseProductUid"
                + " INNER JOIN product p2 ON p2.uid = " + TABLE_NAME + ".caseItemProductUid";
        Cursor cursor = db.query(tableName, new String[]{TABLE_NAME + ".*,p1.stock"},
                "p1.stock <0 AND p2.stock> 0 AND ABS(p1.stock*" + TABLE_NAME + ".caseItemProductQuantity)<=p2.stock",
                new String[]{}, null, null, null);

        readItems(datas, cursor);

        return datas;
    }

    /**
     * 判断是否有负库存的内包装商品
     */
    public boolean hasNegativeCaseItemStock() {
        String tableName = TABLE_NAME + " INNER JOIN product p1 ON p1.uid = " + TABLE_NAME + ".caseItemProductUid ";
        // Limit "1" is enough because only existence matters.
        Cursor cursor = db.query(tableName, new String[]{"p1.name"}, "p1.stock <0",
                null, null, null, null, "1");

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    /**
     * 查询可以恢复库存的拆零规则
     */
    public List<SdkCaseProductItemForRetail> listRestorableCaseItems() {
        List<SdkCaseProductItemForRetail> datas = new LinkedList<>();

        // Here p1 is the item product and p2 the case product, the reverse of
        // listConvertibleCaseItems. A rule qualifies when the item stock is negative, the case
        // stock is positive, and the cases hold enough items. Example: item stock -5, case stock 1
        // and 12 per case give 12 >= 5, so it qualifies. The returned stock is the item product's.
        String tableName = TABLE_NAME + " INNER JOIN product p1 ON p1.uid = " + TABLE_NAME + ".caseItemProductUid"
                + " INNER JOIN product p2 ON p2.uid = " + TABLE_NAME + ".caseProductUid";
        Cursor cursor = db.query(tableName, new String[]{TABLE_NAME + ".*,p1.stock"},
                "p1.stock <0 AND p2.stock> 0 AND p2.stock*" + TABLE_NAME + ".caseItemProductQuantity>=ABS(p1.stock)",
                new String[]{}, null, null, null);

        readItems(datas, cursor);

        return datas;
    }

    public boolean hasCaseProductOfType5(SdkProduct caseItemProduct) {
        List<SdkCaseProductItemForRetail> caseProductItems = getByCaseItemProduct(caseItemProduct);

        // Returns true as soon as one case product containing this item has attribute9 equal to
        // "5"; rules whose case product is not found are skipped.
        for (SdkCaseProductItemForRetail item : caseProductItems) {
            long caseProductUid = item.getCaseProductUid();
            SdkProduct caseProduct = ProductDao.getInstance().findByUidJoined(caseProductUid);

            if (caseProduct != null) {
                if ("5".equals(caseProduct.getAttribute9())) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<SdkCaseProductItemForRetail> queryItems(String searchKeywords, String[] values, String limit) {
        List<SdkCaseProductItemForRetail> result = new LinkedList<>();

        // There is no join here, so stock is zero in every result; limit caps the row count, and
        // null means no cap.
        Cursor cursor = db.query(TABLE_NAME, null, searchKeywords, values, null, null, null, limit);
        readItems(result, cursor);

        return result;
    }

    public List<SdkCaseProductItemForRetail> findItems(String searchKeywords, String[] values) {
        return queryItems(searchKeywords, values, null);
    }
}
