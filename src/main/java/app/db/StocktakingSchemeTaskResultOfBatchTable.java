/*
 * Defines a singleton wrapper for a table of per-batch stocktaking results, one row per product
 * batch in a scheme task. Both the constructor and createTable take the database handle from
 * DatabaseHelper, and getInstance is synchronized, so concurrent first calls build a single
 * instance.
 */
package app.db;

public class StocktakingSchemeTaskResultOfBatchTable extends BaseTable {

    private static StocktakingSchemeTaskResultOfBatchTable instance;
    private StocktakingSchemeTaskResultOfBatchTable() {
        tableName = "stocktakingschemetaskresultofbatch";
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized StocktakingSchemeTaskResultOfBatchTable getInstance() {
        if (instance == null) {
            instance = new StocktakingSchemeTaskResultOfBatchTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // The unique key (schemetaskUid, productUid, productBatchNo) lets each product batch have
        // one result row per scheme task. quantity may be NULL. SQLite maps INT, BIGINT and
        // varchar to its own type affinities, so the sizes in parentheses do not limit the stored
        // values.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`schemetaskUserId` INT (10) NOT NULL,"
                + "`schemetaskUid` BIGINT(19) NOT NULL,"
                + "`stocktakingschemetaskresultId` BIGINT(19) NOT NULL," // 盘点方案结果uid
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`productBatchNo` varchar(32) NOT NULL,"
                + "`quantity` decimal(11,3) DEFAULT NULL," // 数量
                + "UNIQUE(schemetaskUid,productUid,productBatchNo));";
        db.execSQL(sql);
        return true;
    }


}
