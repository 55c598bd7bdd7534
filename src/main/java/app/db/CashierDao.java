/*
 * Stores cashier accounts in the cashier table and keeps their authority rows in step through
 * CashierAuthTable. insert and update write the cashier row first, then save each attached
 * SdkCashierAuth after setting this cashier on it; save picks between them by whether the uid
 * already has a row. All reads share readCashiers, which maps each row by fixed column position
 * and reads optional columns by name. It also loads each cashier's auths with a separate query
 * keyed by the cashier uid. queryWithRole left-joins cashierExt to bring in the employee role uid,
 * while queryEnabled reads the cashier table alone.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class CashierDao extends BaseTable
{
    private static volatile CashierDao instance;

    private CashierDao()
    {
        tableName = "cashier";
    }

    /**
     * The cursor's first twelve columns must follow the cashier table's column order. A non-null
     * cursor is closed here, and a null or empty cursor yields an empty list.
     */
    private ArrayList<SdkCashier> readCashiers(Cursor cursor) {
        ArrayList<SdkCashier> cashiers = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                CashierAuthTable cashierAuthTable = CashierAuthTable.getInstance();

                while (!cursor.isAfterLast()) {
                    // Positions 0 to 11 follow createTable's column order; the password sits at
                    // position 4 even though it is read after uid.
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    String jobNumber = cursor.getString(2);
                    String name = cursor.getString(3);
                    String tel = cursor.getString(5);
                    int enable = cursor.getInt(6);
                    int authFrontend = cursor.getInt(7);
                    int authBackend = cursor.getInt(8);
                    String createdDatetime = cursor.getString(9);
                    String updatedDatetime = cursor.getString(10);
                    long uid = cursor.getLong(11);
                    String password = cursor.getString(4);

                    long roleUid = 0;
                    // employeeRoleUid exists only when the query joins cashierExt. It is read at
                    // the position the cursor reports for that column. Without the join, roleUid
                    // stays 0.
                    int index = cursor.getColumnIndex("employeeRoleUid");
                    if (index != -1) {
                        roleUid = cursor.getLong(index);
                        Logger2.debug("employeeRoleUid==", roleUid);
                    }

                    // limitProductAuth stays null when the cursor lacks the column, while
                    // clientLoginType below falls back to 0.
                    Integer limitProductAuth = null;
                    index = cursor.getColumnIndex("limitProductAuth");
                    if (index != -1) {
                        limitProductAuth = cursor.getInt(index);
                        Logger2.debug("limitProductAuth==", limitProductAuth);
                    }

                    Integer clientLoginType = 0;
                    index = cursor.getColumnIndex("clientLoginType");
                    if (index != -1) {
                        clientLoginType = cursor.getInt(index);
                    }


                    // Each cashier costs one extra auth query, so reading N cashiers issues N
                    // lookups in CashierAuthTable.
                    ArrayList<SdkCashierAuth> cashierAuths = cashierAuthTable.queryAuths("cashierUid=?", new String[]{uid + ""});

                    SdkCashier cashier = new SdkCashier(uid, cashierAuths, jobNumber, password, name, tel, authFrontend, authBackend, enable, createdDatetime, updatedDatetime);
                    cashier.setRoleUid(roleUid);
                    cashier.setLimitProductAuth(limitProductAuth);
                    cashier.setClientLoginType(clientLoginType);
                    cashiers.add(cashier);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return cashiers;
    }

    /**
     * Double-checked lazy creation. The instance field is volatile.
     */
    public static CashierDao getInstance()
    {
        // The unlocked first check skips locking once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (instance == null)
        {
            synchronized (CashierDao.class)
            {
                if (instance == null)
                {
                    instance = new CashierDao();
                }
            }
        }

        return instance;
    }


    @Override
    public boolean createTable()
    {
        db = DatabaseHelper.getDatabase();
        // The column order here fixes the positions readCashiers reads, and UNIQUE(uid) keeps one
        // row per cashier uid.
        db.execSQL("CREATE TABLE IF NOT EXISTS cashier (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,jobNumber TEXT,name TEXT,password TEXT,tel TEXT,enable INTEGER,authFrontend INTEGER,authBackend INTEGER,createdDatetime TEXT,updatedDatetime TEXT,uid INTEGER,limitProductAuth INTEGER,clientLoginType INTEGER,UNIQUE(uid));");
        // These two indexes serve lookups filtered by name or by tel.
        db.execSQL("CREATE INDEX IF NOT EXISTS `cashierNameIds` ON `cashier` (`name`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `cashierTelIds` ON `cashier` (`tel`);");
        return false;
    }

    public synchronized void toggleEnable(SdkCashier cashier) {
        // The current row is read back with LIMIT 1 instead of trusting the passed object's enable
        // value. An unknown uid leaves everything unchanged.
        ArrayList<SdkCashier> cashiers = queryWithRole("uid=?", new String[]{cashier.getUid() + ""}, "1");
        if (cashiers.size() == 0) {
            return;
        }

        // -1 flips to 1, and any other value, 1 or 0 alike, flips to -1. For example, a stored 1
        // becomes -1, and toggling again gives 1.
        int enable = cashiers.get(0).getEnable() == -1 ? 1 : -1;

        ContentValues cv = new ContentValues();
        cv.put("enable", enable);
        db.update("cashier", cv, "uid=?", new String[]{"" + cashiers.get(0).getUid()});
    }

    public synchronized void delete(SdkCashier cashier) {
        // Only the cashier row is deleted here; CashierAuthTable is not touched.
        db.delete("cashier", "uid=?", new String[]{cashier.getUid() + ""});
    }

    public synchronized void update(SdkCashier cashier) {
        ContentValues cv = new ContentValues();
        // userId is always written as 0, whatever the cashier object holds.
        cv.put("userId", 0);
        cv.put("jobNumber", cashier.getJobNumber());
        cv.put("name", cashier.getName());
        cv.put("password", cashier.getPassword());
        cv.put("tel", cashier.getTel());
        cv.put("enable", cashier.getEnable());
        cv.put("authFrontend", cashier.getAuthFrontend());
        cv.put("authBackend", cashier.getAuthBackend());
        cv.put("createdDatetime", cashier.getCreatedDatetime());
        cv.put("updatedDatetime", cashier.getUpdatedDatetime());
        cv.put("uid", cashier.getUid());
        cv.put("limitProductAuth", cashier.getLimitProductAuth());
        cv.put("clientLoginType", cashier.getClientLoginType());

        // Matches on uid: a uid with no row changes nothing, but the auth loop below still runs.
        db.update("cashier", cv, "uid=?", new String[]{"" + cashier.getUid()});

        CashierAuthTable cashierAuthTable = CashierAuthTable.getInstance();

        List<SdkCashierAuth> cashierAuths = cashier.getSdkCashierAuths();
        if (cashierAuths != null) {
            for (SdkCashierAuth cashierAuth : cashierAuths) {
                // Each auth gets this cashier set on it before CashierAuthTable.save. A null auth
                // list skips the loop.
                cashierAuth.setSdkCashier(cashier);
                cashierAuthTable.save(cashierAuth);
            }
        }
    }

    public synchronized void insert(SdkCashier sdkCashier) {
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("jobNumber", sdkCashier.getJobNumber());
        cv.put("name", sdkCashier.getName());
        cv.put("password", sdkCashier.getPassword());
        cv.put("tel", sdkCashier.getTel());
        cv.put("enable", sdkCashier.getEnable());
        cv.put("authFrontend", sdkCashier.getAuthFrontend());
        cv.put("authBackend", sdkCashier.getAuthBackend());
        cv.put("createdDatetime", sdkCashier.getCreatedDatetime());
        cv.put("updatedDatetime", sdkCashier.getUpdatedDatetime());
        cv.put("uid", sdkCashier.getUid());
        cv.put("limitProductAuth", sdkCashier.getLimitProductAuth());
        cv.put("clientLoginType", sdkCashier.getClientLoginType());
        // The insert's result is not checked, so the auth loop runs whatever the outcome of the
        // cashier row.
        db.insert("cashier", null, cv);

        CashierAuthTable cashierAuthTable = CashierAuthTable.getInstance();
        List<SdkCashierAuth> cashierAuths = sdkCashier.getSdkCashierAuths();
        if (cashierAuths != null) {
            for (SdkCashierAuth cashierAuth : cashierAuths) {
                cashierAuth.setSdkCashier(sdkCashier);
                cashierAuthTable.save(cashierAuth);
            }
        }
    }

    /**
     * hasRows decides the branch. This method itself is not synchronized, so the check and the
     * chosen write each take the lock separately.
     */
    public void save(SdkCashier cashier) {
        if (hasRows("uid=?", new String[]{cashier.getUid() + ""})) {
            update(cashier);
        } else {
            insert(cashier);
        }
    }

    public ArrayList<SdkCashier> queryEnabled() {
        // Only cashier.* is selected, so employeeRoleUid is absent and every returned cashier has
        // roleUid 0. Only rows with enable exactly 1 match.
        Cursor cursor = db.query("cashier", new String[]{"cashier.*"}, "cashier.enable=1", null, null, null, null, null);
        return readCashiers(cursor);
    }

    public ArrayList<SdkCashier> queryWithRole(final String where, final String[] whereArgs, final String limit) {
        // The left join keeps cashiers that have no cashierExt row, with a NULL employeeRoleUid. A
        // cashier with several matching cashierExt rows appears once per row.
        Cursor cursor = db.query("cashier LEFT JOIN cashierExt ON cashier.uid=cashierExt.cashierUid", new String[]{"cashier.*, cashierExt.employeeRoleUid"}, where, whereArgs, null, null, null, limit);
        return readCashiers(cursor);
    }

    public ArrayList<SdkCashier> query(final String where, final String[] whereArgs) {
        // query, queryCashiers and searchData all go through queryWithRole with no limit, so their
        // results carry the role uid.
        return queryWithRole(where, whereArgs, null);
    }

    public ArrayList<SdkCashier> queryCashiers(String where, String[] whereArgs) {
        return query(where, whereArgs);
    }

    public ArrayList<SdkCashier> searchData(String where, String[] whereArgs) {
        return query(where, whereArgs);
    }
}
