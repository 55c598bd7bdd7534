/*
 * Stores third-party payment configurations, at most one per payMethodCode, and converts between
 * ThirdPartyDrivePayConfig objects and rows. toContentValues feeds insert, and insertAll calls
 * insert once per item. queryList reads rows back by column name through CursorUtil, so unlike
 * positional reads it does not depend on column order.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.ThirdPartyDrivePayConfig

import java.util.ArrayList

object ThirdPartyDrivePayConfigDao : BaseTable() {
    init {
        tableName = "newthirdpartydrivepayconfig"
    }

    override fun createTable(): Boolean {
        // This text has no | prefix, so trimMargin only drops the blank first and last lines;
        // SQLite ignores the remaining indentation.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INTEGER DEFAULT NULL,
                `deviceId` TEXT DEFAULT NULL,
                `nameEn` TEXT DEFAULT NULL,
                `clientShowName` TEXT DEFAULT NULL,
                `payMethod` TEXT DEFAULT NULL,
                `payMethodCode` INTEGER NOT NULL,
                `enable` SMALLINT(4) DEFAULT NULL,
                `payConfig` TEXT DEFAULT NULL,
                `sysCreateTime` TEXT DEFAULT NULL,
                `sysUpdateTime` TEXT DEFAULT NULL,
                `clienttype` TEXT DEFAULT NULL,
                 UNIQUE(payMethodCode));
            """.trimMargin()
        )
        return true
    }

    fun toContentValues(thirdPartyDrivePayConfig: ThirdPartyDrivePayConfig): ContentValues {
        // id is left out, so SQLite assigns it through AUTOINCREMENT.
        val values = ContentValues()
        values.put("userId", thirdPartyDrivePayConfig.userId)
        values.put("deviceId", thirdPartyDrivePayConfig.deviceId)
        values.put("nameEn", thirdPartyDrivePayConfig.nameEn)
        values.put("clientShowName", thirdPartyDrivePayConfig.clientShowName)
        values.put("payMethod", thirdPartyDrivePayConfig.payMethod)
        // payMethodCode is UNIQUE in the table, so two configs with the same code cannot both be
        // stored.
        values.put("payMethodCode", thirdPartyDrivePayConfig.payMethodCode)
        values.put("enable", thirdPartyDrivePayConfig.enable)
        values.put("payConfig", thirdPartyDrivePayConfig.payConfig)
        values.put("sysCreateTime", thirdPartyDrivePayConfig.sysCreateTime)
        values.put("sysUpdateTime", thirdPartyDrivePayConfig.sysUpdateTime)
        values.put("clienttype", thirdPartyDrivePayConfig.clienttype)
        return values
    }

    fun insert(thirdPartyDrivePayConfig: ThirdPartyDrivePayConfig) {
        val values = toContentValues(thirdPartyDrivePayConfig)
        db.insert(tableName, null, values)
    }

    fun insertAll(thirdPartyDrivePayConfigs: List<ThirdPartyDrivePayConfig>) {
        // Each item is inserted on its own with no enclosing transaction, so items inserted before
        // a thrown exception stay stored; an empty list inserts nothing.
        if (ListUtil.isNotEmpty(thirdPartyDrivePayConfigs)) {
            for (thirdPartyDrivePayConfig in thirdPartyDrivePayConfigs) {
                insert(thirdPartyDrivePayConfig)
            }
        }
    }

    fun queryList(
        searchKeywords: String?,
        values: Array<String>?
    ): MutableList<ThirdPartyDrivePayConfig> {
        val datas: MutableList<ThirdPartyDrivePayConfig> = ArrayList()
        // Selects every column; searchKeywords is the WHERE clause whose ? placeholders are bound
        // in order from values, and null selects all rows.
        val cursor = db.query(
            tableName,
            null,
            searchKeywords,
            values,
            null,
            null,
            null
        )

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val data = ThirdPartyDrivePayConfig()
                    // The three !! reads need a non-null Integer from CursorUtil.getInteger; a
                    // null there throws NullPointerException out of queryList, and the schema
                    // permits NULL in userId and enable.
                    data.userId =
                        CursorUtil.getInteger(cursor, "userId")!!.toInt()
                    data.deviceId = CursorUtil.getString(cursor, "deviceId")
                    data.nameEn = CursorUtil.getString(cursor, "nameEn")
                    data.clientShowName =
                        CursorUtil.getString(cursor, "clientShowName")
                    data.payMethod = CursorUtil.getString(cursor, "payMethod")
                    data.payMethodCode =
                        CursorUtil.getInteger(cursor, "payMethodCode")!!.toInt()
                    data.enable = CursorUtil.getInteger(cursor, "enable")!!.toInt()
                    data.payConfig = CursorUtil.getString(cursor, "payConfig")
                    data.sysCreateTime =
                        CursorUtil.getString(cursor, "sysCreateTime")
                    data.sysUpdateTime =
                        CursorUtil.getString(cursor, "sysUpdateTime")
                    // The lower-case clienttype key must match the column name in the CREATE text
                    // and the key used in toContentValues.
                    data.clienttype = CursorUtil.getString(cursor, "clienttype")
                    datas.add(data)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return datas
    }
}
