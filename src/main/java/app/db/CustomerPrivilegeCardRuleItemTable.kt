/*
 * Creates the SQLite table of customer privilege card rule items and reads matching rows back into
 * SyncCustomerPrivilegeCardRuleItem objects. queryItems selects every column and reads each one by
 * position. The column order in createTable and the getter order in queryItems must therefore stay
 * in step, and adding or moving a column means changing both.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import java.util.ArrayList

object CustomerPrivilegeCardRuleItemTable : BaseTable() {
    init {
        tableName = "customerprivilegecardruleitem"
    }

    /**
     * Only id is a key, so several items may share a cardRuleUid. enable defaults to 1 when an
     * insert leaves it out.
     */
    override fun createTable(): Boolean {
        db.execSQL(
            ("CREATE TABLE IF NOT EXISTS ${tableName} " +
                "(\n" +
                "                `id` INTEGER PRIMARY KEY,\n" +
                "                `cardRuleUserId` INT(10) NOT NULL,\n" +
                "                `cardRuleUid` INT(19) NOT NULL,\n" +
                "                `targetRuleUserId` INT(10) DEFAULT NULL,\n" +
                "                `targetRuleUid` INT(19) DEFAULT NULL,\n" +
                "                `targetRuleName` VARCHAR(255) DEFAULT NULL,\n" +
                "                `entityType` VARCHAR(32) DEFAULT NULL,\n" +
                "                `entityKey` INT(19) DEFAULT NULL,\n" +
                "                `promotionProductSelectionRuleUid` INT(19) DEFAULT NULL,\n" +
                "                `type` INT(5) NOT NULL,\n" +
                "                `enable` INT(5) NOT NULL DEFAULT '1',\n" +
                "                `avaliableDays` INT(10) DEFAULT NULL,\n" +
                "                `avaliableBeginTime` DATETIME DEFAULT NULL,\n" +
                "                `avaliableEndTime` DATETIME DEFAULT NULL,\n" +
                "                `avaliablePrice` DECIMAL(11,3) DEFAULT NULL,\n" +
                "                `discountType` SMALLINT(4) DEFAULT NULL,\n" +
                "                `discountPrice` DECIMAL(11,3) DEFAULT NULL,\n" +
                "                `usageLimitType` SMALLINT(4) DEFAULT NULL,\n" +
                "                `usageLimitTimes` INT(10) DEFAULT NULL\n" +
                "            );\n" +
                "        ").trimIndent()
        )
        return true
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are filled from values in order, for
     * example "cardRuleUid=?" with arrayOf("7"). A null clause returns every row, and no match
     * gives an empty list.
     */
    fun queryItems(
        searchKeywords: String?,
        values: Array<String?>?,
    ): List<SyncCustomerPrivilegeCardRuleItem?> {
        val list: MutableList<SyncCustomerPrivilegeCardRuleItem?> = ArrayList<SyncCustomerPrivilegeCardRuleItem?>()

        // Passing null for the columns selects all of them in table order, which the counter i
        // below relies on: position 0 is id, 8 is promotionProductSelectionRuleUid and 18 is
        // usageLimitTimes.
        db.query(tableName, null, searchKeywords, values, null, null, null)?.let { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    with(SyncCustomerPrivilegeCardRuleItem()) {
                        var i = 0
                        id = cursor.getLong(i++)
                        cardRuleUserId = cursor.getInt(i++)
                        cardRuleUid = cursor.getLong(i++)
                        targetRuleUserId = cursor.getInt(i++)
                        targetRuleUid = cursor.getLong(i++)
                        targetRuleName = cursor.getString(i++)
                        entityType = cursor.getString(i++)
                        entityKey = cursor.getLong(i++)
                        // Here and at the other isNull checks, a NULL cell leaves the field at the
                        // entity's own default. The i++ sits outside the if, so the position moves
                        // on either way.
                        if (!cursor.isNull(i)) promotionProductSelectionRuleUid =
                            cursor.getLong(i)
                        i++
                        type = cursor.getInt(i++)
                        enable = cursor.getInt(i++)
                        if (!cursor.isNull(i)) avaliableDays = cursor.getInt(i)
                        i++
                        avaliableBeginTime =
                            DateUtil2.parseDateTime(cursor.getString(i++))
                        avaliableEndTime =
                            DateUtil2.parseDateTime(cursor.getString(i++))
                        avaliablePrice =
                            DecimalUtil.parseDecimalOrZero(cursor.getString(i++))
                        discountType = cursor.getInt(i++)
                        discountPrice =
                            DecimalUtil.parseDecimalOrZero(cursor.getString(i++))
                        usageLimitType = cursor.getInt(i++)
                        // usageLimitTimes is the last column, so i is not advanced after it.
                        if (!cursor.isNull(i)) usageLimitTimes = cursor.getInt(i)
                        list.add(this)
                    }
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return list
    }
}
