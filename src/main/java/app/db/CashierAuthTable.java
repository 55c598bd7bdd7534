/*
 * Keeps cashier-to-permission links in the cashierauth table, with one row per uid. save chooses
 * between insert and update by checking whether that uid already exists. Both writes also store
 * the linked SdkAuth through AuthDao, so the permission record is saved alongside the link.
 * queryAuths reads rows back and rebuilds each SdkAuth from AuthDao, falling back to a bare
 * SdkAuth holding only its uid. The write methods are synchronized on the single shared instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;

import java.util.ArrayList;
import java.util.List;

public class CashierAuthTable extends BaseTable {

    private static CashierAuthTable instance;

    private CashierAuthTable() {
        this.tableName = "cashierauth";
    }

    public static synchronized CashierAuthTable getInstance() {
        if (instance == null) {
            instance = new CashierAuthTable();
        }
        return instance;
    }


    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS cashierauth (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "cashierUid INTEGER," +
                "authUid INTEGER," +
                "enable INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }

    public synchronized void update(SdkCashierAuth ca) {
        ContentValues cv = new ContentValues();
        cv.put("uid", ca.getUid());
        // userId is written as 0 whatever the object carries.
        cv.put("userId", 0);
        // A link without a cashier or without an auth is dropped: the method returns before
        // touching the database, so neither the row nor the auth is saved.
        if (ca.getSdkCashier() == null) {
            return;
        }
        cv.put("cashierUid", ca.getSdkCashier().getUid());
        if (ca.getSdkAuth() == null) {
            return;
        }
        cv.put("authUid", ca.getSdkAuth().getUid());
        cv.put("enable", ca.getEnable());
        cv.put("createdDatetime", ca.getCreatedDatetime());
        cv.put("updatedDatetime", ca.getUpdatedDatetime());
        // Matches on uid only, built by string concatenation, so a uid of 42 becomes the argument
        // "42".
        db.update("cashierauth", cv, "uid=?", new String[]{ca.getUid() + ""});

        if (ca.getSdkAuth() != null) {
            AuthDao.getInstance().saveAuth(ca.getSdkAuth());
        }
    }

    /**
     * Callers normally reach this through save, which checks the uid first; calling it directly
     * for an existing uid runs into the UNIQUE(uid) constraint.
     */
    public synchronized void insert(SdkCashierAuth ca) {
        ContentValues cv = new ContentValues();
        cv.put("uid", ca.getUid());
        cv.put("userId", 0);
        if (ca.getSdkCashier() == null) {
            return;
        }
        cv.put("cashierUid", ca.getSdkCashier().getUid());
        if (ca.getSdkAuth() == null) {
            return;
        }
        cv.put("authUid", ca.getSdkAuth().getUid());
        cv.put("enable", ca.getEnable());
        cv.put("createdDatetime", ca.getCreatedDatetime());
        cv.put("updatedDatetime", ca.getUpdatedDatetime());
        db.insert("cashierauth", null, cv);

        if (ca.getSdkAuth() != null) {
            AuthDao.getInstance().saveAuth(ca.getSdkAuth());
        }
    }

    /**
     * Being synchronized on the same instance as insert and update, the existence check and the
     * chosen write cannot be interleaved with another call to these methods.
     */
    public synchronized void save(SdkCashierAuth ca) {
        if (!hasRows("uid=?", new String[]{ca.getUid() + ""})) {
            insert(ca);
        } else {
            update(ca);
        }
    }

    public ArrayList<SdkCashierAuth> queryAuths(String where, String[] conditions) {
        ArrayList<SdkCashierAuth> cas = new ArrayList<SdkCashierAuth>();
        Cursor c = db.query("cashierauth", null, where, conditions, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                AuthDao authDao = AuthDao.getInstance();
                while (!c.isAfterLast()) {
                    // Columns are read by position in table order: 0 id, 1 uid, 2 userId, 3
                    // cashierUid, 4 authUid, 5 enable, then 6 and 7 the timestamps; the reads of
                    // 0, 2 and 3 discard their values.
                    c.getLong(0);
                    long uid = c.getLong(1);
                    c.getLong(2);
                    c.getLong(3);
                    long authUid = c.getLong(4);
                    int en = c.getInt(5);
                    String min = c.getString(6);
                    String mup = c.getString(7);

                    // Each row costs one extra query to look up its auth by uid, and only the
                    // first match is used.
                    List<SdkAuth> authList = authDao.queryAuths("uid=?", new String[]{authUid + ""});
                    SdkAuth auth;
                    if (authList.size() > 0) {
                        auth = authList.get(0);
                    } else {
                        auth = new SdkAuth(authUid);
                    }

                    // The cashier argument is null, so the returned objects carry no cashier even
                    // though cashierUid is stored.
                    SdkCashierAuth ca = new SdkCashierAuth(uid, null, auth, en, min, mup);
                    cas.add(ca);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return cas;
    }
}
