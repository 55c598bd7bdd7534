/*
 * Keeps third-party payment configurations, with at most one row per payMethodCode.
 * toContentValues flattens each object, insert or insertAll write the objects one by one, and
 * query reads them back. query looks up every column by name through CursorUtil rather than by
 * position. No update or delete is provided here, and insert does not replace an existing row for
 * the same code.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.util.CursorUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.ThirdPartyDrivePayConfig

import java.util.ArrayList

object NewThirdPartyDrivePayConfigTable : BaseTable() {
    init {
        tableName = "newthirdpartydrivepayconfig"
    }

    override fun createTable(): Boolean {
        // UNIQUE(payMethodCode) allows one config per payment method code. An insert that repeats
        // a code fails on the constraint and leaves the stored row unchanged.
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName (\n" +
                "                `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "                `userId` INTEGER DEFAULT NULL,\n" +
                "                `deviceId` TEXT DEFAULT NULL,\n" +
                "                `nameEn` TEXT DEFAULT NULL,\n" +
                "                `clientShowName` TEXT DEFAULT NULL,\n" +
                "                `payMethod` TEXT DEFAULT NULL,\n" +
                "                `payMethodCode` INTEGER NOT NULL,\n" +
                "                `enable` SMALLINT(4) DEFAULT NULL,\n" +
                "                `payConfig` TEXT DEFAULT NULL,\n" +
                "                `sysCreateTime` TEXT DEFAULT NULL,\n" +
                "                `sysUpdateTime` TEXT DEFAULT NULL,\n" +
                "                `clienttype` TEXT DEFAULT NULL,\n" +
                "                 UNIQUE(payMethodCode));\n" +
                "            ").trimMargin()
        database.execSQL(sql)
        return true
    }


    /***
     * 设置contentvalues
     */
    fun toContentValues(thirdPartyDrivePayConfig: ThirdPartyDrivePayConfig): ContentValues {
        // The id column is left out so SQLite assigns it; every other column is copied from the
        // object under its column name.
        val values = ContentValues()
        values.put("userId", thirdPartyDrivePayConfig.userId)
        values.put("deviceId", thirdPartyDrivePayConfig.deviceId)
        values.put("nameEn", thirdPartyDrivePayConfig.nameEn)
        values.put("clientShowName", thirdPartyDrivePayConfig.clientShowName)
        values.put("payMethod", thirdPartyDrivePayConfig.payMethod)
        values.put("payMethodCode", thirdPartyDrivePayConfig.payMethodCode)
        values.put("enable", thirdPartyDrivePayConfig.enable)
        values.put("payConfig", thirdPartyDrivePayConfig.payConfig)
        values.put("sysCreateTime", thirdPartyDrivePayConfig.sysCreateTime)
        values.put("sysUpdateTime", thirdPartyDrivePayConfig.sysUpdateTime)
        values.put("clienttype", thirdPartyDrivePayConfig.clienttype)
        return values
    }

    /***
     * 插入
     */
    fun insert(thirdPartyDrivePayConfig: ThirdPartyDrivePayConfig) {
        val values = toContentValues(thirdPartyDrivePayConfig)
        // Writes a single row; the row id returned by insert is not passed back to the caller.
        database.insert(tableName, null, values)
    }

    /***
     * 插入所有数据
     */
    fun insertAll(thirdPartyDrivePayConfigs: List<ThirdPartyDrivePayConfig>) {
        // An empty list does nothing. Each config is inserted with its own statement and no
        // surrounding transaction, so a failure on one row does not undo the rows written before
        // it.
        if (ListUtil.isNotEmpty(thirdPartyDrivePayConfigs)) {
            for (config in thirdPartyDrivePayConfigs) {
                insert(config)
            }
        }
    }

    /**
     * 查询
     */
    fun query(searchKeywords: String?, values: Array<String>?): List<ThirdPartyDrivePayConfig> {
        val configs = ArrayList<ThirdPartyDrivePayConfig>()
        // A null selection with null values returns every row, as in query(null, null).
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    // Creates a fresh object for each row. Columns are fetched by name, so the
                    // column order in createTable does not matter here, unlike the positional
                    // reads in the other tables.
                    val thirdPartyDrivePayConfig = ThirdPartyDrivePayConfig()
                    val userId = CursorUtil.getInteger(it, "userId")
                    thirdPartyDrivePayConfig.userId = userId!!.toInt()
                    thirdPartyDrivePayConfig.deviceId = CursorUtil.getString(it, "deviceId")
                    thirdPartyDrivePayConfig.nameEn = CursorUtil.getString(it, "nameEn")
                    thirdPartyDrivePayConfig.clientShowName = CursorUtil.getString(it, "clientShowName")
                    thirdPartyDrivePayConfig.payMethod = CursorUtil.getString(it, "payMethod")
                    val payMethodCode = CursorUtil.getInteger(it, "payMethodCode")
                    thirdPartyDrivePayConfig.payMethodCode = payMethodCode!!.toInt()
                    val enable = CursorUtil.getInteger(it, "enable")
                    thirdPartyDrivePayConfig.enable = enable!!.toInt()
                    thirdPartyDrivePayConfig.payConfig = CursorUtil.getString(it, "payConfig")
                    thirdPartyDrivePayConfig.sysCreateTime = CursorUtil.getString(it, "sysCreateTime")
                    thirdPartyDrivePayConfig.sysUpdateTime = CursorUtil.getString(it, "sysUpdateTime")
                    thirdPartyDrivePayConfig.clienttype = CursorUtil.getString(it, "clienttype")


                    configs.add(thirdPartyDrivePayConfig)
                    it.moveToNext()
                }
            }
            // Closed after the loop, also when no row matched, in which case the returned list is
            // empty.
            it.close()
        }

        return configs
    }
}
