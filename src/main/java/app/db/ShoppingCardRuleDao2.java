/*
 * Reads shopping-card product selection rules from the shoppingcardproductselectionrule table and
 * attaches to each rule its items, loaded through ShoppingCardProductSelectionRuleItemDao.
 * getInstance hands out one shared instance whose constructor opens the database. createTable
 * fetches the database again and creates the table.
 */
package app.db;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 购物卡商品选择规则表
 */
public class ShoppingCardRuleDao2 {

    private static ShoppingCardRuleDao2 mInstance;
    private SQLiteDatabase db;

    private ShoppingCardRuleDao2() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * 返回唯一实例
     */
    public static synchronized ShoppingCardRuleDao2 getInstance() {
        if (mInstance == null) {
            mInstance = new ShoppingCardRuleDao2();
        }
        return mInstance;
    }

    /**
     * 创建相关的表
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid, userId) keeps one row per rule uid for each user. The column order fixes the
        // cursor indexes read in queryRules.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS shoppingcardproductselectionrule (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "uid INTEGER," +
                        "userId INTEGER," +
                        "shoppingCardRuleUid INTEGER," +
                        "isIncludeAll SMALLINT(2)," +
                        "UNIQUE(uid, userId)" +
                        ");"
        );
        return true;
    }

    /**
     * 获取数据
     */
    public ArrayList<SdkShoppingCardProductSelectionRule> queryRules(String searchKeywords, String[] keywordsValues) {
        ArrayList<SdkShoppingCardProductSelectionRule> ruleArray = new ArrayList<>();
        Cursor cursor = db.query("shoppingcardproductselectionrule", null, searchKeywords, keywordsValues, null, null, null);
        if (cursor == null) {
            return ruleArray;
        }
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Index 0 is the autoincrement id and is skipped; indexes 1 to 4 follow the CREATE
                // TABLE order.
                long uid = cursor.getLong(1);
                int userId = cursor.getInt(2);
                long shoppingCardRuleUid = cursor.getLong(3);
                int isIncludeAll = cursor.getInt(4);

                SdkShoppingCardProductSelectionRule rule = new SdkShoppingCardProductSelectionRule();
                rule.setUid(uid);
                rule.setUserId(userId);
                rule.setShoppingCardRuleUid(shoppingCardRuleUid);
                rule.setIsIncludeAll(isIncludeAll);

                // One item query runs per rule row, matching items whose productSelectionRuleUid
                // equals this rule's uid, so n rules cost n extra queries.
                rule.setItems(ShoppingCardProductSelectionRuleItemDao.getInstance().queryItems("productSelectionRuleUid=?", new String[]{uid + ""}));

                ruleArray.add(rule);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ruleArray;
    }

}
