/*
 * Creates the melveRelItemSN table and reads its rows back as SyncMelveRelItemSN objects.
 * queryItems passes the caller's selection and arguments straight to the query. The mapper reads
 * columns by position, so the order declared in createTable and the getter indexes must stay in
 * step.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncMelveRelItemSN

import java.util.ArrayList

object MelveRelItemSnDao : BaseTable() {
    init {
        tableName = "melveRelItemSN"
    }

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS " + tableName
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "melveRelId INT(10) NOT NULL," +
                "melveRelItemId INT(10) NOT NULL," +
                "productUid BIGINT(19) NOT NULL," +
                "SN VARCHAR(32) NOT NULL," +
                "operateType SMALLINT(4) NOT NULL," +
                "enabled SMALLINT(4) NOT NULL," +
                "createdDateTime DATETIME DEFAULT NULL," +
                "confirmDateTime DATETIME DEFAULT NULL," +
                "refuseDateTime DATETIME DEFAULT NULL" +
                ");")
        database.execSQL(sql)
        return true
    }

    fun queryItems(searchKeywords: String?, values: Array<String>?): List<SyncMelveRelItemSN?> {
        val result: MutableList<SyncMelveRelItemSN?> = ArrayList<SyncMelveRelItemSN?>()
        val cursor =
            database.query(tableName, null, searchKeywords, values, null, null, null)
        // A null cursor and a result with no rows both give an empty list, and the cursor is
        // closed after reading.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val melveRelItemSN = SyncMelveRelItemSN().apply {
                        // Index 0 is the autoincrement id, which is not copied. Indexes 1 to 10
                        // follow the column order of the CREATE TABLE statement, and SN is set
                        // through setSN.
                        userId = cursor.getInt(1)
                        melveRelId = cursor.getLong(2)
                        melveRelItemId = cursor.getLong(3)
                        productUid = cursor.getLong(4)
                        setSN(cursor.getString(5))
                        operateType = cursor.getInt(6)
                        enabled = cursor.getInt(7)
                        createdDateTime = cursor.getString(8)
                        confirmDateTime = cursor.getString(9)
                        refuseDateTime = cursor.getString(10)
                    }
                    result.add(melveRelItemSN)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }
}
