/*
 * Stores how a product splits into sub-products and reads those rows back as
 * SdkSeparateProductItem objects. Both queries select every column of this table and pass each
 * cursor row to toItem, which maps columns by position. The column order in createTable and the
 * indexes in toItem must therefore match. queryByUids filters on separateUid and productUid, while
 * searchByProductKeyword joins the product table to match sub-products by name, pinyin or barcode.
 */
package app.db

import android.text.TextUtils
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.vo.SdkSeparateProductItem
import com.tencent.wcdb.Cursor

object SeparableProductItemTable : BaseTable() {

    init {
        tableName = "separableproductitem"
    }

    /**
     * Reads the row the cursor is on and skips index 0, the local id. The cursor must sit on a row
     * that has this table's full set of columns in order.
     */
    private fun toItem(sc: Cursor): SdkSeparateProductItem {
        val separateUserId = sc.getInt(1)
        val productUid = sc.getLong(2)
        val subProductUid = sc.getLong(3)
        val subProductUnitUid = sc.getLong(4)
        val calcCost = sc.getInt(5)
        // Both datetimes are NOT NULL in the schema, and the !! throws if a null still reaches
        // here.
        val createDatetime = sc.getString(6)!!
        val sysUpdateDatetime = sc.getString(7)!!
        val separateUid = sc.getLong(8)
        val fixedWeightStr = sc.getString(9)

        val item = SdkSeparateProductItem()
        item.separateUserId = separateUserId
        item.productUid = productUid
        item.subProductUid = subProductUid
        item.subProductUnitUid = subProductUnitUid
        item.calcCost = calcCost
        item.createDatetime = FormatUtil.parseDateTime(createDatetime)
        item.sysUpdateDatetime = FormatUtil.parseDateTime(sysUpdateDatetime)
        item.separateUid = separateUid
        // A null or empty fixedWeight leaves the field unset. Non-numeric text gives null from
        // toBigDecimalOrNull, while text like "1.250" becomes 1.250.
        if (!fixedWeightStr.isNullOrEmpty()) {
            item.fixedWeight = fixedWeightStr.toBigDecimalOrNull()
        }

        return item
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`separateUserId` INT(10) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`subProductUid` BIGINT(19) NOT NULL," +
                "`subProductUnitUid` BIGINT(19) DEFAULT NULL," +
                "`calcCost` INT(4) NOT NULL," +
                "`createDatetime` DATETIME NOT NULL," +
                "`sysUpdateDatetime` DATETIME NOT NULL," +
                "`separateUid` BIGINT(19) NOT NULL," +
                "`fixedWeight` decimal(11,3) DEFAULT NULL," +
                "UNIQUE(separateUserId,productUid,subProductUid));"

        db.execSQL(sql)
        return true
    }

    /**
     * Returns the items for one separate uid and product uid, binding both uids as strings. The
     * result is an empty list when none match.
     */
    fun queryByUids(separateUid: Long, productUid: Long): List<SdkSeparateProductItem> {
        val list = ArrayList<SdkSeparateProductItem>(16)
        val s = "separateUid=? AND productUid=?"
        val a = arrayOf("$separateUid", "$productUid")
        val c = db.query(tableName, arrayOf("*"), s, a, null, null, null)
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val item = toItem(c)
                    list += item
                    c.moveToNext()
                }
            }

            c.close()
        }

        return list
    }

    /**
     * Runs the search only when productUids is non-empty and keyword is neither null nor empty;
     * otherwise the result stays an empty list.
     */
    fun searchByProductKeyword(productUids: List<Long>, keyword: String?): List<SdkSeparateProductItem> {
        val result = ArrayList<SdkSeparateProductItem>()

        if (productUids.isNotEmpty() && TextUtils.isEmpty(keyword).not()) {
            val sb = StringBuilder()
            // Builds a quoted, comma-separated list: uids 5 and 7 give '5','7', and the trailing
            // comma is removed next, leaving '5','7'.
            productUids.forEach { sb.append("'").append(it).append("',") }
            if (sb.isNotEmpty()) sb.deleteCharAt(sb.lastIndex)
            // DatabaseHelper.escape processes the keyword, which is then wrapped in % on both
            // sides so it matches anywhere in the field. The result is spliced into the SQL text
            // rather than bound as a parameter.
            val escapedKeyword = "'%" + DatabaseHelper.escape(keyword) + "%'"

            // spi.* keeps only this table's columns, so the indexes in toItem still hold.
            // productUids are matched against the sub-product's uid, not spi.productUid. Because
            // the WHERE clause tests p.uid, rows with no matching product drop out.
            val sql = "SELECT spi.* " +
                "FROM $tableName spi " +
                "LEFT JOIN product p ON spi.subProductUid = p.uid " +
                "WHERE p.uid IN ($sb) " +
                " AND (" +
                    "LOWER(p.name) LIKE $escapedKeyword " +
                    "OR LOWER(p.pinyin) LIKE $escapedKeyword " +
                    "OR LOWER(p.barcode) LIKE $escapedKeyword" +
                ")"
            val cursor = db.rawQuery(sql, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        val item = toItem(cursor)
                        result += item
                        cursor.moveToNext()
                    }
                }

                cursor.close()
            }

        }

        return result
    }
}
