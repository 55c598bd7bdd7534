/*
 * Defines the productAttributePackagePaticipateRule table and its packageUid index, with no read
 * or write methods. uid is the primary key itself and there is no autoincrement id, so uid values
 * come from whoever inserts the rows.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProductAttributePackageRuleTable {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private static ProductAttributePackageRuleTable instance;

    private ProductAttributePackageRuleTable() {
    }

    synchronized public static ProductAttributePackageRuleTable getInstance() {
        if (instance == null) {
            instance = new ProductAttributePackageRuleTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String tableName = "productAttributePackagePaticipateRule";

        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS " + tableName + " (")
                .append("uid BIGINT(19) PRIMARY KEY")
                .append(",userId INT(10)")
                .append(",packageUid BIGINT(19)")
                .append(",promotionType INT(4)")
                .append(",includeType INT(4)")
                .append(",UNIQUE(uid));");

        database.execSQL(sql.toString());
        // The index is created after the table because CREATE INDEX fails on a table that does not
        // exist yet.
        createIndexes();

        return true;
    }

    /**
     * IF NOT EXISTS lets this run on every createTable call without error once the index exists.
     */
    public void createIndexes() {
        database.execSQL("CREATE INDEX IF NOT EXISTS packageUid ON productAttributePackagePaticipateRule (packageUid);");
    }
}
