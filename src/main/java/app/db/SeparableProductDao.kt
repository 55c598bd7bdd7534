/*
 * Creates and reads the separable product table, where each row ties a uid and a product to an
 * optional unit, a creator, and start and end rates. Every read goes through parseRow, which
 * queryAll and queryList both use. findByProductUid is queryList filtered on productUid, keeping
 * the first row.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncSeparableProduct
import cn.valririo.www.util.AmountUtils
import com.tencent.wcdb.Cursor
import cn.valririo.www.util.DateUtil

object SeparableProductDao : BaseTable() {

    init {
        tableName = "separableproduct"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid,productUid) allows the same productUid under different uids, so a product can
        // match more than one row.
        val sql = ("CREATE TABLE IF NOT EXISTS "
                + tableName
                + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productUnitUid` BIGINT(19) DEFAULT NULL," +
                "`createUserId` INT(10) NOT NULL," +
                "`createCashierUid` BIGINT(19) DEFAULT NULL," +
                "`createDatetime` DATETIME NOT NULL," +
                "`sysUpdateDatetime` DATETIME NOT NULL," +
                "`sepaProductRateStart` decimal(15,5) DEFAULT NULL," +
                "`sepaProductRateEnd` decimal(15,5) DEFAULT NULL," +
                "UNIQUE(uid,productUid)" +
                ");")
        db.execSQL(sql)
        return true
    }

    /**
     * Expects a cursor placed on a row that was queried with "*", so indexes follow the creation
     * order from userId at 1 to sepaProductRateEnd at 10. Index 0, id, is never read.
     */
    private fun parseRow(cursor: Cursor): SyncSeparableProduct {
        val userId = cursor.getInt(1)
        val uid = cursor.getLong(2)
        val productUid = cursor.getLong(3)
        val productUnitUid = cursor.getLong(4)
        val createUserId = cursor.getInt(5)
        val createCashierUid = cursor.getLong(6)
        // Both datetime columns are NOT NULL, and the non-null String type here depends on that.
        val createDatetime: String = cursor.getString(7)
        val sysUpdateDatetime: String = cursor.getString(8)
        // The isNull check keeps a missing rate as null instead of sending it to AmountUtils, so
        // callers can tell an unset rate from a stored one.
        val sepaProductRateStart = if (cursor.isNull(9)) null else AmountUtils.parseDecimalOrZero(cursor.getString(9))
        val sepaProductRateEnd = if (cursor.isNull(10)) null else AmountUtils.parseDecimalOrZero(cursor.getString(10))

        return SyncSeparableProduct().apply {
            this@apply.userId = userId
            this@apply.uid = uid
            this@apply.productUid = productUid
            this@apply.productUnitUid = productUnitUid
            this@apply.createUserId = createUserId
            this@apply.createCashierUid = createCashierUid
            // Both timestamps are stored as text and turned back into dates by
            // DateUtil.parseDateTime.
            this@apply.createDatetime = DateUtil.parseDateTime(createDatetime)
            this@apply.sysUpdateDatetime = DateUtil.parseDateTime(sysUpdateDatetime)
            this@apply.sepaProductRateStart = sepaProductRateStart
            this@apply.sepaProductRateEnd = sepaProductRateEnd
        }
    }

    fun findByProductUid(productUid: Long): SyncSeparableProduct? {
        val queryList = queryList("productUid=?", arrayOf(productUid.toString()))
        // There is no ORDER BY, so when several rows share the productUid, the result is whichever
        // row the query returns first. An empty result gives null.
        return if (queryList.isNotEmpty()) queryList[0] else null
    }

    fun queryAll(): List<SyncSeparableProduct> {
        val products = ArrayList<SyncSeparableProduct>(16)

        val cursor: Cursor? = db.query(tableName, arrayOf("*"), null, null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val product = parseRow(cursor)

                    products.add(product)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return products
    }

    fun queryList(searchKeywords: String?, values: Array<String>): ArrayList<SyncSeparableProduct> {
        val products = ArrayList<SyncSeparableProduct>(16)

        val cursor: Cursor? = db.query(tableName, arrayOf("*"), searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val product = parseRow(cursor)

                    products.add(product)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return products
    }

}
