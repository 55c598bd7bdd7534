/*
 * Keeps the product categories a shopping card rule applies to in shoppingcardbasis and reads them
 * back as SyncShoppingCardBasis objects through queryBasis.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

/**
 * 储值卡使用商品类别
 */
public class ShoppingCardBasisTable {

    private static ShoppingCardBasisTable instance;

    private SQLiteDatabase db;

    private ShoppingCardBasisTable() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized ShoppingCardBasisTable getInstance() {
        if (instance == null) {
            instance = new ShoppingCardBasisTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Each row ties one categoryUid to the card rule given by shoppingCardRuleUserId and
        // shoppingCardRuleUid; uid is unique.
        String sqlForCreateTable = "CREATE TABLE IF NOT EXISTS " + "shoppingcardbasis" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "shoppingCardRuleUserId INTEGER," +
                "shoppingCardRuleUid INTEGER," +
                "categoryUid INTEGER," +
                "UNIQUE(uid)" + ");";
        db = DatabaseHelper.getDatabase();
        db.execSQL(sqlForCreateTable);

        return true;
    }

    /**
     * A null selection returns every row, in no set order since no ORDER BY is given. Column 0,
     * the id, is skipped, and positions 1 to 4 must follow the column order of createTable. The
     * cursor is closed before returning, and a null or empty cursor gives an empty list.
     */
    public ArrayList<SyncShoppingCardBasis> queryBasis(String searchKeywords, String[] values) {
        ArrayList<SyncShoppingCardBasis> sdkShoppingCardBases = new ArrayList<>();
        Logger2.debug("GGG database = " + db + ", tbname = shoppingcardbasis, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = db.query("shoppingcardbasis", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int shoppingCardRuleUserId = cursor.getInt(2);
                    long shoppingCardRuleUid = cursor.getLong(3);
                    long categoryUid = cursor.getLong(4);

                    SyncShoppingCardBasis sdkShoppingCardBasis = new SyncShoppingCardBasis();
                    sdkShoppingCardBasis.setUid(uid);
                    sdkShoppingCardBasis.setShoppingCardRuleUserId(shoppingCardRuleUserId);
                    sdkShoppingCardBasis.setShoppingCardRuleUid(shoppingCardRuleUid);
                    sdkShoppingCardBasis.setCategoryUid(categoryUid);
                    sdkShoppingCardBases.add(sdkShoppingCardBasis);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return sdkShoppingCardBases;
    }

}
