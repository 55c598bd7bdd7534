/*
 * Keeps the combproductitem table, which links a combination product to each of its component
 * products together with a per-item cost stock, and reads rows back as SdkCombProductItem objects.
 * createTable fetches the database handle into the inherited db field and creates the table if it
 * does not exist. queryItems reads through that same db field.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCombProductItem;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 套餐明细表
 */
public class CombProductItemTable extends BaseTable {
    private static CombProductItemTable instance;

    private CombProductItemTable() {
        super();
        // The inherited tableName is set here, and every SQL statement in this class is built from
        // it.
        tableName = "combproductitem";
    }

    public synchronized static CombProductItemTable getInstance() {
        if (instance == null) {
            instance = new CombProductItemTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(combProductUid, combItemProductUid) lets each component appear once per
        // combination product. The column order must match the positional reads in queryItems.
        String command = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,combProductUid INTEGER UNSIGNED NOT NULL,combItemProductUid INTEGER UNSIGNED NOT NULL,combItemCostStock decimal(13,5),createdDatetime TEXT,updatedDatetime TEXT,UNIQUE(combProductUid,combItemProductUid));";
        db.execSQL(command);

        return false;
    }

    /**
     * Reads columns 1 to 7 by position, skipping id, and returns a LinkedList that is empty when
     * no row matches.
     */
    public List<SdkCombProductItem> queryItems(String selection, String[] selectionArgs) {
        List<SdkCombProductItem> resutl = new LinkedList<>();
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long combProductUid = cursor.getLong(3);
                    long combItemProductUid = cursor.getLong(4);
                    // The decimal column is read as text and turned into a BigDecimal by
                    // AmountUtils.parseDecimalOrZero.
                    BigDecimal combItemCostStock = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                    String createdDatetime = cursor.getString(6);
                    String updatedDatetime = cursor.getString(7);

                    SdkCombProductItem combProductItem = new SdkCombProductItem(userId, uid, combProductUid, combItemProductUid, combItemCostStock, createdDatetime, updatedDatetime);
                    resutl.add(combProductItem);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return resutl;
    }

}
