/*
 * Keeps local table lock records in SQLite, each identified by the triple lockCode, tableUid and
 * tableStatusUid, which both KEY_WHERE and the table's UNIQUE constraint use. delete and update
 * bind that triple as arguments, and save updates a matching row or inserts only when none
 * matched. query rebuilds LocalTableRowModel objects from columns read by position.
 */
package app.dao

import android.content.ContentValues
import cn.valririo.www.hostclient.objects.request.LocalTableRowModel
import app.db.BaseTable

object TableOrderLockDao : BaseTable() {
    /**
     * The argument order must stay lockCode, tableUid, tableStatusUid to match each arrayOf below.
     */
    private const val KEY_WHERE = "lockCode=? and tableUid=? and tableStatusUid=?"
    init {
        tableName = "tableOrderLockData"
    }

    /**
     * Writes every column except id, so update also rewrites the key columns with the same values
     * it matched on.
     */
    private fun toContentValues(data: LocalTableRowModel): ContentValues {
        val cv = ContentValues()
        cv.put("lockCode", data.lockCode)
        cv.put("sendHostUnlockError", data.sendHostUnlockError)
        cv.put("enableUnlock", data.enableUnlock)
        cv.put("tableUid", data.tableUid)
        cv.put("tableStatusUid", data.tableStatusUid)
        cv.put("tableStatusRowVersion", data.tableStatusRowVersion)
        cv.put("pendingOrderUid", data.pendingOrderUid)
        cv.put("pendingOrderRowVersion", data.pendingOrderRowVersion)
        return cv
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`lockCode` TINYINT(2) NOT NULL,"+
                    "`sendHostUnlockError` TINYINT(2) DEFAULT '0',"+
                    "`enableUnlock` TINYINT(2) DEFAULT '1',"+
                    "`tableUid` INTEGER DEFAULT '0',"+
                    "`tableStatusUid` INTEGER DEFAULT '0',"+
                    "`tableStatusRowVersion` INTEGER DEFAULT '0',"+
                    "`pendingOrderUid` INTEGER DEFAULT '0',"+
                    "`pendingOrderRowVersion` INTEGER DEFAULT '0',"+
                    "UNIQUE(lockCode, tableUid, tableStatusUid)" +
                ");"
        )
        return true
    }

    /**
     * True only if a row with that triple existed and was removed.
     */
    fun delete(data: LocalTableRowModel): Boolean {
        return db.delete(
            tableName, KEY_WHERE, arrayOf(
                data.lockCode.toString(),
                data.tableUid.toString(),
                data.tableStatusUid.toString()
            )
        ) > 0
    }

    fun update(data: LocalTableRowModel): Boolean {
        return db.update(
            tableName, toContentValues(data), KEY_WHERE, arrayOf(
                data.lockCode.toString(),
                data.tableUid.toString(),
                data.tableStatusUid.toString()
            )
        ) > 0
    }

    fun insert(data: LocalTableRowModel): Boolean {
        // A second row with an existing triple breaks the UNIQUE constraint, so insert returns -1
        // and this gives false.
        return db.insert(tableName, null, toContentValues(data)) > -1
    }

    fun save(data: LocalTableRowModel): Boolean {
        // Updating first keeps the triple unique. For a new triple the update matches 0 rows, and
        // the insert then adds it.
        return if (update(data)) {
            true
        } else {
            insert(data)
        }
    }

    fun query(search: String?, keywords: Array<String>?): List<LocalTableRowModel> {
        val listItems = mutableListOf<LocalTableRowModel>()
        // Columns come in createTable order, with id at 0 skipped. No ordering is requested, and a
        // null cursor yields an empty list.
        db.query(tableName, null, search, keywords, null, null, null)?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    // Values are read into locals before the model is built, because three of them
                    // are constructor arguments.
                    val lockCode = getInt(1)
                    val sendHostUnlockError = getInt(2)
                    val enableUnlock = getInt(3)
                    val tableUid = getLong(4)
                    val tableStatusUid: Long = getLong(5)
                    val tableStatusRowVersion: Long = getLong(6)
                    val pendingOrderUid: Long = getLong(7)
                    val pendingOrderRowVersion: Long = getLong(8)
                    val localTableRowModel = LocalTableRowModel(
                        tableUid,
                        tableStatusUid,
                        tableStatusRowVersion
                    ).apply {
                        // The this qualifier is needed because unqualified names resolve to the
                        // locals that share the property names.
                        this.lockCode = lockCode
                        this.sendHostUnlockError = sendHostUnlockError
                        this.enableUnlock = enableUnlock
                        this.pendingOrderUid = pendingOrderUid
                        this.pendingOrderRowVersion = pendingOrderRowVersion
                    }
                    listItems.add(localTableRowModel)
                    moveToNext()
                }
            }
            close()
        }
        return listItems
    }
}
