/*
 * Lazily created singleton that creates the tempParticipantStockTaking table and an index on
 * productUid. It fetches the database handle in its constructor and again in createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempParticipantStockTakingTable {
    private SQLiteDatabase database;

    private static TempParticipantStockTakingTable instance;

    public static synchronized TempParticipantStockTakingTable getInstance() {
        if (instance == null) {
            instance = new TempParticipantStockTakingTable();
        }
        return instance;
    }

    private TempParticipantStockTakingTable() {
        database = DatabaseHelper.getDatabase();
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The unique key (stockTakingPlanUid, participantUid, productUid) allows one row per
        // product for each participant in each plan. Stocks use decimal(10,5).
        database.execSQL("CREATE TABLE IF NOT EXISTS tempParticipantStockTaking (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,stockTakingPlanUid BIGINT(19),participantUid BIGINT(19),baseUnitStock decimal(10,5),submitTime CHAR(19),productUid BIGINT(19),takingStock decimal(10,5),takingStockUnitUid BIGINT(19),UNIQUE(stockTakingPlanUid,participantUid,productUid));");

        // Lookups by productUid alone cannot use the unique key because it starts with
        // stockTakingPlanUid, so this separate index covers them.
        database.execSQL("CREATE INDEX IF NOT EXISTS `tpsProductUidIdx` ON `tempParticipantStockTaking` (`productUid`);");
        return true;
    }
}
