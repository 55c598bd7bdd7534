/*
 * Creates the employeeRoleCashAuth table, which links role uids to authorization uids with an
 * enable flag, through one shared instance.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class EmployeeRoleCashAuthDao {

    private static EmployeeRoleCashAuthDao instance = null;

    private EmployeeRoleCashAuthDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static EmployeeRoleCashAuthDao getInstance() {
        if (instance == null) {
            instance = new EmployeeRoleCashAuthDao();
        }

        return instance;
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sp = "CREATE TABLE IF NOT EXISTS employeeRoleCashAuth ";
        sp += " (";
        sp += " id INTEGER PRIMARY KEY AUTOINCREMENT,";
        sp += " userId INTEGER,";
        sp += " roleUid INTEGER,";
        sp += " authUid INTEGER,";
        sp += " enable INTEGER,";
        // Each roleUid and authUid pair may appear only once; inserting the same pair again
        // violates this constraint.
        sp += " unique(roleUid, authUid)";
        sp += " );";
        database.execSQL(sp);

        return true;
    }

}
