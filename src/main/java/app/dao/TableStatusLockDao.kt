/*
 * Keeps a local SQLite table of TableStatusLock records, each tied to a table, a table status, a
 * device and a cashier. createTable must run before the other methods. Rows go in through insert
 * or upsert, which map fields with toContentValues, and come back through query, which reads
 * columns by position. sync applies either a full replacement or an incremental delete-and-upsert
 * inside one transaction, and rolls everything back if any row fails.
 */
package app.dao

import android.content.ContentValues
import app.log.AppLogger
import cn.valririo.www.hostclient.objects.TableStatusLock
import app.db.BaseTable
import app.db.DatabaseHelper
import java.util.ArrayList

/**
 * Single instance that uses the db and tableName inherited from BaseTable; the init block sets the
 * name that every statement below uses.
 */
object TableStatusLockDao : BaseTable() {

    init {
        this.tableName = "tablestatuslock"
    }

    /**
     * Maps each field to the column of the same name and leaves out id, so SQLite assigns it on
     * insert and update keeps it unchanged.
     */
    private fun toContentValues(tableStatusLockInfo: TableStatusLock): ContentValues {
        val contentValues = ContentValues()

        contentValues.put("uid", tableStatusLockInfo.uid)
        contentValues.put("userId", tableStatusLockInfo.userId)
        contentValues.put("tableUid", tableStatusLockInfo.tableUid)
        contentValues.put("tableStatusUid", tableStatusLockInfo.tableStatusUid)
        contentValues.put("tableStatusUid", tableStatusLockInfo.tableStatusUid)
        contentValues.put("deviceId", tableStatusLockInfo.deviceId)
        contentValues.put("cashierUid", tableStatusLockInfo.cashierUid)
        contentValues.put("lockDateTime", tableStatusLockInfo.lockDateTime)
        contentValues.put("createDateTime", tableStatusLockInfo.createDateTime)
        contentValues.put("updateDateTime", tableStatusLockInfo.updateDateTime);

        return contentValues
    }

    override fun createTable(): Boolean {
        // uid is not declared unique, so a plain insert can store two rows with the same uid;
        // upsert avoids this by trying update first. The index on tableStatusUid speeds lookups
        // filtered by that column.
        var sql = """CREATE TABLE IF NOT EXISTS """ + tableName + """(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT NOT NULL,
                    tableUid INTEGER NOT NULL,
                    tableStatusUid INTEGER NOT NULL,
                    deviceId VARCHAR(256) DEFAULT NULL,
                    cashierUid INTEGER DEFAULT 0,
                    lockDateTime TEXT DEFAULT NULL,
                    createDateTime TEXT DEFAULT NULL,
                    updateDateTime TEXT DEFAULT NULL
                    );
                """
        db.execSQL(sql.trimIndent())
        sql = """CREATE INDEX IF NOT EXISTS `tableStatusUidIdx` ON `tablestatuslock` (`tableStatusUid`);"""
        db.execSQL(sql)
        return true
    }

    /**
     * When isFullSync is true, the table is emptied, tableStatusLocks are inserted and deleteUids
     * is ignored; otherwise deleteUids are removed and tableStatusLocks are upserted. Null or
     * empty lists are skipped, so a full sync with no locks leaves the table empty.
     */
    fun sync(isFullSync: Boolean, tableStatusLocks: List<TableStatusLock>?, deleteUids: List<Long>?): Boolean {
        try {
            db.beginTransaction();
            if (isFullSync) {
                clearAll();
                if (!tableStatusLocks.isNullOrEmpty()) {
                    if (tableStatusLocks.any { insert(it) < 0L }) {
                        // Returning here skips setTransactionSuccessful, so endTransaction rolls
                        // back clearAll and any rows already inserted, and the table keeps its
                        // earlier contents.
                        return false;
                    }
                }
            }
            else {
                if (!deleteUids.isNullOrEmpty()) {
                    // Its result is ignored, so uids with no matching row do not fail the sync.
                    deleteByUids(deleteUids);
                }
                if (!tableStatusLocks.isNullOrEmpty()) {
                    if (tableStatusLocks.any { !upsert(it) }) {
                        return false;
                    }
                }
            }
            db.setTransactionSuccessful();
            return true;
        }
        catch (e: Exception) {
            e.printStackTrace();
            AppLogger.getInstance().logMessage("保存TableStatusLock列表失败!", e.message);
        }
        finally {
            db.endTransaction();
        }
        // Reached only after a caught exception, which has already rolled back the transaction,
        // so the method reports failure.
        return false;
    }

    fun deleteByUids(lockUids: List<Long>?): Boolean {
        // Returns true only when at least one row was removed.
        return db.delete(tableName, "uid IN (${DatabaseHelper.joinIds(lockUids)})", null) > 0;
    }

    fun update(tableStatusLock: TableStatusLock): Int {
        // SQLite matches column names without regard to case, so Uid=? compares against uid; every
        // row with that uid is overwritten and the number of rows changed is returned.
        return db.update(tableName, this.toContentValues(tableStatusLock), "Uid=?", arrayOf(tableStatusLock.uid.toString()))
    }

    fun insert(tableStatusLockInfo: TableStatusLock): Long {
        // Returns the new row id, or -1 when SQLite rejects the row.
        return db.insert(tableName, null, this.toContentValues(tableStatusLockInfo))
    }

    // Updates the row with the same uid, inserting it when no row was updated.
    fun upsert(tableStatusLock: TableStatusLock): Boolean {
        // insert gives -1 on failure, so > -1L means success; update returns 0 when no row
        // matches, so a new uid is inserted and an existing one is rewritten.
        return update(tableStatusLock) > 0L || insert(tableStatusLock) > -1L;
    }

    fun upsertAll(tableStatusLockInfos: List<TableStatusLock>): Boolean {
        // all stops at the first failing upsert, so later items are not written; unlike sync, no
        // transaction is opened here.
        return tableStatusLockInfos.all { upsert(it) }
    }

    fun query(searchKeywords: String?, values: Array<String>?): MutableList<TableStatusLock?> {
        val res: MutableList<TableStatusLock?> = ArrayList()
        // Passing null columns selects every column in table order, which the position-based reads
        // below rely on: index 0 is id and is skipped, and 1 through 9 follow createTable.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val userServiceFeeConfig = TableStatusLock()
                    userServiceFeeConfig.uid = cursor.getLong(1)
                    userServiceFeeConfig.userId = cursor.getLong(2)
                    userServiceFeeConfig.tableUid = cursor.getLong(3)
                    userServiceFeeConfig.tableStatusUid = cursor.getLong(4)
                    userServiceFeeConfig.deviceId = cursor.getString(5)
                    // getLong gives 0 for a NULL cashierUid, which matches the column default.
                    userServiceFeeConfig.cashierUid = cursor.getLong(6)
                    userServiceFeeConfig.lockDateTime = cursor.getString(7)
                    userServiceFeeConfig.createDateTime = cursor.getString(8)
                    userServiceFeeConfig.updateDateTime = cursor.getString(9)
                    res.add(userServiceFeeConfig)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return res
    }

    fun clearAll() {
        // A null where clause makes delete remove every row.
        deleteWhere(null, null);
    }

    fun deleteWhere(searchKeywords: String?, values: Array<String>?) {
        db.delete(tableName, searchKeywords, values);
    }

}
