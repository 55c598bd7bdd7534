/*
 * Stores cipher groups and reads them back ordered by sortNo. createTable builds the table and an
 * index on uid. queryGroups runs a caller-supplied WHERE clause and maps each row to a
 * SyncProductProduceCipherGroup by column position.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductProduceCipherGroup

object ProductProduceCipherGroupTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "productProduceCipherGroup"
    }

    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `cipher` VARCHAR(24) NOT NULL, /* 暗码 */
                `sortNo` INT(10) NULL DEFAULT NULL, /* 排序 */
                `groupUid` BIGINT(20) NULL DEFAULT NULL /* '同一暗码组相同groupUid */
                );
            """.trimMargin()

        database.execSQL(sql)
        database.execSQL("CREATE INDEX IF NOT EXISTS `idx_${tableName}_userId_uid` ON `$tableName` (`uid`);")

        return true
    }

    fun queryGroups(searchKeywords: String, values: Array<String>?): MutableList<SyncProductProduceCipherGroup> {
        val list = ArrayList<SyncProductProduceCipherGroup>()
        // 未设置排序的排在最后
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, "IFNULL(sortNo, 999999)")
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast) {
                    val group = SyncProductProduceCipherGroup().apply {
                        uid = cursor.getLong(2)
                        cipher = cursor.getString(3)
                        // Uses the same fallback value as the ORDER BY, so the field read back
                        // matches the value the row was sorted by.
                        sortNo = if (cursor.isNull(4)) 999999 else cursor.getInt(4)
                        groupUid = if (cursor.isNull(5)) null else cursor.getLong(5)
                    }
                    list.add(group)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }
}
