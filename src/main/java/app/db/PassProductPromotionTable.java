/*
 * Lazily created singleton that creates the passProductPromotion table, unique on uid, and adds
 * indexes on productUid and enable. Every statement uses IF NOT EXISTS, so createTable can be
 * called repeatedly. It also assigns the inherited database handle.
 */
package app.db;

public class PassProductPromotionTable extends BaseTable {
    private static PassProductPromotionTable instance;

    private PassProductPromotionTable() {
        tableName = "passProductPromotion";
    }

    public static synchronized PassProductPromotionTable getInstance() {
        if (instance == null) {
            instance = new PassProductPromotionTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Numeric columns default to 0, and enable defaults to 1, so a row inserted without that
        // flag counts as enabled.
        database.execSQL("CREATE TABLE IF NOT EXISTS passProductPromotion (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INT(19) DEFAULT 0,userId INTEGER DEFAULT 0,passProductUid INT(19) DEFAULT 0,createUserId INTEGER DEFAULT 0,productUid INT(19) DEFAULT 0,enable TINYINT(2) DEFAULT 1,UNIQUE(uid));");

        database.execSQL("CREATE INDEX IF NOT EXISTS `passProductPromotionProductUidIdx` ON `passProductPromotion` (`productUid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `passProductPromotionEnableIdx` ON `passProductPromotion` (`enable`);");

        return true;
    }
}
