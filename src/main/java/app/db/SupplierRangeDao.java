/*
 * Maps the productsupplierrange table, which links a product uid to a supplier uid per source type
 * along with purchase prices, into SdkProductSupplierRange objects. The singleton sets the
 * inherited tableName in its constructor. createTable assigns the inherited db handle and creates
 * the table. queryProductSupplierRanges then reads rows through that handle by column position,
 * and query simply delegates to it.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProductSupplierRange;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品供应商范围表数据操作
 */
public class SupplierRangeDao extends BaseTable {
    private static SupplierRangeDao instance;

    public static synchronized SupplierRangeDao getInstance() {
        if (instance == null) {
            instance = new SupplierRangeDao();
        }
        return instance;
    }

    /**
     * Every SQL statement in this class builds on tableName, so it is fixed here before any call.
     */
    private SupplierRangeDao() {
        tableName = "productsupplierrange";
    }

    /**
     * 创建表
     */
    @Override
    public boolean createTable() {
        // This assigns the inherited db field, which queryProductSupplierRanges later queries.
        db = DatabaseHelper.getDatabase();

        // The unique key is the triple (productUid, supplierUid, sourceType). One product can
        // therefore have several suppliers, and the same pair can appear once per source type.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "supplierUid INTEGER,"
                + "sourceType INTEGER,"
                + "lastBuyPrice decimal(15,8),"
                + "buyPrice decimal(15,8),"
                + "isDefault INTEGER,"
                + "dateTime TEXT,"
                + "sysUpdateTime TEXT,"
                + "UNIQUE(productUid,supplierUid,sourceType));";
        db.execSQL(sql);

        return false;
    }

    /**
     * 按条件查询商品供应商范围
     *
     * @param condition 查询条件
     * @param args      条件参数
     * @return 查询结果列表
     */
    public List<SdkProductSupplierRange> queryProductSupplierRanges(String condition, String[] args) {
        List<SdkProductSupplierRange> sdkProductSupplierRanges = new LinkedList<>();

        // All columns come back in CREATE order. Position 0 (id) is never read, and userId through
        // sysUpdateTime are read at positions 1 to 9.
        Cursor cursor = db.query(tableName, null, condition, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long supplierUid = cursor.getLong(3);
                    int sourceType = cursor.getInt(4);
                    String lastBuyPriceStr = cursor.getString(5);
                    // A NULL or empty price string yields a null BigDecimal rather than zero, so
                    // callers can tell an unset price apart. For example, "" gives null, while
                    // "12.5" goes through AmountUtils.parseDecimalOrZero.
                    BigDecimal lastBuyPrice = !TextUtils.isEmpty(lastBuyPriceStr) ? AmountUtils.parseDecimalOrZero(lastBuyPriceStr) : null;
                    String buyPriceStr = cursor.getString(6);
                    BigDecimal buyPrice = !TextUtils.isEmpty(buyPriceStr) ? AmountUtils.parseDecimalOrZero(buyPriceStr) : null;
                    int isDefault = cursor.getInt(7);
                    String dateTime = cursor.getString(8);
                    String sysUpdateTime = cursor.getString(9);

                    SdkProductSupplierRange sdkProductSupplierRange = new SdkProductSupplierRange(userId, productUid, supplierUid, sourceType, lastBuyPrice,
                            buyPrice, isDefault, dateTime, sysUpdateTime);
                    // A LinkedList keeps rows in cursor order. With no match, the empty list is
                    // returned.
                    sdkProductSupplierRanges.add(sdkProductSupplierRange);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkProductSupplierRanges;
    }

    public List<SdkProductSupplierRange> query(String condition, String[] args) {
        return queryProductSupplierRanges(condition, args);
    }
}
