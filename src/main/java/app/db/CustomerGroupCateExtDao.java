/*
 * Keeps one lazily created instance, made under the class lock, that holds a handle to the
 * customergroupcateext table. createTable fetches the handle from DatabaseHelper again before
 * running its CREATE TABLE IF NOT EXISTS, so it uses whatever database is current when called.
 * Calling it again leaves an existing table as it is.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerGroupCateExtDao {

    private static CustomerGroupCateExtDao instance;
    private SQLiteDatabase database;

    public static synchronized CustomerGroupCateExtDao getInstance() {
        if (instance == null) {
            instance = new CustomerGroupCateExtDao();
        }
        return instance;
    }

    private CustomerGroupCateExtDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String createTbSql = "CREATE TABLE IF NOT EXISTS customergroupcateext (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "customerUid INTEGER," +
                "md5Tel TEXT," +
                "whiteListStatus INT," +
                "residentCardStatus INT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "belongUserId INTEGER,residentCardUid VARCHAR(50));";
        database.execSQL(createTbSql);
        return true;
    }

}
