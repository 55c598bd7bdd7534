/*
 * Reads privilege card rule items from a local table into sync entities, each row pointing to a
 * parent rule through cardRuleUserId and cardRuleUid. createTable defines the columns, and query
 * maps every row back by column position, so the two must keep the same order. Dates are parsed
 * with DateUtil and prices with AmountUtils.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem

import com.tencent.wcdb.Cursor

import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil

import java.util.ArrayList

/**
 * Singleton DAO; init fixes the table name that createTable and query use.
 */
object CustomerPrivilegeCardRuleItemDao : BaseTable() {
    init {
        tableName = "customerprivilegecardruleitem"
    }

    /**
     * id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite treats it as the rowid. No unique
     * constraint exists, so one cardRuleUid can own many rows. enable becomes 1 when a row omits
     * it.
     */
    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY,
                `cardRuleUserId` INT(10) NOT NULL,
                `cardRuleUid` INT(19) NOT NULL,
                `targetRuleUserId` INT(10) DEFAULT NULL,
                `targetRuleUid` INT(19) DEFAULT NULL,
                `targetRuleName` VARCHAR(255) DEFAULT NULL,
                `entityType` VARCHAR(32) DEFAULT NULL,
                `entityKey` INT(19) DEFAULT NULL,
                `promotionProductSelectionRuleUid` INT(19) DEFAULT NULL,
                `type` INT(5) NOT NULL,
                `enable` INT(5) NOT NULL DEFAULT '1',
                `avaliableDays` INT(10) DEFAULT NULL,
                `avaliableBeginTime` DATETIME DEFAULT NULL,
                `avaliableEndTime` DATETIME DEFAULT NULL,
                `avaliablePrice` DECIMAL(11,3) DEFAULT NULL,
                `discountType` SMALLINT(4) DEFAULT NULL,
                `discountPrice` DECIMAL(11,3) DEFAULT NULL,
                `usageLimitType` SMALLINT(4) DEFAULT NULL,
                `usageLimitTimes` INT(10) DEFAULT NULL
            );
        """.trimIndent()
        // Repeat calls are harmless because of IF NOT EXISTS, and an existing table keeps its
        // columns.
        db.execSQL(sql)
        return true
    }

    /**
     * Same contract as the rule query: a WHERE clause with ? placeholders filled from values, null
     * for both meaning all rows, and an empty list when nothing matches.
     */
    fun query(searchKeywords: String?, values: Array<String?>?): List<SyncCustomerPrivilegeCardRuleItem> {
        val ruleItemList = ArrayList<SyncCustomerPrivilegeCardRuleItem>()

        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //光标不在末尾
                while (!cursor.isAfterLast) {
                    val ruleItem = SyncCustomerPrivilegeCardRuleItem()
                    // Positions 0 to 18 follow the CREATE TABLE column order.
                    ruleItem.id = cursor.getLong(0)
                    ruleItem.cardRuleUserId = cursor.getInt(1)
                    ruleItem.cardRuleUid = cursor.getLong(2)
                    // targetRuleUserId, targetRuleUid and entityKey are nullable but are read
                    // without isNull checks, unlike indexes 8, 11 and 18 below, which keep the
                    // entity default on NULL.
                    ruleItem.targetRuleUserId = cursor.getInt(3)
                    ruleItem.targetRuleUid = cursor.getLong(4)
                    ruleItem.targetRuleName = cursor.getString(5)
                    ruleItem.entityType = cursor.getString(6)
                    ruleItem.entityKey = cursor.getLong(7)
                    if (!cursor.isNull(8)) {
                        ruleItem.promotionProductSelectionRuleUid = cursor.getLong(8)
                    }
                    ruleItem.type = cursor.getInt(9)
                    ruleItem.enable = cursor.getInt(10)
                    if (!cursor.isNull(11)) {
                        ruleItem.avaliableDays = cursor.getInt(11)
                    }
                    // Dates use DateUtil.parseDateTime on the raw string, which may be null since
                    // both columns are nullable.
                    ruleItem.avaliableBeginTime = DateUtil.parseDateTime(cursor.getString(12))
                    ruleItem.avaliableEndTime = DateUtil.parseDateTime(cursor.getString(13))
                    // Both price columns are nullable, and their raw strings go to
                    // AmountUtils.parseDecimalOrZero without a prior null check.
                    ruleItem.avaliablePrice = AmountUtils.parseDecimalOrZero(cursor.getString(14))
                    ruleItem.discountType = cursor.getInt(15)
                    ruleItem.discountPrice = AmountUtils.parseDecimalOrZero(cursor.getString(16))
                    ruleItem.usageLimitType = cursor.getInt(17)
                    if (!cursor.isNull(18)) {
                        ruleItem.usageLimitTimes = cursor.getInt(18)
                    }

                    ruleItemList.add(ruleItem)
                    cursor.moveToNext()
                }
            }
            // Closed once every row is mapped, before the list is returned.
            cursor.close()
        }
        return ruleItemList
    }
}
