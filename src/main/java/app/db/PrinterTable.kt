/*
 * Keeps locally known printers in a table that stores synced printer fields next to a device-side
 * ip column. queryPrinters reads the rows matching a caller-supplied filter and wraps each
 * SyncClientPrinter with its ip in a LocalClientPrinter. updateIp writes that ip back to the row
 * with the same uid. Nothing here inserts rows, so updateIp only affects rows that already exist.
 */
package app.db

import android.content.ContentValues

import cn.garravan.valririo.sync.entity.SyncClientPrinter
import cn.valririo.www.util.parseDate
import cn.valririo.www.vo.LocalClientPrinter

import com.tencent.wcdb.Cursor

object PrinterTable : BaseTable() {


    init {
        tableName = "clientPrinter"
    }

    override fun createTable(): Boolean {
        // ip defaults to an empty string, so a row inserted without one reads back as '' and not
        // null.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `userId` INTEGER,
            `uid` INTEGER,
            `name` VARCHAR(255) NOT NULL,
            `restaurantArea` VARCHAR,
            `clientPrintTypeRule` VARCHAR,
            `portTypeRule` VARCHAR,
            `createDatetime` DATETIME,
            `sysUpdateDatetime` DATETIME,
            `ip` VARCHAR(15) DEFAULT '',
            UNIQUE(`uid`));
            """.trimMargin()
        db.execSQL(sql)
        return true
    }

    fun queryPrinters(searchKeywords: String?, values: Array<out String>?): List<LocalClientPrinter> {
        // A null projection yields columns in declaration order, matching index 0 id through 9 ip
        // below.
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)

        val printers = ArrayList<LocalClientPrinter>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {

                    val clientPrinter = SyncClientPrinter()
                    clientPrinter.id = cursor.getInt(0)
                    clientPrinter.userId = cursor.getInt(1)
                    clientPrinter.uid = cursor.getLong(2)
                    clientPrinter.name = cursor.getString(3)
                    clientPrinter.restaurantArea = cursor.getString(4)
                    clientPrinter.clientPrintTypeRule = cursor.getString(5)
                    clientPrinter.portTypeRule = cursor.getString(6)
                    // Both timestamps are stored as text and converted with parseDate only when
                    // read.
                    clientPrinter.createDatetime = cursor.getString(7).parseDate()
                    clientPrinter.sysUpdateDatetime = cursor.getString(8).parseDate()
                    // The ip has no field on the synced entity, so the LocalClientPrinter wrapper
                    // carries it.
                    val ip = cursor.getString(9)
                    val localPrinter = LocalClientPrinter()
                    localPrinter.clientPrinter = clientPrinter
                    localPrinter.ip = ip
                    printers.add(localPrinter)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return printers
    }

    fun updateIp(localClientPrinter: LocalClientPrinter) {
        val v = ContentValues()
        // uid is written back with its own value, so only ip actually changes.
        v.put("uid", localClientPrinter.clientPrinter.uid)
        v.put("ip", localClientPrinter.ip)
        // The uid is bound as text, and SQLite applies the INTEGER column's affinity when
        // comparing, so "42" matches uid 42. If no row has that uid, nothing changes.
        db.update(tableName, v, "uid=?", arrayOf(localClientPrinter.clientPrinter.uid.toString()))
    }
}
