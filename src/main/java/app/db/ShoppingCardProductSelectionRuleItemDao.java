/*
 * Reads shopping-card product selection rule items from shoppingcardproductselectionruleitem and
 * maps each row to an SdkShoppingCardProductSelectionRuleItem. The singleton is created under the
 * class lock. createTable makes the table and fetches the handle again. queryItems returns every
 * row matching the caller's clause, in the order the query yields them.
 */
package app.db;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ShoppingCardProductSelectionRuleItemDao {


    private static ShoppingCardProductSelectionRuleItemDao instance;
    private SQLiteDatabase database;

    public static synchronized ShoppingCardProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardProductSelectionRuleItemDao();
        }
        return instance;
    }

    private ShoppingCardProductSelectionRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid, userId) lets the same uid appear once per userId. entityType is the only NOT
        // NULL column without a default, so writers must always supply it.
        String createTbSql = "CREATE TABLE IF NOT EXISTS shoppingcardproductselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productSelectionRuleUid INTEGER,entityType varchar(32) NOT NULL,entityKey INTEGER,includeType SMALLINT(2),UNIQUE(uid, userId));";
        database.execSQL(createTbSql);
        return true;
    }

    public ArrayList<SdkShoppingCardProductSelectionRuleItem> queryItems(String whereClause, String[] args) {
        ArrayList<SdkShoppingCardProductSelectionRuleItem> items = new ArrayList<>();
        Cursor cursor = database.query("shoppingcardproductselectionruleitem", null, whereClause, args, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reading starts at index 1 to skip id. The six reads follow the CREATE order:
                    // uid, userId, productSelectionRuleUid, entityType, entityKey, includeType.
                    int index = 1;
                    long uid = cursor.getLong(index++);
                    int userId = cursor.getInt(index++);
                    long productSelectionRuleUid = cursor.getLong(index++);
                    String entityType = cursor.getString(index++);
                    long entityKey = cursor.getLong(index++);
                    int includeType = cursor.getInt(index++);

                    SdkShoppingCardProductSelectionRuleItem ruleItem = new SdkShoppingCardProductSelectionRuleItem();
                    ruleItem.setUid(uid);
                    ruleItem.setUserId(userId);
                    ruleItem.setProductSelectionRuleUid(productSelectionRuleUid);
                    ruleItem.setEntityType(entityType);
                    ruleItem.setEntityKey(entityKey);
                    ruleItem.setIncludeType(includeType);

                    items.add(ruleItem);
                    cursor.moveToNext();
                }
            }

            // The cursor is closed whether or not it had rows, and a query with no matches returns
            // an empty list.
            cursor.close();
        }

        return items;
    }
}
