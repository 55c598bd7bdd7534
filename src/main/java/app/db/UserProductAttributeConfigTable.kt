/*
 * Stores per-user product attribute configs, such as a QR code format, and reads them back as
 * SyncUserProductAttributeConfig objects. queryConfigs filters with a WHERE clause from the caller
 * and maps each row by column position.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncUserProductAttributeConfig
import cn.valririo.www.util.FormatUtil

object UserProductAttributeConfigTable : BaseTable() {

    init {
        tableName = "userProductAttributeConfig"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `qrCodeFormat` VARCHAR(255) NULL DEFAULT NULL, /*带参二维码格式*/
                `createDatetime` DATETIME NOT NULL, /*创建时间*/
                `sysUpdateDatetime` DATETIME NULL DEFAULT NULL, /*创建时间*/
                UNIQUE(`uid`)
            )""".trimMargin()
        db.execSQL(sql)

        return true
    }

    /**
     * Passing null for both arguments returns every row, and the result is an empty list when
     * nothing matches.
     */
    fun queryConfigs(searchKeywords: String?, values: Array<String>?): List<SyncUserProductAttributeConfig> {
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        val ret = ArrayList<SyncUserProductAttributeConfig>()

        cursor?.also {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val c = SyncUserProductAttributeConfig().apply {
                        // The local id at index 0 is copied as well, so indexes 0 to 5 follow the
                        // column order of createTable.
                        id = it.getLong(0)
                        userId = it.getInt(1)
                        uid = it.getLong(2)
                        qrCodeFormat = it.getString(3)
                        createDatetime = FormatUtil.parseDateTime(it.getString(4))
                        sysUpdateDatetime = FormatUtil.parseDateTime(it.getString(5))
                    }

                    ret += c
                    it.moveToNext()
                }
            }

            it.close()
        }

        return ret
    }
}
