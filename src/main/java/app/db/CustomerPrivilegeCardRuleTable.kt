/*
 * Maps customer privilege card rules between SyncCustomerPrivilegeCardRule objects and a SQLite
 * table that is unique on uid. toContentValues turns a rule into a row and stores dates and
 * decimals as text through FormatUtil. queryRules reads rows back by column position with the
 * matching FormatUtil parsers. saveRule is the write entry point: it checks for an existing row
 * with the rule's uid, then calls updateRule or insertRule, and both of these go through
 * toContentValues.
 */
package app.db

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule
import cn.valririo.www.util.FormatUtil

object CustomerPrivilegeCardRuleTable : BaseTable() {
    override fun createTable(): Boolean {
        // UNIQUE(uid) allows one row per rule uid, and a repeated insert of the same uid is
        // rejected. This is why saveRule looks the uid up before writing.
        db.execSQL(
            ("CREATE TABLE IF NOT EXISTS ${tableName}" +
                    " (\n" +
                    "            id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "            userId INT(10) NOT NULL,\n" +
                    "            uid INT(19) NOT NULL,\n" +
                    "            name VARCHAR(256) NOT NULL,\n" +
                    "            avaliableType SMALLINT(4) NOT NULL,\n" +
                    "            avaliableAfterDays INT(10) DEFAULT NULL, \n" +
                    "            avaliableDays INT(10) DEFAULT NULL, \n" +
                    "            sellStartTime DATETIME DEFAULT NULL,\n" +
                    "            sellEndTime DATETIME DEFAULT NULL,\n" +
                    "            avaliableBeginTime DATETIME DEFAULT NULL,\n" +
                    "            avaliableEndTime DATETIME DEFAULT NULL,\n" +
                    "            sellPrice DECIMAL(11,3) NOT NULL,\n" +
                    "            enable INT(5) NOT NULL,\n" +
                    "            sysUpdateTime timestamp DEFAULT NULL,\n" +
                    "            description VARCHAR(512) DEFAULT NULL,\n" +
                    "            sellPersonLimit INT(10) DEFAULT NULL,\n" +
                    "            maxQuantity INT(10) DEFAULT NULL,\n" +
                    "            soldQuantity INT(10) NOT NULL DEFAULT '0',\n" +
                    "            paymethods VARCHAR(256) DEFAULT NULL,\n" +
                    "            coverImg VARCHAR(256) DEFAULT NULL,\n" +
                    "            cronExpression VARCHAR(256) DEFAULT NULL,\n" +
                    "            excludeDateTime VARCHAR(512) DEFAULT NULL,\n" +
                    "            superimpose SMALLINT(4) DEFAULT NULL,\n" +
                    "            activeAtBuyTime SMALLINT(4) DEFAULT NULL,\n" +
                    "            firstSpecialOffer DECIMAL(10,2) DEFAULT NULL,\n" +
                    "            valueAddTimeType SMALLINT(4) DEFAULT NULL,\n" +
                    "            valueAddTimeDays VARCHAR(127) DEFAULT NULL,\n" +
                    "            buyLimitTobeActivateNum INT(8) DEFAULT NULL,\n" +
                    "            buyLimitCardAvailableDays INT(8) DEFAULT NULL,\n" +
                    "            buyLimitAvailableNum INT(8) DEFAULT NULL,\n" +
                    "            usageLimitType SMALLINT(4) DEFAULT NULL,\n" +
                    "            usageLimitTimes INT(10) DEFAULT NULL,\n" +
                    "            usageLimitTicketsNum INT(10) DEFAULT NULL,\n" +
                    "            maxDiscountAmount DECIMAL(10,2) DEFAULT NULL,\n" +
                    "            UNIQUE(uid));\n" +
                    "        ").trimIndent()
        )
        return true
    }

    /**
     * The object's init sets tableName when the object is first accessed, before any method here
     * can build SQL from it.
     */
    init {
        tableName = "customerprivilegecardrule"
    }

    /**
     * Puts every column except id, so insert lets SQLite assign id and update leaves it unchanged.
     * Dates go through FormatUtil.dateToString and decimals through FormatUtil.decimalToString,
     * the counterparts of the parsers that queryRules uses.
     */
    private fun toContentValues(rule: SyncCustomerPrivilegeCardRule): ContentValues =
        ContentValues().apply {
            put("uid", rule.uid)
            put("userId", rule.userId)
            put("name", rule.name)
            put("avaliableDays", rule.avaliableDays)
            put("sellStartTime", FormatUtil.dateToString(rule.sellStartTime))
            put("sellEndTime", FormatUtil.dateToString(rule.sellEndTime))
            put("avaliableBeginTime", FormatUtil.dateToString(rule.avaliableBeginTime))
            put("avaliableEndTime", FormatUtil.dateToString(rule.avaliableEndTime))
            put("sellPrice", FormatUtil.decimalToString(rule.sellPrice))
            put("enable", rule.enable)
            put("description", rule.description)
            put("sellPersonLimit", rule.sellPersonLimit)
            put("maxQuantity", rule.maxQuantity)
            put("soldQuantity", rule.soldQuantity)
            put("avaliableType", rule.avaliableType)
            put("avaliableAfterDays", rule.avaliableAfterDays)
            put("paymethods", rule.paymethods)
            put("sysUpdateTime", FormatUtil.dateToString(rule.sysUpdateTime))
            put("coverImg", rule.coverImg)
            put("cronExpression", rule.cronExpression)
            put("excludeDateTime", rule.excludeDateTime)
            put("superimpose", rule.superimpose)
            put("activeAtBuyTime", rule.activeAtBuyTime)
            put("firstSpecialOffer", FormatUtil.decimalToString(rule.firstSpecialOffer))
            put("valueAddTimeType", rule.valueAddTimeType)
            put("valueAddTimeDays", rule.valueAddTimeDays)
            put("buyLimitTobeActivateNum", rule.buyLimitTobeActivateNum)
            put("buyLimitCardAvailableDays", rule.buyLimitCardAvailableDays)
            put("buyLimitAvailableNum", rule.buyLimitAvailableNum)
            put("usageLimitType", rule.usageLimitType)
            put("usageLimitTimes", rule.usageLimitTimes)
            put("usageLimitTicketsNum", rule.usageLimitTicketsNum)
            put("maxDiscountAmount", FormatUtil.decimalToString(rule.maxDiscountAmount))
        }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders are bound from values, for example
     * "uid=?" with arrayOf("42"). A null clause selects all rows, and no match gives an empty
     * list. All 34 columns are read by position from the null column list, so their order must
     * match createTable.
     */
    fun queryRules(searchKeywords: String?, values: Array<String>?): List<SyncCustomerPrivilegeCardRule> {
        val list = mutableListOf<SyncCustomerPrivilegeCardRule>()

        db.query(tableName, null, searchKeywords, values, null, null, null)?.let { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Each row gets a new entity, and any field not assigned below keeps the value
                    // the entity starts with.
                    val rule = SyncCustomerPrivilegeCardRule()
                    var i = 0
                    rule.id = cursor.getLong(i++)
                    rule.userId = cursor.getInt(i++)
                    rule.uid = cursor.getLong(i++)
                    rule.name = cursor.getString(i++)
                    rule.avaliableType = cursor.getInt(i++)
                    // Nullable integer columns are checked with isNull and, when NULL, leave the
                    // entity's default in place. The i++ stays outside the if, so the position
                    // moves on either way.
                    if (!cursor.isNull(i))
                        rule.avaliableAfterDays = cursor.getInt(i)
                    i++
                    if (!cursor.isNull(i))
                        rule.avaliableDays = cursor.getInt(i)
                    i++
                    rule.sellStartTime = FormatUtil.stringToDate(cursor.getString(i++))
                    rule.sellEndTime = FormatUtil.stringToDate(cursor.getString(i++))
                    rule.avaliableBeginTime = FormatUtil.stringToDate(cursor.getString(i++))
                    rule.avaliableEndTime = FormatUtil.stringToDate(cursor.getString(i++))
                    rule.sellPrice = FormatUtil.stringToDecimal(cursor.getString(i++))
                    rule.enable = cursor.getInt(i++)
                    if (!cursor.isNull(i))
                        rule.sysUpdateTime = FormatUtil.stringToDate(cursor.getString(i))
                    i++
                    rule.description = cursor.getString(i++)
                    if (!cursor.isNull(i))
                        rule.sellPersonLimit = cursor.getInt(i)
                    i++
                    if (!cursor.isNull(i))
                        rule.maxQuantity = cursor.getInt(i)
                    i++
                    rule.soldQuantity = cursor.getInt(i++)
                    rule.paymethods = cursor.getString(i++)
                    rule.coverImg = cursor.getString(i++)
                    rule.cronExpression = cursor.getString(i++)
                    rule.excludeDateTime = cursor.getString(i++)
                    rule.superimpose = cursor.getInt(i++)
                    rule.activeAtBuyTime = cursor.getInt(i++)
                    if (!cursor.isNull(i))
                        rule.firstSpecialOffer = FormatUtil.stringToDecimal(cursor.getString(i))
                    i++
                    rule.valueAddTimeType = cursor.getInt(i++)
                    rule.valueAddTimeDays = cursor.getString(i++)
                    rule.buyLimitTobeActivateNum = cursor.getInt(i++)
                    rule.buyLimitCardAvailableDays = cursor.getInt(i++)
                    rule.buyLimitAvailableNum = cursor.getInt(i++)
                    rule.usageLimitType = cursor.getInt(i++)
                    if (!cursor.isNull(i))
                        rule.usageLimitTimes = cursor.getInt(i)
                    i++
                    if (!cursor.isNull(i))
                        rule.usageLimitTicketsNum = cursor.getInt(i)
                    i++
                    if (cursor.getString(i)?.isNotEmpty() == true) {
                        rule.maxDiscountAmount = FormatUtil.stringToDecimal(cursor.getString(i))
                    }
                    list.add(rule)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return list
    }

    /**
     * SQLiteDatabase.insert reports a failure such as a duplicate uid by returning -1 rather than
     * throwing, and that result is not passed back from here.
     */
    fun insertRule(rule: SyncCustomerPrivilegeCardRule) {
        val cv = toContentValues(rule)
        db.insert(tableName, null, cv)
    }

    /**
     * Matches on uid bound as a string and rewrites every column that toContentValues fills,
     * userId included. When no row has that uid, nothing changes.
     */
    fun updateRule(rule: SyncCustomerPrivilegeCardRule) {
        val cv = toContentValues(rule)
        db.update(tableName, cv, "uid=?", arrayOf(rule.uid.toString()))
    }

    /**
     * A null rule is ignored. Otherwise an existing row for the uid is updated and a missing one
     * is inserted: if uid 42 is already stored this calls updateRule, and if uid 43 is not stored
     * it calls insertRule. The lookup reads whole rows through queryRules just to test whether one
     * exists.
     */
    fun saveRule(rule: SyncCustomerPrivilegeCardRule?) {
        rule?.let {
            if (queryRules("uid=?", arrayOf(it.uid.toString())).isNotEmpty()) {
                updateRule(it)
            } else {
                insertRule(it)
            }
        }
    }
}
