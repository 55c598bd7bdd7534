/*
 * Maps rows of the barcode-format table to SyncBarcodeDataFormat objects. createTable loads the
 * database from DatabaseHelper into the inherited db before creating the table, so query relies on
 * that call or on db being set elsewhere. findEnabled narrows query to rows whose enable column
 * equals enabledValue. query reads every field by column position, so the CREATE statement's
 * column order and the index reads must change together.
 */
package app.db

import android.database.Cursor
import android.text.TextUtils

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat

import java.sql.Timestamp

object BarcodeDataFormatTable : BaseTable() {
    @JvmField
    val instance = this

    /**
     * These are the values stored in the enable column: 1 means enabled and 2 means disabled.
     * Nothing here reassigns them, and the getters below expose them to callers.
     */
    private var enabledValue = 1
    private var disabledValue = 2

    init {
        tableName = "barcodedataformat"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName +
                    "(id INTEGER," +
                    "userId INTEGER," +
                    "codeType INTEGER," +
                    "weightAccuracy INTEGER," +
                    "amountAccuracy INTEGER," +
                    "priceType INTEGER," +
                    "codeFormat VARCHAR (32) DEFAULT NULL," +
                    "enable INTEGER," +
                    "createdDatetime TEXT," +
                    "updateDateTime TEXT" +
                    ");"
        )
        return true
    }

    fun findEnabled(): List<SyncBarcodeDataFormat?> {
        val search = "enable=?"
        // The value is bound as the text '1'. The INTEGER affinity of enable converts it, so rows
        // holding 1 match.
        val keywords = arrayOf(enabledValue.toString())
        return this.query(search, keywords)
    }

    /**
     * search is a WHERE clause whose ? placeholders are filled from keywords in order. A null
     * search returns every row. The result is an empty list when nothing matches or the cursor is
     * null.
     */
    fun query(search: String?, keywords: Array<String>?): List<SyncBarcodeDataFormat?> {
        var cursor: Cursor?
        val result: MutableList<SyncBarcodeDataFormat?> = ArrayList()
        // Passing null for the columns selects all of them in table order. This is what makes
        // indices 0 to 9 below line up with the CREATE TABLE columns.
        cursor = db.query(tableName, null, search, keywords, null, null, null)

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()

                while (!cursor.isAfterLast) {
                    val id = cursor.getLong(0)
                    val userId = cursor.getInt(1)
                    val codeType = cursor.getShort(2)
                    val weightAccuracy = cursor.getShort(3)
                    val amountAccuracy = cursor.getShort(4)
                    val priceType = cursor.getInt(5)
                    val codeFormat = cursor.getString(6)
                    val enable = cursor.getShort(7)
                    val createdDatetime = cursor.getString(8)
                    val updateDateTime = cursor.getString(9)
                    val syncBarcodeDataFormat = SyncBarcodeDataFormat()
                    syncBarcodeDataFormat.id = id
                    syncBarcodeDataFormat.userId = userId
                    syncBarcodeDataFormat.codeType = codeType
                    syncBarcodeDataFormat.weightAccuracy = weightAccuracy
                    syncBarcodeDataFormat.amountAccuracy = amountAccuracy
                    syncBarcodeDataFormat.priceType = priceType
                    syncBarcodeDataFormat.codeFormat = codeFormat
                    syncBarcodeDataFormat.enable = enable
                    // Timestamp.valueOf needs text such as yyyy-mm-dd hh:mm:ss and throws
                    // IllegalArgumentException on other formats. Null or empty text leaves the
                    // field unset.
                    if (!TextUtils.isEmpty(createdDatetime)) {
                        syncBarcodeDataFormat.createDateTime = Timestamp.valueOf(createdDatetime)
                    }
                    if (!TextUtils.isEmpty(updateDateTime)) {
                        syncBarcodeDataFormat.updateDateTime = Timestamp.valueOf(updateDateTime)
                    }
                    result.add(syncBarcodeDataFormat)
                    cursor.moveToNext()
                }
            }
            // The cursor is closed whether or not it had rows, but only on the normal path, since
            // an exception above skips this line.
            cursor.close()
        }
        return result
    }

    fun getEnabledValue(): Int {
        return enabledValue
    }

    fun getDisabledValue(): Int {
        return disabledValue
    }
}
