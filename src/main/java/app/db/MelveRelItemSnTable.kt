/*
 * Defines the melveRelItemSN table and reads its rows back as SyncMelveRelItemSN objects.
 * createTable must run before getSns, which passes any filter straight to the query and maps each
 * row by column position. The schema has no unique constraint, so duplicate serial-number rows are
 * allowed and are all returned.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncMelveRelItemSN

object MelveRelItemSnTable:BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "melveRelItemSN"
    }

    override fun createTable():Boolean {

        val createTableSql =
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,melveRelId INT(10) NOT NULL,melveRelItemId INT(10) NOT NULL,productUid BIGINT(19) NOT NULL,SN VARCHAR(32) NOT NULL,operateType SMALLINT(4) NOT NULL,enabled SMALLINT(4) NOT NULL,createdDateTime DATETIME DEFAULT NULL,confirmDateTime DATETIME DEFAULT NULL,refuseDateTime DATETIME DEFAULT NULL);"

        db.execSQL(createTableSql)

        return true
    }

    fun getSns(where:String?,selectArgs: Array<String>?): List<SyncMelveRelItemSN>{
        var list = ArrayList<SyncMelveRelItemSN>()
        // 从数据库表中查询符合条件的数据并返回一个cursor
        val cursor = db.query(
            tableName,
            null,
            where,
            selectArgs,
            null,
            null,
            null
        )
        // 判断cursor是否为空，防止空指针异常
        cursor?.let {
            // 检测是否存在数据并将cursor游标移动到首位，用于遍历所有数据
            if (it.moveToFirst()) {
                // 遍历cursor中存在的数据，并加入列表
                while (!it.isAfterLast) {

                    // Column 0 is the autoincrement id and is skipped. Indices 1 to 10 follow the
                    // CREATE TABLE order, so any change to the schema must be mirrored here.
                    val sn = SyncMelveRelItemSN()
                    sn.userId = it.getInt(1)
                    // The id columns are declared INT but are read as longs to match the entity's
                    // fields.
                    sn.melveRelId = it.getLong(2)
                    sn.melveRelItemId = it.getLong(3)
                    sn.productUid = it.getLong(4)
                    sn.sn = it.getString(5)
                    sn.operateType = it.getInt(6)
                    sn.enabled = it.getInt(7)
                    // The three date columns are kept as raw strings. Confirm and refuse dates are
                    // often NULL and pass through as null.
                    sn.createdDateTime = it.getString(8)
                    sn.setConfirmDateTime(it.getString(9))
                    sn.setRefuseDateTime(it.getString(10))
                    list.add(sn)

                    // 将cursor游标移动到下一个，用于遍历
                    it.moveToNext()
                }
            }
            // 完成后关闭cursor
            it.close()
        }
        // When nothing matches or the cursor is null, the result is an empty list, never null.
        return list
    }
}
