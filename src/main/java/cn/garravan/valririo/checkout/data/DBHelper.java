package cn.garravan.valririo.checkout.data;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Holds the app database the checkout data access objects read from. The app hands it over
 * before it installs the data provider.
 */
public class DBHelper {

    private static volatile SQLiteDatabase database;

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void setDatabase(SQLiteDatabase db) {
        database = db;
    }
}
