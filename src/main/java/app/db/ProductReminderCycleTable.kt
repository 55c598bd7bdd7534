/*
 * Stores product reminder cycles and reads them back as SyncProductReminderCycle objects. Both
 * queries pass their cursor to parseCycles, which reads values by column position, so the reader
 * depends on the column order declared in createTable. createTable must have run on db before
 * either query. parseCycles closes every cursor it is given and returns an empty list for a null
 * or empty one.
 */
package app.db

import android.database.Cursor

import cn.garravan.valririo.sync.entity.SyncProductReminderCycle
import cn.valririo.www.util.DateUtil

object ProductReminderCycleTable : BaseTable() {
    /**
     * Exposes the object as a static field so Java callers can reach it.
     */
    @JvmField
    val instance = this

    init {
        tableName = "productremindercycle"
    }

    /**
     * Walks the cursor from the first row to the last and builds one cycle per row. Indices 0 to
     * 10 must match the column order in createTable, because queries here select every column.
     */
    private fun parseCycles(cursor: Cursor?): ArrayList<SyncProductReminderCycle> {
        val cycles = ArrayList<SyncProductReminderCycle>()
        // A null cursor skips the whole block, so the result is an empty list.
        cursor?.apply {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val tmpId = cursor.getInt(0)
                    val tmpProductReminderUserId = cursor.getInt(1)
                    val tmpProductReminderUid = cursor.getLong(2)
                    val tmpCycleNo = cursor.getInt(3)
                    val tmpCycleDays = cursor.getInt(4)
                    val tmpSmsNotice = cursor.getInt(5)
                    val tmpSmsContent = cursor.getString(6)
                    val tmpWxNotice = cursor.getInt(7)
                    val tmpWxContent = cursor.getString(8)
                    val tmpCreateDatetime = cursor.getString(9)
                    val tmpSysUpdateTime = cursor.getString(10)

                    cycles.add(
                        SyncProductReminderCycle().apply {
                            id = tmpId
                            productReminderUserId = tmpProductReminderUserId
                            productReminderUid = tmpProductReminderUid
                            cycleNo = tmpCycleNo
                            cycleDays = tmpCycleDays
                            smsNotice = tmpSmsNotice
                            smsContent = tmpSmsContent
                            wxNotice = tmpWxNotice
                            wxContent = tmpWxContent
                            // Both timestamps are stored as text and are converted back to date
                            // values here.
                            createDatetime = DateUtil.parseDateTime(tmpCreateDatetime)
                            sysUpdateTime = DateUtil.parseDateTime(tmpSysUpdateTime)
                        }
                    )
                    cursor.moveToNext()
                }
            }
            // The cursor is closed even when it has no rows.
            cursor.close()
        }

        return cycles
    }

    override fun createTable(): Boolean {
        //构建创建表的sql
        val sql = ("CREATE TABLE IF NOT EXISTS $tableName" +
                " (\n" +
                "                `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "                `productReminderUserId` INT(10) NOT NULL,\n" +
                "                `productReminderUid` BIGINT(19) NOT NULL,\n" +
                "                `cycleNo` INT(10) NOT NULL,\n" +
                "                `cycleDays` INT(10) NOT NULL,\n" +
                "                `smsNotice` SMALLINT(4) NOT NULL,\n" +
                "                `smsContent` VARCHAR(1024) NULL DEFAULT NULL,\n" +
                "                `wxNotice` SMALLINT(4) NOT NULL,\n" +
                "                `wxContent` VARCHAR(1024) NULL DEFAULT NULL,\n" +
                "                `createDatetime` DATETIME NULL DEFAULT NULL,\n" +
                "                `sysUpdateTime` DATETIME NULL DEFAULT NULL,\n" +
                "                 UNIQUE(`id`));\n" +
                "            ").trimMargin()

        db.execSQL(sql)
        return true
    }

    /**
     * Returns the cycles of every reminder that applies to the product. That means a reminder
     * linked through productreminderproduct, or a productreminder row whose own productUid
     * matches. UNION removes a reminder uid found both ways, so its cycles are not read twice.
     * Results are sorted by cycleDays in ascending order; for example, cycles of 3, 7 and 30 days
     * come back in that order.
     */
    fun queryCyclesByProductUid(productUid: Long): ArrayList<SyncProductReminderCycle> {
        return parseCycles(
            db.rawQuery(
                ("SELECT * from $tableName WHERE productReminderUid IN " +
                        "(SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=$productUid UNION SELECT uid FROM productreminder WHERE `productUid`=$productUid)" +
                        " ORDER BY cycleDays").trimIndent(), null
            )
        )
    }

    /**
     * Passes the selection and its ? arguments straight to db.query. A null selection returns
     * every row.
     */
    fun queryCycles(searchKeywords: String?, values: Array<String>?): List<SyncProductReminderCycle> {
        return parseCycles(
            db.query(
                tableName,
                null,
                searchKeywords,
                values,
                null,
                null,
                null
            )
        )
    }
}
