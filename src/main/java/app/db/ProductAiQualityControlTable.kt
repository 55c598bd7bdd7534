/*
 * Caches per-product AI quality-control settings, mainly whether weight monitoring is on and its
 * minimum and maximum weight, in the productAiQualityControl table. queryList reads rows for any
 * selection into SyncProductAIQualityControl objects. getByProductUid narrows that to monitored
 * rows for a single product.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductAIQualityControl
import cn.valririo.www.util.AmountUtils

object ProductAiQualityControlTable : BaseTable() {
    override fun createTable(): Boolean {
        val sql = StringBuilder()
        sql.append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName)
            .append(" (")
            .append("id INTEGER PRIMARY KEY,")
            .append("userId INTEGER,")
            .append("uid INTEGER,")
            .append("productUid INTEGER,")
            .append("needWeightMonitor INTEGER,")
            .append("weightMinValue decimal(10,5),")
            .append("weightMaxValue decimal(10,5),")
            .append("UNIQUE(uid)")
            .append(");")
        db.execSQL(sql.toString())
        return true
    }

    /**
     * Only rows with needWeightMonitor=1 count. If several match, the first in SQLite's
     * unspecified order wins; if none match, null is returned.
     */
    fun getByProductUid(productUid: Long): SyncProductAIQualityControl? {
        val list = queryList("productUid=? and needWeightMonitor=1", arrayOf(productUid.toString()))
        return list.getOrNull(0)
    }

    fun queryList(searchKeywords: String?, values: Array<String>?): ArrayList<SyncProductAIQualityControl> {
        // Declared outside the loop but replaced with a new object for each row, so every list
        // entry is a separate instance.
        var aiQualityControl: SyncProductAIQualityControl? = null
        var index: Int
        val result = ArrayList<SyncProductAIQualityControl>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Reset to 0 for each row; reading id at 0 keeps the later positions aligned
                    // with the column order in createTable.
                    index = 0
                    val id = cursor.getLong(index++)
                    val userId = cursor.getInt(index++)
                    val uid = cursor.getLong(index++)
                    val productUid = cursor.getLong(index++)
                    val needWeightMonitor = cursor.getShort(index++)
                    // The decimal columns are read as text and passed to
                    // AmountUtils.parseDecimalOrZero, not read with getDouble.
                    val weightMinValue = AmountUtils.parseDecimalOrZero(cursor.getString(index++))
                    val weightMaxValue = AmountUtils.parseDecimalOrZero(cursor.getString(index++))
                    aiQualityControl = SyncProductAIQualityControl()
                    aiQualityControl.uid = uid
                    aiQualityControl.userId = userId
                    aiQualityControl.productUid = productUid
                    aiQualityControl.needWeightMonitor = needWeightMonitor
                    aiQualityControl.weightMinValue = weightMinValue
                    aiQualityControl.weightMaxValue = weightMaxValue
                    result.add(aiQualityControl)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }

    init {
        tableName = "productAiQualityControl"
    }
}
