/*
 * Reads number-rule settings from the userBrandNoRule table into SyncUserBrandNoRule objects.
 * queryRules runs any selection and maps each row by fixed column index. getRuleType1,
 * getRuleType2 and getRuleType3 each use it to fetch the first row of their rule type whose status
 * is 1, and return null when there is none. createTable opens the database again and creates the
 * table if it is missing, and one shared instance comes from getInstance.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;

import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserBrandNoRuleDao {

    private static UserBrandNoRuleDao instance;

    /**
     * Taken when the instance is created and replaced in createTable.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private UserBrandNoRuleDao() {
    }

    public static synchronized UserBrandNoRuleDao getInstance() {
        if (instance == null) {
            instance = new UserBrandNoRuleDao();
        }
        return instance;
    }


    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // Only uid is unique, so several rows can share a ruleType; the column order fixes the
        // indices read in queryRules, from uid at 2 to brandNoRule at 17.
        db.execSQL("CREATE TABLE IF NOT EXISTS userBrandNoRule (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,ruleType INTEGER,prefixStatus INTEGER,prefix VARCHAR(50),meituanPrefix VARCHAR(50),elemePrefix VARCHAR(50),startBrandNo VARCHAR(50),endBrandNo VARCHAR(50),status INTEGER,douyinPrefix  VARCHAR(50),prefixType INTEGER,posPrefix VARCHAR(50),ziyingZitiPrefix VARCHAR(50),ziyingTangshiPrefix VARCHAR(50),ziyingWaimaiPrefix VARCHAR(50),brandNoRule INTEGER,UNIQUE(uid));");
        return true;
    }

    public SyncUserBrandNoRule getRuleType1() {
        // ruleType is bound as "1", while status = 1 is written directly into the selection; the
        // first match is returned, and with no ORDER BY the query does not fix which of several
        // rows that is.
        ArrayList<SyncUserBrandNoRule> syncUserBrandNoRules = queryRules("ruleType = ? and status = 1", new String[]{"1"});
        if (ListUtil.isNotEmpty(syncUserBrandNoRules)) {
            return syncUserBrandNoRules.get(0);
        }
        return null;
    }

    public SyncUserBrandNoRule getRuleType2() {
        // Same lookup as getRuleType1, with ruleType bound as "2".
        ArrayList<SyncUserBrandNoRule> syncUserBrandNoRules = queryRules("ruleType = ? and status = 1", new String[]{"2"});
        if (ListUtil.isNotEmpty(syncUserBrandNoRules)) {
            return syncUserBrandNoRules.get(0);
        }
        return null;
    }

    public SyncUserBrandNoRule getRuleType3() {
        // Same lookup as getRuleType1, with ruleType bound as "3".
        ArrayList<SyncUserBrandNoRule> syncUserBrandNoRules = queryRules("ruleType = ? and status = 1", new String[]{"3"});
        if (ListUtil.isNotEmpty(syncUserBrandNoRules)) {
            return syncUserBrandNoRules.get(0);
        }
        return null;
    }

    public ArrayList<SyncUserBrandNoRule> queryRules(String selection, String[] selectArgs) {
        ArrayList<SyncUserBrandNoRule> syncUserBrandNoRules = new ArrayList<>();
        // Null columns select every column in table order, which the indices below depend on.
        Cursor cursor = db.query("userBrandNoRule", null, selection, selectArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    // Index 0 (id) and index 1 (userId) are not read into the result.
                    long uid = cursor.getLong(2);
                    int ruleType = cursor.getInt(3);
                    int prefixStatus = cursor.getInt(4);

                    String prefix = cursor.getString(5);
                    String meituanPrefix = cursor.getString(6);
                    String elemePrefix = cursor.getString(7);
                    String startBrandNo = cursor.getString(8);
                    String endBrandNo = cursor.getString(9);
                    int status = cursor.getInt(10);
                    String douyinPrefix = cursor.getString(11);
                    int prefixType = cursor.getInt(12);
                    String posPrefix = cursor.getString(13);
                    String ziyingZitiPrefix = cursor.getString(14);
                    String ziyingTangshiPrefix = cursor.getString(15);
                    String ziyingWaimaiPrefix = cursor.getString(16);
                    int brandNoRule = cursor.getInt(17);

                    SyncUserBrandNoRule syncUserBrandNoRule = new SyncUserBrandNoRule();
                    syncUserBrandNoRule.setUid(uid);
                    syncUserBrandNoRule.setRuleType(ruleType);
                    syncUserBrandNoRule.setPrefixStatus(prefixStatus);
                    syncUserBrandNoRule.setPrefix(prefix);
                    syncUserBrandNoRule.setMeituanPrefix(meituanPrefix);
                    syncUserBrandNoRule.setElemePrefix(elemePrefix);
                    syncUserBrandNoRule.setStartBrandNo(startBrandNo);
                    syncUserBrandNoRule.setEndBrandNo(endBrandNo);
                    syncUserBrandNoRule.setStatus(status);
                    syncUserBrandNoRule.setDouyinPrefix(douyinPrefix);
                    syncUserBrandNoRule.setPrefixType(prefixType);
                    syncUserBrandNoRule.setPosPrefix(posPrefix);
                    syncUserBrandNoRule.setZiyingZitiPrefix(ziyingZitiPrefix);
                    syncUserBrandNoRule.setZiyingTangshiPrefix(ziyingTangshiPrefix);
                    syncUserBrandNoRule.setZiyingWaimaiPrefix(ziyingWaimaiPrefix);
                    syncUserBrandNoRule.setBrandNoRule(brandNoRule);

                    syncUserBrandNoRules.add(syncUserBrandNoRule);

                    // Moving past the last row makes isAfterLast true, which ends the loop at the
                    // check above.
                    cursor.moveToNext();
                } while (true);
            }
            // The cursor is closed whether or not any row was read; a null cursor yields an empty
            // list.
            cursor.close();
        }

        return syncUserBrandNoRules;
    }
}
