/*
 * Creates the table of images tied to pad ordering rules and reads its rows back by column
 * position. Each row points to a rule through ruleUserId and ruleUid, and to an entity through
 * entityType, entityUserId and entityKey.
 */
package app.dao

import cn.garravan.valririo.sync.entity.SyncClientPadOrdeRuleItem
import app.db.BaseTable

object PadOrderRuleItemDao :BaseTable(){
    @JvmField
    val instance = this

    init {
        tableName = "clientPadOrderRuleItem"
    }

    override fun createTable(): Boolean{
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName"+"""(
                 	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
	                `ruleUserId` INT(10) NOT NULL,              -- 'clientpadorderule.userId'
	                `ruleUid` BIGINT(19) NOT NULL,              -- 'clientpadorderule.uid'
	                `entityType` SMALLINT(4) NOT NULL,          -- '类型，0-商品，1-套餐促销'
	                `entityUserId` INT(10) NOT NULL,            -- '商品时=ruleUserId，套餐=promotionrule.userid'
	                `entityKey` BIGINT(19) NOT NULL,            -- '商品时=product.uid，套餐=promotionrule.uid'
	                `isCover` SMALLINT(4) NOT NULL,             -- '是否封面图，0-否，1-是'
	                `path` VARCHAR(512) NOT NULL,               -- '图片地址' COLLATE 'utf8_general_ci'
	                `orderIndex` INT(10) DEFAULT NULL         -- '图片排序'
                    );
                """.trimIndent()
        )

        // Speeds up queries filtered by entityKey; ruleUid has no index here.
        db.execSQL("CREATE INDEX IF NOT EXISTS `entityKeyIdx` ON `$tableName` (`entityKey`);")
        return true
    }

    fun queryItems(search: String?, keywords: Array<String>?) = mutableListOf<SyncClientPadOrdeRuleItem>().also {
        // Reads columns 1 to 8 in createTable order and skips id at 0. No ordering is requested,
        // and a null cursor gives an empty list.
        db.query(tableName, null, search, keywords, null, null, null, null)?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    it.add(
                        SyncClientPadOrdeRuleItem().apply {
                            ruleUserId = getInt(1)
                            ruleUid = getLong(2)
                            entityType = getInt(3)
                            entityUserId = getInt(4)
                            entityKey = getLong(5)
                            isCover = getInt(6)
                            path = getString(7)
                            orderIndex = getInt(8)
                        }
                    )
                    moveToNext()
                }
            }
            close()
        }
    }
}
