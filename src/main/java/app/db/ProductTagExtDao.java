/*
 * Creates the producttagext table, one row per product tag uid holding an optional tax percent. It
 * reads those rows back as SyncProductTagExt objects through a lazily created single instance
 * whose handle createTable refreshes.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductTagExt;
import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;

public class ProductTagExtDao {
    private static ProductTagExtDao instance;

    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private ProductTagExtDao() {
    }

    public static synchronized ProductTagExtDao getInstance() {
        if (instance == null) {
            instance = new ProductTagExtDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productTagUid) allows at most one tax row per tag, and taxPercent may be NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS producttagext (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "productTagUid BIGINT(19) NOT NULL,"
                + "taxPercent DECIMAL(7,2) DEFAULT NULL,"
                + "UNIQUE(productTagUid));");
        return true;
    }

    /**
     * Closes the cursor, and a null or empty cursor yields an empty list. Columns 1 to 3 are read
     * by position in createTable order.
     */
    public ArrayList<SyncProductTagExt> query(String searchKeywords, String[] values) {
        ArrayList<SyncProductTagExt> people = new ArrayList<SyncProductTagExt>();
        Logger2.info("GGG database = " + database + ", tbname = producttagext, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("producttagext", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long productTagUid = cursor.getLong(2);
                    SyncProductTagExt psp = new SyncProductTagExt();
                    psp.setUserId(userId);
                    psp.setProductTagUid(productTagUid);

                    // NULL stays null instead of being parsed, so a tag with no tax value stays
                    // distinct from one whose tax is 0.
                    if(cursor.isNull(3)){
                        psp.setTaxPercent(null);
                    }else{
                        BigDecimal taxPercent = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                        psp.setTaxPercent(taxPercent);
                    }

                    people.add(psp);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return people;
    }
}
