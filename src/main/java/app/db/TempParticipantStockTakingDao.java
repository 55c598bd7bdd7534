/*
 * Creates the tempParticipantStockTaking table and its product index through a lazily created
 * single instance. createTable fetches the handle again before running the statements.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class TempParticipantStockTakingDao {

    private SQLiteDatabase db;
    private static TempParticipantStockTakingDao instance;

    public static synchronized TempParticipantStockTakingDao getInstance() {
        if (instance == null) {
            instance = new TempParticipantStockTakingDao();
        }
        return instance;
    }

    private TempParticipantStockTakingDao() {
        db = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // The unique key on plan, participant and product allows one row per participant per
        // product in each plan; a second insert of the same triple conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS tempParticipantStockTaking (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,stockTakingPlanUid BIGINT(19),participantUid BIGINT(19),baseUnitStock decimal(10,5),submitTime CHAR(19),productUid BIGINT(19),takingStock decimal(10,5),takingStockUnitUid BIGINT(19),UNIQUE(stockTakingPlanUid,participantUid,productUid));");

        // The productUid index serves lookups by product across plans and participants.
        db.execSQL("CREATE INDEX IF NOT EXISTS `tpsProductUidIdx` ON `tempParticipantStockTaking` (`productUid`);");

        return true;
    }
}
