/*
 * Creates the table of operation reasons, each a detail text with a type and an enable flag. query
 * reads matching rows back as SdkUserOperationReason objects. It maps columns by position, so it
 * depends on the column order in createTable.
 */
package app.db

import cn.valririo.www.util.FormatUtil
import cn.valririo.www.vo.SdkUserOperationReason

import java.util.ArrayList

/**
 * 用户原因表
 */
object UserOperationReasonTable : BaseTable() {
    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance = this

    init {
        tableName = "userOperationReason"
    }

    override fun createTable(): Boolean {
        // enable defaults to 1 when a row is inserted without it. uid carries no unique constraint
        // in this table.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "\n            id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\n            userId INT(10) NOT NULL," +
                "\n            uid INTEGER, " +
                "\n            detail VARCHAR NOT NULL," +
                "\n            enable SMALLINT(2) NOT NULL DEFAULT '1'," +
                "\n            type SMALLINT(4) NOT NULL," +
                "\n            updateDatetime DATETIME DEFAULT NULL" +
                "\n            );" +
                "\n        ".trimIndent()
        database.execSQL(sql)
        return true
    }

    fun query(searchKeywords: String?, values: Array<String>?): List<SdkUserOperationReason> {
        val lists = ArrayList<SdkUserOperationReason>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val reason = SdkUserOperationReason().apply {
                        // Indexes 0 to 6 follow createTable; id and uid are read as longs, and
                        // userId, enable and type as ints.
                        this.id = it.getLong(0)
                        this.userId = it.getInt(1)
                        this.uid = it.getLong(2)
                        this.detail = it.getString(3)
                        this.enable = it.getInt(4)
                        this.type = it.getInt(5)
                        // The date is stored as text and converted back by
                        // FormatUtil.parseDateTime.
                        this.updateDatetime = FormatUtil.parseDateTime(it.getString(6))
                    }
                    lists.add(reason)

                    it.moveToNext()
                }
            }

            // Closed also when nothing matched, in which case an empty list is returned.
            it.close()
        }
        return lists
    }
}
