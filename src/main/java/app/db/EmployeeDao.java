/*
 * Singleton for the employee table built on BaseTable, which supplies the db handle and the
 * tableName field used here. createTable defines the schema with one row per employee uid, and
 * queryEmployees maps filtered rows into SyncEmployee objects by column position. Because of this,
 * the column order in the CREATE statement fixes the cursor indices read in queryEmployees, and
 * adding or reordering a column means updating both.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncEmployee;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;

import java.util.ArrayList;

/**
 * 员工操作类
 *
 */
public class EmployeeDao extends BaseTable {
    private static EmployeeDao instance;

    private EmployeeDao() {
        // Set here before any other method runs; every SQL statement in this class is built on
        // this name.
        tableName = "employee";
    }

    /**
     * Lazy, synchronized initialisation: the first call creates the single instance and later
     * calls reuse it.
     */
    public static synchronized EmployeeDao getInstance() {
        if (instance == null) {
            instance = new EmployeeDao();
        }

        return instance;
    }

    public ArrayList<SyncEmployee> queryEmployees(String where, String[] args) {
        ArrayList<SyncEmployee> result = new ArrayList<SyncEmployee>();
        // A null column list selects all columns, so the indices run from id at 0 (not read) to
        // sysUpdateTime at 17. No orderBy is given, so rows come back in the database's default
        // order.
        Cursor cursor = db.query(tableName, null, where, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    SyncEmployee employee = new SyncEmployee();
                    employee.setUserId(cursor.getInt(1));
                    employee.setUid(cursor.getLong(2));
                    employee.setJobNumber(cursor.getString(3));
                    employee.setType(cursor.getInt(4));
                    employee.setName(cursor.getString(5));
                    employee.setPassword(cursor.getString(6));
                    employee.setTel(cursor.getString(7));
                    // lowestDiscount is an INT column read as a long. lowestDiscountPrice is a
                    // DECIMAL column read as a string and turned into a BigDecimal through
                    // AmountUtils.
                    employee.setLowestDiscount(cursor.getLong(8));
                    employee.setLowestDiscountPrice(AmountUtils.parseDecimalOrZero(cursor.getString(9)));
                    employee.setEmployeeRoleUid(cursor.getLong(10));
                    employee.setCashierUid(cursor.getLong(11));
                    employee.setGuiderUid(cursor.getLong(12));
                    employee.setEnable(cursor.getInt(13));
                    // Both datetime columns are read as strings and converted through
                    // DateUtil.parseDateTime.
                    employee.setCreatedDatetime(DateUtil.parseDateTime(cursor.getString(14)));
                    employee.setUpdatedDatetime(DateUtil.parseDateTime(cursor.getString(15)));
                    employee.setSysCreateTime(cursor.getLong(16));
                    employee.setSysUpdateTime(cursor.getLong(17));


                    result.add(employee);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }


    @Override
    public boolean createTable() {

        // UNIQUE(uid) keeps one row per employee uid, so inserting a second row with the same uid
        // fails instead of creating a duplicate. sysCreateTime and sysUpdateTime default to 0 when
        // an insert does not supply them.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT(19) NOT NULL," +
                "jobNumber VARCHAR(100) NOT NULL," +
                "type INT(2) NOT NULL," +
                "name VARCHAR(100) NULL DEFAULT NULL," +
                "password VARCHAR(100) NULL DEFAULT NULL," +
                "tel VARCHAR(100) NULL DEFAULT NULL," +
                "lowestDiscount INT(10) NULL DEFAULT NULL," +
                "lowestDiscountPrice DECIMAL(10,2) NULL DEFAULT NULL," +
                "employeeRoleUid BIGINT(19) NULL DEFAULT NULL," +
                "cashierUid BIGINT(19) NULL DEFAULT NULL," +
                "guiderUid BIGINT(19) NULL DEFAULT NULL," +
                "enable INT(10) NULL DEFAULT NULL," +
                "createdDatetime DATETIME NULL DEFAULT NULL," +
                "updatedDatetime DATETIME NULL DEFAULT NULL," +
                "sysCreateTime BIGINT DEFAULT 0," +
                "sysUpdateTime BIGINT DEFAULT 0," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);

        // Returns true once the table is created, so callers can use the return value to detect
        // success.
        return true;
    }
}
