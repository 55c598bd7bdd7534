/*
 * Stores SdkAuth entries in the auth table, one per uid, through the db and tableName fields
 * inherited from BaseTable. saveAuth is the write path: it asks hasRows whether the uid exists and
 * then inserts or updates. createTable assigns db, and queryAuths rebuilds entries from uid and
 * name only.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkAuth;

import java.util.LinkedList;
import java.util.List;

import log.Logger2;

public class AuthDao extends BaseTable {
    private static AuthDao instance;

    private AuthDao() {
        // Table name used by every query and write here, so it must equal the name in the CREATE
        // statement.
        tableName = "auth";
    }

    public static synchronized AuthDao getInstance() {
        if (instance == null) {
            instance = new AuthDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS auth (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "name TEXT," +
                "UNIQUE(uid)" +
                ");";

        db.execSQL(sql);

        return true;
    }

    public synchronized void updateAuth(SdkAuth auth) {
        ContentValues cv = new ContentValues();

        cv.put("uid", auth.getUid());
        // userId is always stored as 0, on insert and update alike.
        cv.put("userId", 0);
        cv.put("name", auth.getName());

        db.update(tableName, cv, "uid=?", new String[]{auth.getUid() + ""});
    }

    public synchronized void insertAuth(SdkAuth sdkAuth) {
        Logger2.debug("DDDDD sdkAuth = " + sdkAuth);
        ContentValues cv = new ContentValues();

        cv.put("uid", sdkAuth.getUid());
        cv.put("userId", 0);
        cv.put("name", sdkAuth.getName());

        db.insert(tableName, null, cv);
    }

    public synchronized void saveAuth(SdkAuth auth) {
        // insertAuth and updateAuth are synchronized on the same instance, so calling them from
        // here re-enters the lock saveAuth already holds. For other saveAuth callers, the check
        // and the write happen as one step.
        if (!hasRows("uid=?", new String[]{auth.getUid() + ""})) {
            insertAuth(auth);
        } else {
            updateAuth(auth);
        }
    }

    public List<SdkAuth> queryAuths(String searchCondition, String[] args) {
        List<SdkAuth> auths = new LinkedList<>();

        Cursor cursor = db.query(tableName, null, searchCondition, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    int i = 0;
                    // Reads columns by position in createTable order; id and userId are read but
                    // not passed to SdkAuth.
                    long id = cursor.getLong(i++);
                    long uid = cursor.getLong(i++);
                    long userId = cursor.getLong(i++);
                    String name = cursor.getString(i++);

                    SdkAuth auth = new SdkAuth(uid, name);
                    auths.add(auth);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return auths;
    }
}
