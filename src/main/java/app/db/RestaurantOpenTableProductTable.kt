/*
 * Defines the table of products tied to restaurant open-table rules, each with a dish type and an
 * optional promotion rule. createTable creates it and adds separate indexes on ruleUid and
 * productUid.
 */
package app.db

object RestaurantOpenTableProductTable : BaseTable() {

    init {
        tableName = "restaurantOpenTableProduct"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, ruleUserId INTEGER, ruleUid INTEGER, " +
                "productUid INTEGER, dishType SMALLINT(4), promotionRuleUserId INT(10), promotionRuleUid BIGINT(19) );"
        db.execSQL(sql)
        // Both index statements name the table literally instead of using tableName, so renaming
        // the table means changing these lines too.
        db.execSQL("CREATE INDEX IF NOT EXISTS `restaurantOpenTableProductRuleUidIdx` ON `restaurantOpenTableProduct` (`ruleUid`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `restaurantOpenTableProductProductUidIdx` ON `restaurantOpenTableProduct` (`productUid`);")
        return true
    }
}
