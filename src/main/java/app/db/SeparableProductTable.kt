/*
 * Reads separable products into SyncSeparableProduct objects. queryAll and queryList both select
 * every column, pass each row through readRow and close the cursor. findByProductUid is queryList
 * narrowed to one productUid and returns its first row. readRow relies on the column positions
 * fixed by createTable, so adding or reordering columns there requires updating its indices.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncSeparableProduct
import cn.valririo.www.util.AmountUtils as DecimalUtil
import com.tencent.wcdb.Cursor
import java.math.BigDecimal
import cn.valririo.www.util.DateUtil

/**
 * 分餐产品表
 */
object SeparableProductTable : BaseTable() {
    init {
        tableName = "separableproduct"
    }

    /** 读取表数据  */
    private fun readRow(cursor: Cursor): SyncSeparableProduct {
        // Indices 1 to 10 match the CREATE TABLE order from userId to sepaProductRateEnd; id at
        // position 0 is skipped.
        val userId = cursor.getInt(1)
        val uid = cursor.getLong(2)
        val productUid = cursor.getLong(3)
        val productUnitUid = cursor.getLong(4)
        val createUserId = cursor.getInt(5)
        val createCashierUid = cursor.getLong(6)
        // Typed as non-null String, which matches the NOT NULL constraint on both datetime
        // columns.
        val createDatetime: String = cursor.getString(7)
        val sysUpdateDatetime: String = cursor.getString(8)
        var sepaProductRateStart: BigDecimal? = null
        // The null check keeps a SQL NULL rate as a null BigDecimal instead of passing it to the
        // parser; the decimal(15,5) value is read as text and then parsed.
        if (!cursor.isNull(9)) {
            sepaProductRateStart = DecimalUtil.parseDecimalOrZero(cursor.getString(9))
        }
        var sepaProductRateEnd: BigDecimal? = null
        if (!cursor.isNull(10)) {
            sepaProductRateEnd = DecimalUtil.parseDecimalOrZero(cursor.getString(10))
        }

        return SyncSeparableProduct().apply {
            this.userId = userId
            this.uid = uid
            this.productUid = productUid
            this.productUnitUid = productUnitUid
            this.createUserId = createUserId
            this.createCashierUid = createCashierUid
            this.createDatetime = DateUtil.parseDateTime(createDatetime)
            this.sysUpdateDatetime = DateUtil.parseDateTime(sysUpdateDatetime)
            this.sepaProductRateStart = sepaProductRateStart
            this.sepaProductRateEnd = sepaProductRateEnd
        }
    }

    override fun createTable(): Boolean {
        // Because UNIQUE covers (uid, productUid), several rows may share a productUid as long as
        // their uid values differ.
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName
                + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10) NOT NULL,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`productUnitUid` BIGINT(19) DEFAULT NULL,"
                + "`createUserId` INT(10) NOT NULL,"
                + "`createCashierUid` BIGINT(19) DEFAULT NULL,"
                + "`createDatetime` DATETIME NOT NULL,"
                + "`sysUpdateDatetime` DATETIME NOT NULL,"
                + "`sepaProductRateStart` decimal(15,5) DEFAULT NULL,"
                + "`sepaProductRateEnd` decimal(15,5) DEFAULT NULL,"
                + "UNIQUE(uid,productUid));")
        database.execSQL(sql)
        return true
    }


    /**
     * 根据产品查询分餐产品
     *
     * @param productUid 产品uid
     * @return 分餐产品信息
     */
    fun findByProductUid(productUid: Long): SyncSeparableProduct? {
        val separableProductList = queryList("productUid=?", arrayOf(productUid.toString()))
        // With no ORDER BY, SQLite decides which of several rows for one productUid comes first;
        // an empty result returns null.
        return if (separableProductList.isNotEmpty()) separableProductList.get(0) else null
    }

    /**
     * 查询所有分餐产品
     *
     * @return 分餐产品列表
     */
    fun queryAll(): MutableList<SyncSeparableProduct> {
        // 16 is only the starting capacity, and the list grows beyond it as needed.
        val result = ArrayList<SyncSeparableProduct>(16)
        // arrayOf("*") returns every column in table order, which gives the positional layout that
        // readRow expects.
        val cursor = database.query(tableName, arrayOf("*"), null, null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    result.add(readRow(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }

    /**
     *
     * @param searchKeywords
     * 匹配关键字，例如"userId = ? AND name LIKE ? "
     * @param values
     * 关键字对应的值
     */
    fun queryList(searchKeywords: String?, values: Array<String>): ArrayList<SyncSeparableProduct> {
        val result = ArrayList<SyncSeparableProduct>(16)
        // Unlike searchKeywords, values is non-nullable here, so a clause with no placeholders
        // still needs an empty array.
        val cursor = database.query(tableName, arrayOf("*"), searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    result.add(readRow(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }
}
