/*
 * Reads shopping-card rules from shoppingcardrule into SyncShoppingCardRule objects.
 * GiftPackageItemDao calls queryRules with a uid-and-enabled filter to name shopping-card gifts.
 * queryRules logs the request, reads the fixed columns by position and handles the two nullable
 * trailing columns on their own. query simply delegates to queryRules.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.util.AmountUtils;
import log.Logger2;

public class ShoppingCardRuleDao {

    private static ShoppingCardRuleDao instance;
    private SQLiteDatabase database;

    public synchronized static ShoppingCardRuleDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardRuleDao();
        }

        return instance;
    }

    private ShoppingCardRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // enable defaults to 1, so rows inserted without it still pass the enable=1 filter used
        // when gifts are named.
        String createTbSql = "CREATE TABLE IF NOT EXISTS shoppingcardrule (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name CHAR(64),durationInDays INTEGER,enable INT(2) DEFAULT '1',payLimit DECIMAL(10,2),allowDiffStoreUse SMALLINT(4) DEFAULT NULL,UNIQUE(uid));";
        database.execSQL(createTbSql);
        return true;
    }

    public ArrayList<SyncShoppingCardRule> queryRules(String whereClause, String[] args) {
        ArrayList<SyncShoppingCardRule> shoppingCardRules = new ArrayList<>();
        Logger2.debug("GGG database = " + database + ", tbname = " + "shoppingcardrule" + ", searchKeywords = " + whereClause + ", values = " + args);
        Cursor cursor = database.query("shoppingcardrule", null, whereClause, args, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 1 skips the autoincrement id, so the reads run userId 1, uid 2, name
                    // 3, durationInDays 4, enable 5, payLimit 6, allowDiffStoreUse 7.
                    int index = 1;
                    int userId = cursor.getInt(index++);
                    long uid = cursor.getLong(index++);
                    String name = cursor.getString(index++);
                    int durationInDays = cursor.getInt(index++);
                    int enable = cursor.getInt(index++);

                    SyncShoppingCardRule rule = new SyncShoppingCardRule();
                    rule.setUserId(userId);
                    rule.setUid(uid);
                    rule.setName(name);
                    rule.setDurationInDays(durationInDays);
                    rule.setEnable(enable);

                    // payLimit is set only when the column holds a value, so a NULL leaves the
                    // object's own default in place. index is advanced afterwards on both branches
                    // so that allowDiffStoreUse is read from column 7.
                    if (!cursor.isNull(index)) {
                        rule.setPayLimit(AmountUtils.parseDecimalOrZero(cursor.getString(index)));
                    }
                    index++;

                    // a missing value counts as allowed
                    rule.setAllowDiffStoreUse(cursor.isNull(index) || cursor.getInt(index) == 1);

                    shoppingCardRules.add(rule);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return shoppingCardRules;
    }

    public ArrayList<SyncShoppingCardRule> query(String whereClause, String[] args) {
        return queryRules(whereClause, args);
    }
}
