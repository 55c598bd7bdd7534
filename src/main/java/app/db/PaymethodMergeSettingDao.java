/*
 * Singleton over the paymethodMergeSetting table, which stores three pay-method codes, a display
 * name and a merge flag. queryPaymethodMergeSettings maps filtered rows to
 * SyncPaymethodMergeSetting by column position. getMergeSetting builds on it to pick the row whose
 * merge flag is 1.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PaymethodMergeSettingDao {
    private SQLiteDatabase db;
    private static PaymethodMergeSettingDao instance;

    private PaymethodMergeSettingDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized PaymethodMergeSettingDao getInstance() {
        if (instance == null) {
            instance = new PaymethodMergeSettingDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // uid is the unique key. IF NOT EXISTS means later calls leave an existing table and its
        // rows as they are.
        String sql = "CREATE TABLE IF NOT EXISTS paymethodMergeSetting (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "wxpayMethodCode INTEGER," +
                "alipayPayMethodCode INTEGER," +
                "unionpayMethodCode INTEGER," +
                "showName TEXT," +
                "merge INTEGER," +
                "uid INTEGER," +
                "UNIQUE(uid));";
        db.execSQL(sql);
        return true;
    }

    /**
     * Returns the first row with merge=1 in query order, or null when there is none, so callers
     * must handle null. If several rows match, only the first is used.
     */
    public SyncPaymethodMergeSetting getMergeSetting() {
        PaymethodMergeSettingDao paymethodMergeSettingDao = PaymethodMergeSettingDao.getInstance();
        // getInstance returns this same singleton, so the query runs against the shared handle.
        // The flag value is bound as the string "1".
        List<SyncPaymethodMergeSetting> list = paymethodMergeSettingDao.queryPaymethodMergeSettings("merge=?", new String[]{1 + ""});
        if (ListUtil.isNotEmpty(list)) {
            return list.get(0);
        }

        return null;
    }


    public ArrayList<SyncPaymethodMergeSetting> queryPaymethodMergeSettings(String where, String[] args) {

        ArrayList<SyncPaymethodMergeSetting> result = new ArrayList<SyncPaymethodMergeSetting>();
        // Indices 2 to 7 follow the CREATE order, from wxpayMethodCode through uid. id and userId
        // at positions 0 and 1 are not mapped.
        Cursor cursor = db.query("paymethodMergeSetting", null, where, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncPaymethodMergeSetting paymethodMergeSetting = new SyncPaymethodMergeSetting();
                    paymethodMergeSetting.setWxpayMethodCode(cursor.getInt(2));
                    paymethodMergeSetting.setAlipayPayMethodCode(cursor.getInt(3));
                    paymethodMergeSetting.setUnionpayMethodCode(cursor.getInt(4));
                    paymethodMergeSetting.setShowName(cursor.getString(5));
                    paymethodMergeSetting.setMerge(cursor.getInt(6));
                    paymethodMergeSetting.setUid(cursor.getLong(7));

                    result.add(paymethodMergeSetting);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }
}
