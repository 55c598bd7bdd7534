/*
 * Singleton that only creates the realCustomer table of customer records; the schema sets no
 * unique constraint, so several rows may share a uid, and active defaults to 0.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 实际客户
 *
 */

public class RealCustomerDao {

    private SQLiteDatabase database;
    private static RealCustomerDao instance;


    private RealCustomerDao() {
        database = DatabaseHelper.getDatabase();
    }


    public static synchronized RealCustomerDao getInstance() {
        if (instance == null) {
            instance = new RealCustomerDao();
        }
        return instance;
    }


    public boolean createTable() {
        boolean flag = false;
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS realCustomer(id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,customerCategoryUid INTEGER,number TEXT,name TEXT,point TEXT,discount TEXT,money TEXT,tel TEXT,birthday TEXT,qq TEXT,email TEXT,address TEXT,remarks TEXT,createdDate TEXT,credit INTEGER,enable IINTEGER,account TEXT,password TEXT,active INTEGER DEFAULT 0,expiryDate TEXT);");

        // flag becomes true only after execSQL has returned, so whenever the method completes it
        // returns true.
        flag = true;
        return flag;
    }
}
