/*
 * Keeps an IP address for each client printer, keyed by the printer's uid, in a small SQLite
 * table. savePrinter updates the row for that uid and only calls insertPrinter when no row
 * matched, so repeated saves keep one row per uid. getIpByPrinterUid reads the address back.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.vo.LocalClientPrinter

object ClientPrinterConfigTable : BaseTable() {
    init {
        tableName = "clientPrinterConfig"
    }

    override fun createTable(): Boolean {
        val sql = (
            "CREATE TABLE IF NOT EXISTS " + tableName + "(\n" +
                        "            `id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "            `clientPrinterUid` INTEGER,\n" +
                        "            `ip` VARCHAR(15) DEFAULT '');\n" +
                        "            "
                ).trimMargin()

        database.execSQL(sql)
        return true
    }

    /**
     * Inserts unconditionally, and the schema has no unique constraint on clientPrinterUid, so
     * calling this directly for a stored uid adds a second row.
     */
    fun insertPrinter(localClientPrinter: LocalClientPrinter) {
        val values = ContentValues()
        values.put("clientPrinterUid", localClientPrinter.clientPrinter.uid)
        values.put("ip", localClientPrinter.ip)
        database.insert(tableName, null, values)
    }

    //通过打印机UID获取IP
    fun getIpByPrinterUid(printerUid: Long): String? {
        var ip: String? = null
        val cursor = database.query(tableName, null, "clientPrinterUid=?", arrayOf(printerUid.toString()), null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Index 2 is ip because a null projection returns every column in declared order:
                // id, clientPrinterUid, ip. Only the first matching row is read.
                ip = cursor.getString(2)
            }
            cursor.close()
        }
        return ip
    }

    //保存打印机
    fun savePrinter(localClientPrinter: LocalClientPrinter) {
        val values = ContentValues()
        values.put("clientPrinterUid", localClientPrinter.clientPrinter.uid)
        values.put("ip", localClientPrinter.ip)
        //查找有没有这个
        val count = database.update(tableName, values, "clientPrinterUid=?", arrayOf(localClientPrinter.clientPrinter.uid.toString()))
        // Zero updated rows means this uid is not stored yet, for example on a printer's first
        // save.
        if (count == 0) {
            insertPrinter(localClientPrinter)
        }
    }
}
