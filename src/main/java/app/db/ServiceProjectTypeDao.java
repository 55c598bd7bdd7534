/*
 * Singleton for the serviceProjectType table. createTable defines one type per uid with a name, an
 * enable flag and an order value, and queryServiceProjectTypes returns filtered rows as
 * SyncServiceProjectType sorted by that order value. Results are read through the WCDB Cursor type
 * rather than the Android one.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncServiceProjectType;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ServiceProjectTypeDao {
    private static ServiceProjectTypeDao instance;
    private SQLiteDatabase db;

    private ServiceProjectTypeDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static ServiceProjectTypeDao getInstance() {
        if (instance == null) {
            instance = new ServiceProjectTypeDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid. order is
        // written in brackets because ORDER is an SQL keyword, and the sort clause in the query
        // has to use the same brackets.
        String sql = "CREATE TABLE IF NOT EXISTS serviceProjectType (" +
                "id INTEGER PRIMARY KEY," +
                "userId INTEGER," +
                "uid INTEGER," +
                "enable INT(1)," +
                "typeName TEXT," +
                "[order] INTEGER," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);
        return true;
    }


    public List<SyncServiceProjectType> queryServiceProjectTypes(String where, String[] args) {

        // The list is returned even when nothing matches, so callers get an empty list rather than
        // null.
        List<SyncServiceProjectType> result = new ArrayList<>();

        Cursor cursor = db.query("serviceProjectType", null, where, args, null, null, "[order] asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Positions 0 to 5 follow the CREATE order, and id is boxed into an Integer
                    // for setId.
                    Integer id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    int enable = cursor.getInt(3);
                    String typeName = cursor.getString(4);
                    int order = cursor.getInt(5);

                    SyncServiceProjectType serviceProjectType = new SyncServiceProjectType();
                    serviceProjectType.setId(id);
                    serviceProjectType.setUserId(userId);
                    serviceProjectType.setUid(uid);
                    serviceProjectType.setEnable(enable);
                    serviceProjectType.setTypeName(typeName);
                    serviceProjectType.setOrder(order);

                    result.add(serviceProjectType);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}
