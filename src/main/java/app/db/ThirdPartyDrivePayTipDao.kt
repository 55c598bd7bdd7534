/*
 * Stores tips shown for third-party payment methods in a local table and reads them back.
 * insertAll sends each tip through insert, which flattens it with toContentValues. query rebuilds
 * tips by column name through CursorUtil rather than by position. The table has no unique
 * constraint, so each insert adds a new row even for a tip that is already stored.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.vo.ThirdPartyDrivePayTip

import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.ListUtil

/**
 * Singleton DAO; init fixes the table name used by every statement.
 */
object ThirdPartyDrivePayTipDao : BaseTable() {
    init {
        tableName = "newthirdpartydrivepaytip"
    }

    /**
     * payMethodCode is the only NOT NULL column besides id, so a tip without it cannot be stored.
     */
    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `nameEn` TEXT DEFAULT NULL,
                `payMethod` TEXT DEFAULT NULL,
                `payMethodCode` INTEGER NOT NULL,
                `tipMsg` TEXT DEFAULT NULL,
                `jumpUrl` TEXT DEFAULT NULL,
                `hideWhenBan` SMALLINT(4) DEFAULT NULL,
                `enable` SMALLINT(4) DEFAULT NULL
                 );
            """.trimMargin()
        db.execSQL(sql)
        return true
    }

    /**
     * id is not written, so AUTOINCREMENT assigns it; hideWhenBan and enable are stored as given,
     * NULL included.
     */
    fun toContentValues(thirdPartyDrivePayTip: ThirdPartyDrivePayTip): ContentValues {
        val values = ContentValues()
        values.put("nameEn", thirdPartyDrivePayTip.nameEn)
        values.put("payMethod", thirdPartyDrivePayTip.payMethod)
        values.put("payMethodCode", thirdPartyDrivePayTip.payMethodCode)
        values.put("tipMsg", thirdPartyDrivePayTip.tipMsg)
        values.put("jumpUrl", thirdPartyDrivePayTip.jumpUrl)
        values.put("hideWhenBan", thirdPartyDrivePayTip.hideWhenBan)
        values.put("enable", thirdPartyDrivePayTip.enable)
        return values
    }

    fun insert(thirdPartyDrivePayTip: ThirdPartyDrivePayTip) {
        val values = toContentValues(thirdPartyDrivePayTip)
        db.insert(tableName, null, values)
    }

    /**
     * A list that ListUtil.isNotEmpty rejects writes nothing; otherwise each tip is a separate
     * insert, so a failure partway leaves the earlier rows stored.
     */
    fun insertAll(thirdPartyDrivePayTips: List<ThirdPartyDrivePayTip>) {
        if (ListUtil.isNotEmpty(thirdPartyDrivePayTips)) {
            thirdPartyDrivePayTips.forEach {
                insert(it)
            }
        }
    }

    /**
     * Columns are looked up by name, so this read does not depend on column order; id is never
     * read, so tips come back without it.
     */
    fun query(searchKeywords: String?, values: Array<String?>?): MutableList<ThirdPartyDrivePayTip> {
        val result = mutableListOf<ThirdPartyDrivePayTip>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //光标不在末尾
                while (!cursor.isAfterLast) {
                    val deliveryTip = ThirdPartyDrivePayTip()
                    deliveryTip.nameEn = CursorUtil.getString(cursor, "nameEn")
                    deliveryTip.payMethod = CursorUtil.getString(cursor, "payMethod")
                    // payMethodCode, hideWhenBan and enable are read through
                    // CursorUtil.getInteger, the last two from nullable columns.
                    deliveryTip.payMethodCode = CursorUtil.getInteger(cursor, "payMethodCode")
                    deliveryTip.tipMsg = CursorUtil.getString(cursor, "tipMsg")
                    deliveryTip.jumpUrl = CursorUtil.getString(cursor, "jumpUrl")
                    deliveryTip.hideWhenBan = CursorUtil.getInteger(cursor, "hideWhenBan")
                    deliveryTip.enable = CursorUtil.getInteger(cursor, "enable")
                    result.add(deliveryTip)
                    cursor.moveToNext()
                }
            }
            // Closed after the loop and before the mutable list is returned.
            cursor.close()
        }
        return result
    }
}
