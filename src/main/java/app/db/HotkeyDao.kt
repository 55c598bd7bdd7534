/*
 * Keeps hotkey definitions in a table keyed by a string uid and maps them to and from Hotkey
 * objects. Enum-like fields are stored as numbers: keyModifier as its code and keyGroup as its id,
 * turned back through KeyModifier.get and KeyGroup.get on read. insertAll seeds rows and updateAll
 * rewrites only the key binding of existing rows, each batch in one transaction. isEmpty checks
 * whether any row exists.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.vo.hotkey.Hotkey
import cn.valririo.www.vo.hotkey.KeyGroup
import cn.valririo.www.vo.hotkey.KeyModifier

import java.util.ArrayList

object HotkeyDao : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "hotkey"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "id INTEGER NOT NULL," +
                    "name VARCHAR NOT NULL," +
                    "nameDisplayId INTEGER," +
                    "keyCode INTEGER," +
                    "keyModifier SMALLINT(2)," +
                    "keyValue VARCHAR," +
                    "isShow SMALLINT(2) NOT NULL," +
                    "industryVersion INTEGER," +
                    "secondIndustryVersion INTEGER," +
                    "keyGroup SMALLINT(2)," +
                    "uid VARCHAR PRIMARY KEY NOT NULL" +
                    ");"
        )
        return true
    }

    fun updateKeyInfo(data: Hotkey) {
        val cv = ContentValues()
        cv.put("keyValue", data.keyValue)
        cv.put("keyCode", data.keyCode)
        cv.put("keyModifier", data.keyModifier.code)
        // Only keyValue, keyCode and keyModifier change; a uid with no matching row updates
        // nothing.
        db.update(tableName, cv, "uid=?", arrayOf(data.uid))
    }

    fun updateAll(hotkeyList: MutableList<Hotkey>) {
        // Binds the db property once, so the same object begins, marks and ends the transaction.
        val db = db
        db.beginTransaction()
        try {
            for (hotkey in hotkeyList) {
                updateKeyInfo(hotkey)
            }
            // Reached only when every update returns without throwing; an exception skips this
            // line, so endTransaction rolls the whole batch back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun insert(data: Hotkey) {
        val cv = ContentValues()
        cv.put("id", data.id)
        cv.put("name", data.name)
        cv.put("nameDisplayId", data.nameDisplayId)
        cv.put("keyCode", data.keyCode)
        cv.put("keyModifier", data.keyModifier.code)
        cv.put("keyValue", data.keyValue)
        cv.put("isShow", data.isShow)
        cv.put("industryVersion", data.industryVersion)
        cv.put("secondIndustryVersion", data.secondIndustryVersion)
        cv.put("keyGroup", data.keyGroup.id)
        // uid is the primary key, so inserting a Hotkey whose uid is already stored conflicts with
        // the existing row.
        cv.put("uid", data.uid)
        db.insert(tableName, null, cv)
    }

    /**
     * Inserts in a single transaction; an exception skips setTransactionSuccessful, and
     * endTransaction always runs.
     */
    fun insertAll(hotkeyList: MutableList<Hotkey>) {
        val db = db
        db.beginTransaction()
        try {
            for (hotkey in hotkeyList) {
                insert(hotkey)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    val isEmpty: Boolean
        get() {
            // LIMIT 1 keeps the count at 0 or 1, which is enough to tell whether the table has any
            // row.
            val cursor = db.query(
                tableName,
                arrayOf("id"),
                null,
                null,
                null,
                null,
                null,
                "1"
            )
            var isEmpty = true
            // A null cursor is also reported as empty.
            if (cursor != null) {
                if (cursor.count != 0) {
                    isEmpty = false
                }
                cursor.close()
            }
            return isEmpty
        }

    fun queryList(
        searchKeywords: String?,
        values: Array<String>?
    ): MutableList<Hotkey> {
        val hotkeys: ArrayList<Hotkey> = java.util.ArrayList()
        // All columns come back in CREATE order, so positions 0 to 10 below run from id to uid;
        // searchKeywords is the WHERE clause with ? bound from values, and null returns all rows.
        val cursor = db.query(
            tableName,
            null,
            searchKeywords,
            values,
            null,
            null,
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val hotkey = Hotkey()
                    hotkey.id = cursor.getInt(0)
                    hotkey.name = cursor.getString(1)
                    hotkey.nameDisplayId = cursor.getInt(2)
                    hotkey.keyCode = cursor.getInt(3)
                    hotkey.keyModifier = KeyModifier.get(cursor.getInt(4))
                    hotkey.keyValue = cursor.getString(5)
                    hotkey.isShow = cursor.getInt(6)
                    hotkey.industryVersion = cursor.getInt(7)
                    hotkey.secondIndustryVersion = cursor.getInt(8)
                    hotkey.keyGroup = KeyGroup.get(cursor.getInt(9))
                    hotkey.uid = cursor.getString(10)
                    hotkeys.add(hotkey)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return hotkeys
    }
}
