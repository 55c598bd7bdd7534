/*
 * Stores prepaid-card product selection rule items in a local table and reads them back as
 * SyncPrepaidCardProductSelectionRuleItem objects. A lazily built single instance takes its
 * database handle from DatabaseHelper; createTable builds the table and an index on ruleUid, and
 * queryRuleItems maps each matching row by column position.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 储值卡可购商品选择规则（SyncPrepaidCardProductSelectionRuleItem）
 */

public class TablePrepaidCardProductSelectionRuleItem {

    private static TablePrepaidCardProductSelectionRuleItem instance;
    private SQLiteDatabase db;

    private TablePrepaidCardProductSelectionRuleItem() {
        // Taking the handle here lets queryRuleItems work even when createTable is not called on
        // this instance first.
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized TablePrepaidCardProductSelectionRuleItem getInstance() {
        if (instance == null) {
            instance = new TablePrepaidCardProductSelectionRuleItem();
        }
        return instance;
    }

    public boolean createTable() {
        // The handle is fetched again so table creation uses the database DatabaseHelper currently
        // returns.
        db = DatabaseHelper.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS prepaidcardproductselectionruleitem (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("uid BIGINT(19) NOT NULL,")
                .append("ruleUserId INT(10) NOT NULL,")
                .append("ruleUid BIGINT(19) NOT NULL,")
                .append("entityType VARCHAR(32) NOT NULL,")
                .append("entityKey BIGINT(19) NOT NULL,")
                .append("includeType INT(2) NOT NULL,")
                .append("UNIQUE(uid)")
                .append(");");
        db.execSQL(sb.toString());
        // Runs after the table exists, since the index statement names that table; IF NOT EXISTS
        // makes repeated calls harmless.
        createRuleUidIndex();
        return true;
    }


    public ArrayList<SyncPrepaidCardProductSelectionRuleItem> queryRuleItems(String selection, String[] selectionArgs) {
        ArrayList<SyncPrepaidCardProductSelectionRuleItem> ruleItems = new ArrayList<>();
        // A null column list returns every column in table order, which the positional reads below
        // rely on; a null selection returns all rows.
        Cursor c = db.query("prepaidcardproductselectionruleitem", null, selection, selectionArgs, null, null, null);
        if (c != null) {
            // When nothing matches, moveToFirst fails and an empty list is returned.
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Indexes 0 to 6 follow the CREATE TABLE order (id, uid, ruleUserId, ruleUid,
                    // entityType, entityKey, includeType), so adding or reordering columns must be
                    // matched here.
                    int id = c.getInt(0);
                    long uid = c.getLong(1);
                    int ruleUserId = c.getInt(2);
                    long ruleUid = c.getLong(3);
                    String entityType = c.getString(4);
                    long entityKey = c.getLong(5);
                    int includeType = c.getInt(6);

                    SyncPrepaidCardProductSelectionRuleItem ruleItem = new SyncPrepaidCardProductSelectionRuleItem();
                    ruleItem.setId(id);
                    ruleItem.setUid(uid);
                    ruleItem.setRuleUserId(ruleUserId);
                    ruleItem.setRuleUid(ruleUid);
                    ruleItem.setEntityType(entityType);
                    ruleItem.setEntityKey(entityKey);
                    ruleItem.setIncludeType(includeType);

                    ruleItems.add(ruleItem);

                    c.moveToNext();
                }
            }
            c.close();
        }
        return ruleItems;
    }


    public void createRuleUidIndex() {
        String sql = "CREATE INDEX IF NOT EXISTS prepaidcardproductselectionruleitem_ruleUid ON prepaidcardproductselectionruleitem (ruleUid);";
        db.execSQL(sql);
    }

}
