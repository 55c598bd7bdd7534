/*
 * Creates the storeCommitment table, which holds a titled commitment text with a signature, an
 * optional commitment time, a record datetime and a status, one row per uid. The singleton only
 * defines the schema, keeping a db handle taken from DatabaseHelper.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 门店承诺 TABLE
 */
public class StoreCommitmentTable {

    private SQLiteDatabase db;
    private static StoreCommitmentTable instance;

    public static synchronized StoreCommitmentTable getInstance() {
        if (instance == null) {
            instance = new StoreCommitmentTable();
        }
        return instance;
    }

    private StoreCommitmentTable() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // SQLite accepts the backtick-quoted names. status defaults to '1', which the column's
        // integer affinity stores as the integer 1, and the CHAR(21) time fields hold text.
        String updateTabStr = "CREATE TABLE IF NOT EXISTS storeCommitment ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10),"
                + "`uid` BIGINT(20) NOT NULL,"
                + "`title` VARCHAR(255) NOT NULL,"
                + "`content` VARCHAR(255) NOT NULL,"
                + "`signature` VARCHAR(255) NOT NULL,"
                + "`commitmentTime` CHAR(21) DEFAULT NULL,"
                + "`datetime` CHAR(21) NOT NULL,"
                + "`status` INT(11) NOT NULL DEFAULT '1',"
                + "UNIQUE(uid));";
        db.execSQL(updateTabStr);

        return true;
    }

}
