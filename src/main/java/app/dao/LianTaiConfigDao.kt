/*
 * Keeps LianTaiConfig records in a local SQLite table, matched by markNo, which is indexed but not
 * unique. Writes go through toContentValues, and save tries an update by markNo before it falls
 * back to an insert. saveAll repeats save for each item. Reads map cursor columns by position, so
 * the column order in createTable and the indices in query must change together.
 */
package app.dao

import android.content.ContentValues
import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.util.AmountUtils
import app.db.BaseTable

object LianTaiConfigDao : BaseTable() {
    init {
        tableName = "lianTaiConfig"
    }

    /**
     * Leaves id out so SQLite assigns it. deposit is stored as the text from
     * AmountUtils.formatDefault and isDel as 1 or 0; query reads them back with parseDecimalOrZero
     * and getInt(10) == 1.
     */
    private fun toContentValues(lianTaiConfig: LianTaiConfig): ContentValues {
        val cv = ContentValues()
        cv.put("userId", lianTaiConfig.userId)
        cv.put("markNo", lianTaiConfig.markNo)
        cv.put("title", lianTaiConfig.title)
        cv.put("cashierUid", lianTaiConfig.cashierUid)
        cv.put("customerUid", lianTaiConfig.customerUid)
        cv.put("deposit", AmountUtils.formatDefault(lianTaiConfig.deposit))
        cv.put("remark", lianTaiConfig.remark)
        cv.put("updateDateTime", lianTaiConfig.updateDateTime)
        cv.put("createDateTime", lianTaiConfig.createDateTime)
        cv.put("del", if (lianTaiConfig.isDel) 1 else 0)
        return cv
    }

    override fun createTable(): Boolean {
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName" +
            """(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT NOT NULL,
                    markNo VARCHAR(50) NOT NULL,
                    title VARCHAR(128),
                    cashierUid INTEGER,
                    customerUid INTEGER,
                    deposit DECIMAL(10,3),
                    remark VARCHAR,
                    updateDateTime TEXT,
                    createDateTime TEXT,
                    del BOOLEAN DEFAULT (0)
                    );
                """.trimIndent()
        )

        db.execSQL("CREATE INDEX IF NOT EXISTS `markNoIdx` ON `$tableName` (`markNo`);")

        return true
    }

    /**
     * Deletes every row whose markNo is in the list by inlining quoted literals and doubling any
     * single quote. For ["A1", "B'2"] the clause becomes markNo IN ('A1','B''2'). An empty list
     * runs no statement.
     */
    fun deleteByMarkNos(markNos: List<String>) {
        val markNosCombined = StringBuilder()
        markNos.forEach {
            markNosCombined.append("'").append(it.replace("'", "''")).append("',")
        }
        if (markNosCombined.isNotEmpty()) {
            // Drops the trailing comma that the loop leaves after the last literal.
            markNosCombined.deleteCharAt(markNosCombined.length - 1)
            delete("markNo IN ($markNosCombined)", null)
        }
    }

    /**
     * markNo has no unique constraint, so this changes every row that shares the markNo and
     * returns that count.
     */
    fun update(lianTaiConfig: LianTaiConfig): Int {
        return db.update(tableName, toContentValues(lianTaiConfig), "markNo=?", arrayOf(lianTaiConfig.markNo))
    }

    fun insert(lianTaiConfig: LianTaiConfig): Long {
        return db.insert(tableName, null, toContentValues(lianTaiConfig))
    }

    /**
     * True when the update touched at least one row or, failing that, the insert returned a row id
     * rather than -1.
     */
    fun save(lianTaiConfig: LianTaiConfig): Boolean {
        return update(lianTaiConfig) > 0 || insert(lianTaiConfig) > -1
    }

    /**
     * Stops at the first failed save. No transaction is opened here, so rows saved before the
     * failure stay written.
     */
    fun saveAll(lianTaiConfigs: List<LianTaiConfig>): Boolean {
        lianTaiConfigs.forEach {
            if (!save(it)) {
                return false
            }
        }
        return true
    }

    fun query(searchKeywords: String?, values: Array<String>?): MutableList<LianTaiConfig> {
        val listItems = mutableListOf<LianTaiConfig>()
        // A null projection returns all columns in table order, so index 0 is id and is skipped.
        // Rows come newest first by createDateTime text, and a null cursor yields an empty list.
        db.query(tableName, null, searchKeywords, values, null, null, "createDateTime DESC")?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    listItems.add(
                        LianTaiConfig().apply {
                            userId = getLong(1)
                            markNo = getString(2)
                            title = getString(3)
                            cashierUid = getLong(4)
                            customerUid = getLong(5)
                            deposit = AmountUtils.parseDecimalOrZero(getString(6))
                            remark = getString(7)
                            updateDateTime = getString(8)
                            createDateTime = getString(9)
                            isDel = getInt(10) == 1
                        }
                    )
                    moveToNext()
                }
            }
            close()
        }
        return listItems
    }

    fun delete(searchKeywords: String?, values: Array<String>?) {
        db.delete(tableName, searchKeywords, values)
    }
}
