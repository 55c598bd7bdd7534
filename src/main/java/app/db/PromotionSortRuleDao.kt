/*
 * Sets the promotionSortRule table name and hands table creation to PromotionSortRuleTable.
 */
package app.db

object PromotionSortRuleDao : BaseTable() {

    init {
        tableName = "promotionSortRule"
    }

    override fun createTable(): Boolean {
        return PromotionSortRuleTable.createTable()
    }

}
