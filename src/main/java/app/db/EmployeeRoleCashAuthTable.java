/*
 * Singleton that creates the employeeRoleCashAuth table, holding an enable flag for each role and
 * authority pair in the shared database.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 员工权限表
 */
public class EmployeeRoleCashAuthTable {
    private SQLiteDatabase database;

    private static EmployeeRoleCashAuthTable instance;

    private EmployeeRoleCashAuthTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static EmployeeRoleCashAuthTable getInstance() {
        if (instance == null) {
            instance = new EmployeeRoleCashAuthTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // unique(roleUid, authUid) allows one row per role and authority pair; IF NOT EXISTS makes
        // repeated calls harmless and the method returns true.
        String sql = "CREATE TABLE IF NOT EXISTS employeeRoleCashAuth ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "roleUid INTEGER,"
                + "authUid INTEGER,"
                + "enable INTEGER,"
                + "unique(roleUid, authUid)"
                + ");";
        database.execSQL(sql);

        return true;
    }

}
