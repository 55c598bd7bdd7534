/*
 * Creates and reads the prepaidcardproductselectionruleitem table, turning each row into a
 * SyncPrepaidCardProductSelectionRuleItem. createTable builds the table and then adds an index on
 * ruleUid through createIndex. query maps rows by column position, so it depends on the column
 * order given in createTable.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PrepaidRuleItemDao {
    private static PrepaidRuleItemDao instance;
    private SQLiteDatabase db;

    private PrepaidRuleItemDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so the lazy singleton is created once; the constructor already fetches the
     * database, and createTable fetches it again.
     */
    public synchronized static PrepaidRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PrepaidRuleItemDao();
        }

        return instance;
    }

    /**
     * 创建表
     */
    public boolean createTable() {

        db = DatabaseHelper.getDatabase();

        // uid is unique, so inserting a second row with the same uid fails. query reads these
        // columns by position 0 to 6 in exactly this order.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "prepaidcardproductselectionruleitem"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",uid BIGINT(19) NOT NULL"
                + ",ruleUserId INT(10) NOT NULL"
                + ",ruleUid BIGINT(19) NOT NULL"
                + ",entityType VARCHAR(32) NOT NULL"
                + ",entityKey BIGINT(19) NOT NULL"
                + ",includeType INT(2) NOT NULL"
                + ",UNIQUE(uid));");

        createIndex();
        return true;
    }

    public ArrayList<SyncPrepaidCardProductSelectionRuleItem> query(String selection, String[] selectionArgs) {
        ArrayList<SyncPrepaidCardProductSelectionRuleItem> result = new ArrayList<>();
        // With a null selection every row is returned. Each row becomes one item in cursor order;
        // a null cursor gives an empty list, and the cursor is closed after reading.
        Cursor cursor = db.query("prepaidcardproductselectionruleitem", null, selection, selectionArgs, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int c = 0;

                    int id = cursor.getInt(c++);
                    long uid = cursor.getLong(c++);
                    int ruleUserId = cursor.getInt(c++);
                    long ruleUid = cursor.getLong(c++);
                    String entityType = cursor.getString(c++);
                    long entityKey = cursor.getLong(c++);
                    int includeType = cursor.getInt(c++);

                    SyncPrepaidCardProductSelectionRuleItem ruleItem = new SyncPrepaidCardProductSelectionRuleItem();

                    ruleItem.setId(id);
                    ruleItem.setUid(uid);
                    ruleItem.setRuleUserId(ruleUserId);
                    ruleItem.setRuleUid(ruleUid);
                    ruleItem.setEntityType(entityType);
                    ruleItem.setEntityKey(entityKey);
                    ruleItem.setIncludeType(includeType);

                    result.add(ruleItem);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    public void createIndex() {
        // IF NOT EXISTS lets createTable run this again without error when the index is already
        // there.
        db.execSQL("CREATE INDEX IF NOT EXISTS prepaidcardproductselectionruleitem_ruleUid ON " + "prepaidcardproductselectionruleitem" + " (ruleUid);");
    }
}
