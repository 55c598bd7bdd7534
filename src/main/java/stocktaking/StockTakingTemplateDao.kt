/*
 * Reads enabled stock-taking templates from the stockTakingTemplate table, mapping each row into a
 * SyncStockTakingTemplate by column position. Table creation is handed to the sync package's
 * StockTakingTemplateDao, so that class defines the column layout this reader depends on.
 */
package stocktaking

import app.db.BaseTable
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.util.DateUtil
import com.tencent.wcdb.Cursor
import stocktaking.sync.StockTakingTemplateDao as SyncTemplateDao

object StockTakingTemplateDao : BaseTable() {
    init {
        tableName = "stockTakingTemplate"
    }

    /**
     * Columns are read by index 0 to 8, so they must be in this order: id, userId, uid, name,
     * enable, productOrderBy, created, updated, calProfitOrLoss.
     */
    private fun readTemplate(cursor: Cursor): SyncStockTakingTemplate {
        return SyncStockTakingTemplate().apply {
            id = cursor.getLong(0)
            userId = cursor.getInt(1)
            uid = cursor.getLong(2)
            name = cursor.getString(3)
            enable = cursor.getShort(4)
            productOrderBy = cursor.getString(5)
            createdDatetime = DateUtil.parseDate(cursor.getString(6))
            sysUpdateDatetime = DateUtil.parseDate(cursor.getString(7))
            // A null calProfitOrLoss column is given the default 2.
            calProfitOrLoss = if (!cursor.isNull(8)) {
                cursor.getInt(8)
            } else {
                2
            }
        }
    }

    override fun createTable(): Boolean {
        return SyncTemplateDao.createTable()
    }

    fun queryEnabledTemplates(): List<SyncStockTakingTemplate> {
        val templates = mutableListOf<SyncStockTakingTemplate>()
        val database = db
        // A null column list selects every column, in the order readTemplate expects; only rows
        // with enable equal to 1 are returned.
        val cursor = database.query(tableName, null, "enable=1", null, null, null, null)
        // A null cursor, or one with no rows, gives an empty list.
        cursor?.let {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    templates.add(readTemplate(it))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return templates
    }


}
