/*
 * Stores keyboard shortcut definitions in a SQLite table keyed by the string uid. The single-row
 * insert and update methods build ContentValues, storing KeyModifier by its code and KeyGroup by
 * its id. The list variants wrap those calls in one transaction, and queryHotkeys maps the numbers
 * back with KeyModifier.get and KeyGroup.get.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.vo.hotkey.Hotkey
import cn.valririo.www.vo.hotkey.KeyGroup
import cn.valririo.www.vo.hotkey.KeyModifier
import java.util.ArrayList

//快捷键配置
object HotkeyTable : BaseTable() {
    /**
     * uid, not id, is the primary key. Two hotkeys may share an id, but a second insert with an
     * existing uid is rejected.
     */
    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER NOT NULL," +
                    "name VARCHAR NOT NULL," +
                    "nameDisplayId INTEGER," +
                    "keyCode INTEGER," +
                    "keyModifier SMALLINT(2)," +
                    "keyValue VARCHAR," +
                    "isShow SMALLINT(2) NOT NULL," +
                    "industryVersion INTEGER," +
                    "secondIndustryVersion INTEGER," +
                    "keyGroup SMALLINT(2)," +
                    "uid VARCHAR PRIMARY KEY NOT NULL);"
        )
        return true
    }

    init {
        tableName = "hotkey"
    }

    /**
     * Changes only keyValue, keyCode and keyModifier of the row whose uid matches. Name, group and
     * visibility stay as inserted.
     */
    fun updateHotkey(data: Hotkey){
        ContentValues().run {
            put("keyValue",data.keyValue)
            put("keyCode",data.keyCode)
            put("keyModifier",data.keyModifier.code)
            db.update(tableName,this, "uid=?", arrayOf(data.uid))
        }
    }

    fun updateHotkeys(hotkeyList: List<Hotkey>){
        // All updates commit together. If any one throws, endTransaction runs without
        // setTransactionSuccessful and every change in the batch is rolled back.
        db.beginTransaction()
        try {
            hotkeyList.forEach { hotkey ->
                updateHotkey(hotkey)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun insertHotkey(data: Hotkey){
        ContentValues().run {
            put("id",data.id)
            put("name",data.name)
            put("nameDisplayId",data.nameDisplayId)
            put("keyCode",data.keyCode)
            put("keyModifier",data.keyModifier.code)
            put("keyValue",data.keyValue)
            put("isShow",data.isShow)
            put("industryVersion",data.industryVersion)
            put("secondIndustryVersion",data.secondIndustryVersion)
            put("keyGroup",data.keyGroup.id)
            put("uid",data.uid)
            db.insert(tableName,null,this)
        }
    }

    /**
     * Uses the same transaction pattern as updateHotkeys. A duplicate uid makes db.insert return
     * -1 instead of throwing, so that row is skipped while the rest still commit.
     */
    fun insertHotkeys(hotkeyList: List<Hotkey>){
        db.beginTransaction()
        try {
            hotkeyList.forEach { hotkey ->
                insertHotkey(hotkey)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Reads at most one id (limit "1"). An empty result and a null cursor both count as empty.
     */
    fun isEmpty(): Boolean {
        db.query(tableName, arrayOf("id"), null, null, null, null, null, "1")?.run {
            var empty = false
            if (count == 0) {
                empty = true
            }
            close()
            return empty
        }
        return true
    }

    /**
     * Reads every column by position in table order, so this order must match createTable. The
     * last column, uid, is read without advancing i. The returned list is never null and is empty
     * when nothing matches.
     */
    fun queryHotkeys(
        searchKeywords: String?,
        values: Array<String?>?,
    ): MutableList<Hotkey?>? {
        val list: MutableList<Hotkey?> = ArrayList<Hotkey?>()

        db.query(tableName, null, searchKeywords, values, null, null, null)?.let { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val item = Hotkey()
                    list.add(item)
                    var i = 0
                    item.id = (cursor.getInt(i++))
                    item.name = (cursor.getString(i++))
                    item.nameDisplayId = (cursor.getInt(i++))
                    item.keyCode = (cursor.getInt(i++))
                    item.keyModifier = KeyModifier.get(cursor.getInt(i++))
                    item.keyValue = (cursor.getString(i++))
                    item.isShow = (cursor.getInt(i++))
                    item.industryVersion = (cursor.getInt(i++))
                    item.secondIndustryVersion = (cursor.getInt(i++))
                    item.keyGroup = KeyGroup.get(cursor.getInt(i++))
                    item.uid = (cursor.getString(i))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return list
    }
}
