/*
 * Creates the shoppingcardproductselectionruleitem table and reads its rows back as
 * SdkShoppingCardProductSelectionRuleItem objects. A synchronized, lazily created singleton holds
 * the DatabaseHelper handle. createTable fetches that handle again and runs CREATE TABLE IF NOT
 * EXISTS. queryItems copies each matching row into an item by column position, so the column order
 * in the create statement has to stay as it is.
 */
package app.db;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ShoppingCardProductSelectionRuleItemTable {
    private static ShoppingCardProductSelectionRuleItemTable instance;
    private SQLiteDatabase database;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized ShoppingCardProductSelectionRuleItemTable getInstance() {
        if (instance == null) {
            instance = new ShoppingCardProductSelectionRuleItemTable();
        }

        return instance;
    }

    private ShoppingCardProductSelectionRuleItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS shoppingcardproductselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增sqLiteId
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "productSelectionRuleUid INTEGER,"
                + "entityType varchar(32) NOT NULL," // rule type product
                + "entityKey INTEGER,"
                + "includeType SMALLINT(2)," // 0排除，1包含
                + "UNIQUE(uid, userId));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Returns the items matching the selection, or all rows when selection is null. The list is
     * empty when the cursor is null or no row matches.
     */
    public ArrayList<SdkShoppingCardProductSelectionRuleItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<SdkShoppingCardProductSelectionRuleItem> productSelectionRuleItems = new ArrayList<SdkShoppingCardProductSelectionRuleItem>();
        // Null columns selects every column in create order, which the fixed indexes below rely
        // on.
        Cursor cursor = database.query("shoppingcardproductselectionruleitem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is the autoincrement id, which is not copied, so reading starts at
                    // 1.
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productSelectionRuleUid = cursor.getLong(3);
                    String entityType = cursor.getString(4);
                    long entityKey = cursor.getLong(5);
                    int includeType = cursor.getInt(6);

                    SdkShoppingCardProductSelectionRuleItem item = new SdkShoppingCardProductSelectionRuleItem();
                    item.setUid(uid);
                    item.setUserId(userId);
                    item.setProductSelectionRuleUid(productSelectionRuleUid);
                    item.setEntityType(entityType);
                    item.setEntityKey(entityKey);
                    item.setIncludeType(includeType);

                    productSelectionRuleItems.add(item);
                    cursor.moveToNext();
                }
            }
            // Closes the cursor once all rows are copied, including when none matched.
            cursor.close();
        }

        return productSelectionRuleItems;
    }
}
