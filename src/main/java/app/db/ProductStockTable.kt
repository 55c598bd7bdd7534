/*
 * Kotlin object on BaseTable for the productStockOccupation table: replaceAll writes the reported
 * occupations inside one transaction, and query reads them back as ProductStockOccupation. The
 * init block sets tableName when the object is first touched, before any method uses it. The
 * instance field lets Java callers reach the object as a static field.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.ProductStockOccupation
import cn.valririo.www.util.AmountUtils

/**
 * Occupied stock per product as last reported by the server, one row per productUid.
 */
object ProductStockTable : BaseTable() {
    @JvmField
    val instance = this

    override fun createTable(): Boolean {
        val sql = StringBuilder()
        sql.append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName)
            .append(" (")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("userId INT(10),")
            .append("productUid INTEGER,")
            .append("occupiedQuantity decimal(10,5) DEFAULT NULL,")
            .append("UNIQUE(productUid)")
            .append(");")
        db.execSQL(sql.toString())
        return true
    }

    /**
     * Each listed product's row is replaced by the reported one; products not listed keep theirs.
     */
    fun replaceAll(data: List<ProductStockOccupation>?) {
        // A null list writes nothing; an empty list opens and commits a transaction with no rows.
        data?.let {
            try {
                db.beginTransaction()
                for (item in it) {
                    val values = ContentValues()
                    values.put("userId", item.UserId)
                    values.put("productUid", item.productUid)
                    // A null occupiedQuantity is stored as SQL NULL; any other value is stored as
                    // text formatted by AmountUtils.formatDefault.
                    values.put("occupiedQuantity", item.occupiedQuantity?.let { q -> AmountUtils.formatDefault(q) })
                    db.replace(tableName, null, values)
                }
                // If a row throws, this step is skipped and endTransaction rolls back, so none of
                // the list is kept.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    fun query(selection: String?, selectionArgs: Array<String>?, limit: String?): List<ProductStockOccupation> {
        val result = mutableListOf<ProductStockOccupation>()
        val cursor = db.query(tableName, arrayOf("userId", "productUid", "occupiedQuantity"), selection, selectionArgs, null, null, null, limit)
        cursor?.apply {
            while (moveToNext()) {
                val quantity = getString(2)
                // A NULL column yields a null quantity; any stored text is parsed back through
                // AmountUtils.parseDecimalOrZero.
                result.add(ProductStockOccupation(getInt(0), getLong(1), quantity?.let { AmountUtils.parseDecimalOrZero(it) }))
            }
            close()
        }
        return result
    }

    init {
        tableName = "productStockOccupation"
    }
}
