/*
 * Reads and updates product serial numbers in the productSn table through one lazily created
 * instance that holds a DatabaseHelper handle. querySns maps filtered rows to SyncProductSN
 * objects by column position, and updateState changes one serial's state. findValidSn looks up a
 * serial whose state fits the current selling session and whose product has serial numbers
 * enabled.
 */
package app.db;

import android.content.ContentValues;

import cn.garravan.valririo.sync.entity.SyncProductSN;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import app.config.RamStatic;
import app.selling.SellingManager;
import log.Logger2;

public class ProductSnDao {
    private static ProductSnDao instance;
    private SQLiteDatabase db;

    private ProductSnDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductSnDao getInstance() {
        if (instance == null) {
            instance = new ProductSnDao();
        }

        return instance;
    }


    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(SN) allows each serial once, so updates and lookups by sn hit at most one row;
        // the extra index on productUid serves lookups by product.
        String sql = "CREATE TABLE IF NOT EXISTS productSn (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "productUid BIGINT(19) NOT NULL," +
                "sn VARCHAR(32) NOT NULL," +
                "state SMALLINT(1) NOT NULL," +
                "createDateTime VARCHAR(32)," +
                "sysUpdateTime VARCHAR(32)," +
                "UNIQUE(SN)" +
                ");";

        db.execSQL(sql);
        db.execSQL("CREATE INDEX IF NOT EXISTS `productUidIndex` ON `productSn` (`productUid`)");
        return true;
    }

    public void updateState(String sn, int status) {
        ContentValues values = new ContentValues();
        values.put("state", status);
        // res is the number of rows changed, 0 when no row has that serial; it is only logged.
        int res = db.update("productSn", values, "sn=?", new String[]{sn});
        Logger2.debug("chl", "  editProductSnState res== ", res);
    }

    public ArrayList<SyncProductSN> querySns(String searchKeywords, String[] values) {
        ArrayList<SyncProductSN> productSnList = new ArrayList<SyncProductSN>();
        // All columns are selected, so index 0 is id and indexes 1 to 6 follow the order declared
        // in createTable.
        Cursor cursor = db.query("productSn", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Integer userId = cursor.getInt(1);
                    Long productUid = cursor.getLong(2);
                    String sn = cursor.getString(3);
                    Integer state = cursor.getInt(4);
                    String createDateTime = cursor.getString(5);
                    String sysUpdateTime = cursor.getString(6);
                    SyncProductSN productSn = new SyncProductSN();

                    productSn.setUserId(userId);
                    productSn.setProductUid(productUid);
                    productSn.setSn(sn);
                    productSn.setState(state);
                    productSn.setCreateDateTime(createDateTime);
                    productSn.setSysUpdateTime(sysUpdateTime);

                    productSnList.add(productSn);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return productSnList;
    }

    public SyncProductSN findValidSn(String sn) {
        SellingManager sellingData = RamStatic.session;
        // The expected state is 1 unless the session's mode is 2 and useOriginalList is false, in
        // which case it is 2; mode 2 with useOriginalList true still looks for state 1.
        int state = 1;
        if (sellingData.mode == 2 && !sellingData.useOriginalList) {
            state = 2;
        }
        // Only state is concatenated into the SQL, and it is always 1 or 2; the serial itself is
        // bound as a parameter. Although the join is LEFT, the WHERE test on pca.enableSn=1 drops
        // rows that have no matching attribute row.
        String sql = "select psn.* from productSn psn" +
                " left join productcommonattribute pca" +
                " on psn.productUid=pca.productUid" +
                " where psn.sn=? and psn.state=" + state + " and pca.enableSn=1";
        Cursor cursor = db.rawQuery(sql, new Object[]{sn}, null);
        SyncProductSN productSn = null;

        if (cursor != null) {
            // Only the first matching row is read, and since sn is unique there is at most one;
            // null is returned when nothing matches or the cursor is null.
            if (cursor.moveToFirst()) {
                Integer userId = cursor.getInt(1);
                Long productUid = cursor.getLong(2);
                String psn = cursor.getString(3);
                Integer psState = cursor.getInt(4);
                String createDateTime = cursor.getString(5);
                String sysUpdateTime = cursor.getString(6);

                Logger2.debug("chl", " ===productUid===", productUid, "===sn=", psn);
                productSn = new SyncProductSN();

                productSn.setUserId(userId);
                productSn.setProductUid(productUid);
                productSn.setState(psState);
                productSn.setSn(psn);
                productSn.setCreateDateTime(createDateTime);
                productSn.setSysUpdateTime(sysUpdateTime);
            }

            cursor.close();
        }

        return productSn;
    }

    public ArrayList<SyncProductSN> query(String searchKeywords, String[] values) {
        return querySns(searchKeywords, values);
    }
}
