/*
 * Defines the productPackageMapping table, which links a package uid to a product uid with an
 * optional mapping type and promotion rule. IF NOT EXISTS lets createTable run repeatedly, and the
 * UNIQUE pair lets a product appear at most once per package.
 */
package productpackage

import app.db.BaseTable

/**
 * 数据表ProductPackageMappingTable
 * Dependencies: BaseTable
 */
object ProductPackageMappingTable : BaseTable() {

    init {
        tableName = "productPackageMapping"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "packageUserId INT(10) NOT NULL," +
                "packageUid BIGINT NOT NULL," +
                "productUid BIGINT NOT NULL," +
                "datetime DATETIME DEFAULT NULL," +
                "mappingType SMALLINT(1) DEFAULT NULL," +
                "promotionRuleUserId INT DEFAULT NULL," +
                "promotionRuleUid INT DEFAULT NULL," +
                "UNIQUE(packageUid, productUid));"
        )
        return true
    }
}
