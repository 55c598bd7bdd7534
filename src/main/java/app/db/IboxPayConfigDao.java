/*
 * Singleton that names its table iboxPayConfig and creates it, with a UNIQUE(userId) constraint so
 * each userId has at most one row; IF NOT EXISTS keeps an existing table, and the method returns
 * true.
 */
package app.db;

/**
 * iboxPay支付配置数据表操作
 *
 */
public class IboxPayConfigDao extends BaseTable {

    private static IboxPayConfigDao instance;


    private IboxPayConfigDao() {
        tableName = "iboxPayConfig";
    }


    public static synchronized IboxPayConfigDao getInstance() {
        if (instance == null) {
            instance = new IboxPayConfigDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        boolean flag = true;
        // Assigns the inherited db handle before the statement runs.
        db = DatabaseHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS iboxPayConfig (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),appCode VARCHAR(128),tpfUrl VARCHAR(128),apiKey VARCHAR(128),md5key VARCHAR(128),callbackUrl VARCHAR(128),merchantNo VARCHAR(128),md5 VARCHAR(128),UNIQUE(userId));");

        return flag;
    }
}
