/*
 * Creates the product produce cipher table with two lookup indexes, and reads its rows back as
 * SyncProductProduceCipher objects. query passes the caller's selection and arguments straight to
 * the database. It maps each row by column position, so the column order in createTable and the
 * indices in query must stay in step.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncProductProduceCipher
import java.util.ArrayList

object ProductProduceCipherTable : BaseTable() {
    init {
        this.tableName = "productProduceCipher"
    }
    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `userId` INT(10) NOT NULL,
                `uid` BIGINT(19) NOT NULL,
                `productUid` BIGINT(19) NULL DEFAULT NULL, /* 商品uid,关联product.uid */
                `productAttributeUid` BIGINT(19) NULL DEFAULT NULL, /* 口味项uid,关联productattribute.uid */
                `type` SMALLINT(4) NOT NULL, /* 类型：1-菜品暗码，2-口味暗码，3-菜品口味特殊暗码 */
                `cipherGroupUid` BIGINT(19) NOT NULL /* 暗码组uid,关联productproduceciphergroup.uid */
                );
            """.trimMargin()
        db.execSQL(sql)
        // Each index leads with type, so a lookup that filters on type plus productUid, or on type
        // plus productAttributeUid, can use one of them.
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_userId_type_productUid` ON `$tableName` (`type`, `productUid`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_userId_type_productattribute` ON `$tableName` (`type`, `productAttributeUid`);")
        return true
    }


    fun query(searchKeywords: String, values: Array<String>?): List<SyncProductProduceCipher> {
        val bindingList = java.util.ArrayList<SyncProductProduceCipher>()
        // A null projection selects every column in table order, so id and userId sit at positions
        // 0 and 1 and are not copied into the result.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val binding = SyncProductProduceCipher().apply {
                        uid = cursor.getLong(2)
                        productUid = cursor.getLong(3)
                        productAttributeUid = cursor.getLong(4)
                        type = cursor.getShort(5)
                        cipherGroupUid = cursor.getLong(6)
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
