/*
 * Reads shopping card product selection rules from the shoppingcardproductselectionrule table and
 * attaches to each rule its items from ShoppingCardProductSelectionRuleItemTable. A lazily built
 * single instance holds the database handle, and createTable must run first so that the table
 * exists.
 */
package app.db;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ShoppingCardProductSelectionRuleDb {

    private SQLiteDatabase database;
    private static ShoppingCardProductSelectionRuleDb instance;

    private ShoppingCardProductSelectionRuleDb() {
        this.database = DatabaseHelper.getDatabase();
    }

    public synchronized static ShoppingCardProductSelectionRuleDb getInstance() {
        if (instance == null) {
            instance = new ShoppingCardProductSelectionRuleDb();
        }
        return instance;
    }

    public boolean createTable() {
        // Takes the current DatabaseHelper handle, which queryRules then uses.
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid, userId) lets the same rule uid appear once per user; queryRules reads
        // columns by this order.
        String sql = "CREATE TABLE IF NOT EXISTS " + "shoppingcardproductselectionrule" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +

                "userId INTEGER," +
                "shoppingCardRuleUid INTEGER," +
                "isIncludeAll SMALLINT(2)," +

                "UNIQUE(uid, userId));";

        database.execSQL(sql);

        return true;
    }

    /**
     * 搜索缓存表的商品选择规则
     *
     * @param whereClause whereClause
     * @param whereArgs   whereArgs
     * @return 商品选择规则列表
     */
    public ArrayList<SdkShoppingCardProductSelectionRule> queryRules(String whereClause, String[] whereArgs) {
        ArrayList<SdkShoppingCardProductSelectionRule> rules = new ArrayList<>();

        // A null whereClause returns all rows, with no ordering requested.
        Cursor c = database.query("shoppingcardproductselectionrule", null, whereClause, whereArgs, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {

                while (!c.isAfterLast()) {
                    // Index 0 is id; uid, userId, shoppingCardRuleUid and isIncludeAll follow at 1
                    // to 4.
                    long uid = c.getLong(1);

                    int userId = c.getInt(2);
                    long shoppingCardRuleUid = c.getLong(3);
                    int isIncludeAll = c.getInt(4);

                    SdkShoppingCardProductSelectionRule r = new SdkShoppingCardProductSelectionRule();

                    r.setUid(uid);
                    r.setUserId(userId);
                    r.setShoppingCardRuleUid(shoppingCardRuleUid);
                    r.setIsIncludeAll(isIncludeAll);

                    // Each rule runs one more query for items whose productSelectionRuleUid equals
                    // this rule's uid, so N rules cost N+1 queries.
                    String where = "productSelectionRuleUid" + "=?";
                    String[] args = {"" + uid};
                    r.setItems(ShoppingCardProductSelectionRuleItemTable.getInstance().queryItems(where, args));

                    rules.add(r);
                    c.moveToNext();
                }

            }
            c.close();
        }

        return rules;
    }

}
