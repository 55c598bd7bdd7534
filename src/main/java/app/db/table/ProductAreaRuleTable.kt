/*
 * Names the ProductAreaRule table and leaves its creation to
 * app.product.area.ProductAreaRuleTable.createTable, returning its result.
 */
package app.db.table

import app.db.BaseTable

/**
 * 商品出品区域
 */
object ProductAreaRuleTable : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "ProductAreaRule"
    }

    override fun createTable(): Boolean {
        return app.product.area.ProductAreaRuleTable.createTable()
    }
}
