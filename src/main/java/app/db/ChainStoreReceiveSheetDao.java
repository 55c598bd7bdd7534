/*
 * Creates the chainstorereceivesheet table, which allows one row per unique uid, and counts its
 * rows for a filter the caller supplies. Both go through one shared instance whose database handle
 * comes from DatabaseHelper.
 */
package app.db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChainStoreReceiveSheetDao {

    private static ChainStoreReceiveSheetDao instance = null;

    private ChainStoreReceiveSheetDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ChainStoreReceiveSheetDao getInstance() {
        if (instance == null) {
            instance = new ChainStoreReceiveSheetDao();
        }

        return instance;
    }

    /**
     * Set in the constructor and fetched again by createTable, which has to run before countRows
     * can find the table.
     */
    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sp = "CREATE TABLE IF NOT EXISTS chainstorereceivesheet ";
        sp += " (";
        sp += " id INTEGER PRIMARY KEY AUTOINCREMENT,";
        sp += " uid INTEGER,";
        sp += " supplierUserId INTEGER,";
        sp += " orderNumber VARCHAR(64),";
        sp += " supplierProductOrderNO VARCHAR(64),";
        sp += " supplierProductRequestId INTEGER,";
        sp += " supplierMelveRelId INTEGER,";
        sp += " supplierRemarks VARCHAR(64),";
        sp += " productRequestSplitUserId INTEGER,";
        sp += " productRequestSplitUid INTEGER,";
        sp += " productRequestOrderNO VARCHAR(64),";
        sp += " receiveUserId INTEGER,";
        sp += " inMelveRelId INTEGER,";
        sp += " outMelveRelId INTEGER,";
        sp += " status INTEGER,";
        sp += " confirmDatetime TEXT,";
        sp += " createDatetime TEXT,";
        sp += " sysUpdatedDatetime TEXT,";
        sp += " UNIQUE(uid)";
        sp += " );";
        database.execSQL(sp);

        return true;
    }

    /**
     * Fetches only the id column and returns the cursor's row count, i.e. the number of matching
     * rows; a null where counts the whole table, and a null cursor yields 0. For example,
     * countRows("status=?", new String[]{"1"}) counts the rows whose status is 1.
     */
    public int countRows(String where, String[] pars) {
        int num = 0;
        Cursor cursor = database.query("chainstorereceivesheet", new String[]{"id"}, where, pars, null, null, null);
        if (cursor != null) {
            num = cursor.getCount();
            cursor.close();
        }
        return num;
    }

}
