/*
 * Creates the RFID product binding table and reads its rows back as SyncRfidProductBinding
 * objects. Each column is mapped by its position in the CREATE statement, and the two timestamp
 * columns are parsed from their stored text.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncRfidProductBinding
import cn.valririo.www.util.parseDate
import java.util.ArrayList

object RfidProductBindingTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "rfidproductbinding"
    }
    override fun createTable(): Boolean {
        // The unique pair lets a card id be bound only once per user. SQLite treats NULL values as
        // distinct, so several rows may lack a card id.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `productUid` BIGINT(19) NOT NULL,
                `rfidCardId` VARCHAR DEFAULT NULL, 
                `createDatetime` DATETIME NOT NULL, 
                `updateDateTime` DATETIME NOT NULL,
                UNIQUE(`rfidCardId`, `userId`));
            """.trimMargin()
        db.execSQL(sql)
        return true
    }


    /**
     * A null selection returns every row; otherwise values fill the selection's placeholders in
     * order.
     */
    fun query(searchKeywords: String?, values: Array<String>?): List<SyncRfidProductBinding> {
        val bindingList = java.util.ArrayList<SyncRfidProductBinding>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val binding = SyncRfidProductBinding().apply {
                        id = cursor.getLong(0)
                        userId = cursor.getInt(1)
                        productUid = cursor.getLong(2)
                        rfidCardId = cursor.getString(3)
                        createDatetime = cursor.getString(4).parseDate()
                        updateDateTime = cursor.getString(5).parseDate()
                    }
                    bindingList.add(binding)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return bindingList
    }
}
