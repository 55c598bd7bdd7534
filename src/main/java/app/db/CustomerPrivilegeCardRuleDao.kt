/*
 * Stores privilege card rules received as sync entities in a local table where uid is unique, and
 * reads them back as the same entity type. toContentValues flattens an entity into column values,
 * turning dates into strings and decimals into database strings. insert and update both go through
 * toContentValues, and save picks between them by first running query on the uid. query rebuilds
 * entities by column position, so its indexes depend on the column order fixed in createTable.
 */
package app.db

import android.content.ContentValues

import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule

import com.tencent.wcdb.Cursor

import cn.valririo.www.util.parseDate
import cn.valririo.www.util.toDateString
import cn.valririo.www.util.toDatabaseString
import cn.valririo.www.util.toDecimal

import java.util.ArrayList

/**
 * Singleton DAO; every statement below builds its SQL from the tableName that init assigns.
 */
object CustomerPrivilegeCardRuleDao : BaseTable() {
    @JvmField
    val instance = this

    /**
     * tableName is assigned during object initialisation, so it is set before createTable or any
     * query interpolates it.
     */
    init {
        tableName = "customerprivilegecardrule"
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless, but a table that already exists keeps its old
     * columns. UNIQUE(uid) means a second row with the same uid is rejected, which is why save
     * checks before inserting.
     */
    override fun createTable(): Boolean {
        // Columns valueAddTimeType and valueAddTimeDays are written by toContentValues and read
        // back by query.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            uid INT(19) NOT NULL,
            name VARCHAR(256) NOT NULL,
            avaliableType SMALLINT(4) NOT NULL,
            avaliableAfterDays INT(10) DEFAULT NULL, 
            avaliableDays INT(10) DEFAULT NULL, 
            sellStartTime DATETIME DEFAULT NULL,
            sellEndTime DATETIME DEFAULT NULL,
            avaliableBeginTime DATETIME DEFAULT NULL,
            avaliableEndTime DATETIME DEFAULT NULL,
            sellPrice DECIMAL(11,3) NOT NULL,
            enable INT(5) NOT NULL,
            sysUpdateTime timestamp DEFAULT NULL,
            description VARCHAR(512) DEFAULT NULL,
            sellPersonLimit INT(10) DEFAULT NULL,
            maxQuantity INT(10) DEFAULT NULL,
            soldQuantity INT(10) NOT NULL DEFAULT '0',
            paymethods VARCHAR(256) DEFAULT NULL,
            coverImg VARCHAR(256) DEFAULT NULL,
            cronExpression VARCHAR(256) DEFAULT NULL,
            excludeDateTime VARCHAR(512) DEFAULT NULL,
            superimpose SMALLINT(4) DEFAULT NULL,
            activeAtBuyTime SMALLINT(4) DEFAULT NULL,
            firstSpecialOffer DECIMAL(10,2) DEFAULT NULL,
            valueAddTimeType SMALLINT(4) DEFAULT NULL,
            valueAddTimeDays VARCHAR(127) DEFAULT NULL,
            buyLimitTobeActivateNum INT(8) DEFAULT NULL,
            buyLimitCardAvailableDays INT(8) DEFAULT NULL,
            buyLimitAvailableNum INT(8) DEFAULT NULL,
            usageLimitType SMALLINT(4) DEFAULT NULL,
            usageLimitTimes INT(10) DEFAULT NULL,
            usageLimitTicketsNum INT(10) DEFAULT NULL,
            maxDiscountAmount DECIMAL(10,2) DEFAULT NULL,
            UNIQUE(uid));
        """.trimIndent()
        // Returns true once execSQL completes; a failing statement surfaces as an exception from
        // execSQL, not as false.
        db.execSQL(sql)
        return true
    }

    /**
     * id is never put, so AUTOINCREMENT assigns it on insert and update leaves it alone. Dates go
     * through toDateString and the three money fields through toDatabaseString; query reverses
     * these with parseDate and toDecimal.
     */
    private fun toContentValues(rule: SyncCustomerPrivilegeCardRule): ContentValues {
        val values = ContentValues()
        values.put("uid", rule.uid)
        values.put("userId", rule.userId)
        values.put("name", rule.name)
        values.put("avaliableDays", rule.avaliableDays)
        values.put("sellStartTime", rule.sellStartTime.toDateString())
        values.put("sellEndTime", rule.sellEndTime.toDateString())
        values.put("avaliableBeginTime", rule.avaliableBeginTime.toDateString())
        values.put("avaliableEndTime", rule.avaliableEndTime.toDateString())
        values.put("sellPrice", rule.sellPrice.toDatabaseString())
        values.put("enable", rule.enable)
        values.put("description", rule.description)
        values.put("sellPersonLimit", rule.sellPersonLimit)
        values.put("maxQuantity", rule.maxQuantity)
        values.put("soldQuantity", rule.soldQuantity)
        values.put("avaliableType", rule.avaliableType)
        values.put("avaliableAfterDays", rule.avaliableAfterDays)
        values.put("paymethods", rule.paymethods)
        values.put("sysUpdateTime", rule.sysUpdateTime.toDateString())
        values.put("coverImg", rule.coverImg)
        values.put("cronExpression", rule.cronExpression)
        values.put("excludeDateTime", rule.excludeDateTime)
        values.put("superimpose", rule.superimpose)
        values.put("activeAtBuyTime", rule.activeAtBuyTime)
        values.put("firstSpecialOffer", rule.firstSpecialOffer.toDatabaseString())
        values.put("valueAddTimeType", rule.valueAddTimeType)
        values.put("valueAddTimeDays", rule.valueAddTimeDays)
        values.put("buyLimitTobeActivateNum", rule.buyLimitTobeActivateNum)
        values.put("buyLimitCardAvailableDays", rule.buyLimitCardAvailableDays)
        values.put("buyLimitAvailableNum", rule.buyLimitAvailableNum)
        values.put("usageLimitType", rule.usageLimitType)
        values.put("usageLimitTimes", rule.usageLimitTimes)
        values.put("usageLimitTicketsNum", rule.usageLimitTicketsNum)
        values.put("maxDiscountAmount", rule.maxDiscountAmount.toDatabaseString())
        return values
    }

    /**
     * Matches on uid, which the table keeps unique, so at most one row changes; if no row has that
     * uid, nothing is written.
     */
    fun update(rule: SyncCustomerPrivilegeCardRule) {
        val values = toContentValues(rule)
        db.update(tableName, values, "uid=?", arrayOf(rule.uid.toString()))
    }

    /**
     * Writes a new row without checking first, so a uid already in the table collides with
     * UNIQUE(uid); save is the path that checks.
     */
    fun insert(rule: SyncCustomerPrivilegeCardRule) {
        val values = toContentValues(rule)
        db.insert(tableName, null, values)
    }

    /**
     * Upsert keyed by uid: a null rule does nothing; for uid 42 with no stored row, query returns
     * an empty list and insert runs, otherwise update overwrites the existing row.
     */
    fun save(rule: SyncCustomerPrivilegeCardRule?) {
        rule?.let {
            val ruleList = query("uid=?", arrayOf(it.uid.toString()))
            if (ruleList.size == 0) {
                insert(it)
            } else {
                update(it)
            }
        }
    }

    /**
     * searchKeywords is a WHERE clause whose ? placeholders take values in order; passing null for
     * both returns every row. An empty list comes back when nothing matches or the cursor is null.
     */
    fun query(searchKeywords: String?, values: Array<String?>?): List<SyncCustomerPrivilegeCardRule> {
        val ruleList = ArrayList<SyncCustomerPrivilegeCardRule>()
        // A null column list selects every column in table order, which the positional reads below
        // rely on.
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //光标不在末尾
                while (!cursor.isAfterLast) {
                    val rule = SyncCustomerPrivilegeCardRule()
                    // Indexes 0 to 33 follow the CREATE TABLE column order, for example index 11
                    // is sellPrice. A column inserted anywhere but the end would shift every later
                    // index.
                    rule.id = cursor.getLong(0)
                    rule.userId = cursor.getInt(1)
                    rule.uid = cursor.getLong(2)
                    rule.name = cursor.getString(3)
                    rule.avaliableType = cursor.getInt(4)
                    // Nullable integer columns are only read when present, so a NULL leaves the
                    // entity's own default in place.
                    if (!cursor.isNull(5)) {
                        rule.avaliableAfterDays = cursor.getInt(5)
                    }
                    if (!cursor.isNull(6)) {
                        rule.avaliableDays = cursor.getInt(6)
                    }
                    // The four date columns are nullable in the schema but go straight to
                    // parseDate, so how NULL is handled depends on parseDate.
                    rule.sellStartTime = cursor.getString(7).parseDate()
                    rule.sellEndTime = cursor.getString(8).parseDate()
                    rule.avaliableBeginTime = cursor.getString(9).parseDate()
                    rule.avaliableEndTime = cursor.getString(10).parseDate()
                    rule.sellPrice = cursor.getString(11).toDecimal()
                    rule.enable = cursor.getInt(12)
                    // sysUpdateTime, unlike the other dates, is parsed only when the column is not
                    // NULL.
                    if (!cursor.isNull(13)) {
                        rule.sysUpdateTime = cursor.getString(13).parseDate()
                    }
                    rule.description = cursor.getString(14)
                    if (!cursor.isNull(15)) {
                        rule.sellPersonLimit = cursor.getInt(15)
                    }
                    if (!cursor.isNull(16)) {
                        rule.maxQuantity = cursor.getInt(16)
                    }
                    rule.soldQuantity = cursor.getInt(17)
                    rule.paymethods = cursor.getString(18)
                    rule.coverImg = cursor.getString(19)
                    rule.cronExpression = cursor.getString(20)
                    rule.excludeDateTime = cursor.getString(21)
                    // superimpose, activeAtBuyTime and indexes 25 to 30 are nullable in the schema
                    // but are read without an isNull check, so a NULL yields whatever getInt
                    // returns for it.
                    rule.superimpose = cursor.getInt(22)
                    rule.activeAtBuyTime = cursor.getInt(23)
                    if (!cursor.isNull(24)) {
                        rule.firstSpecialOffer = cursor.getString(24).toDecimal()
                    }
                    rule.valueAddTimeType = cursor.getInt(25)
                    rule.valueAddTimeDays = cursor.getString(26)
                    rule.buyLimitTobeActivateNum = cursor.getInt(27)
                    rule.buyLimitCardAvailableDays = cursor.getInt(28)
                    rule.buyLimitAvailableNum = cursor.getInt(29)
                    rule.usageLimitType = cursor.getInt(30)
                    if (!cursor.isNull(31)) {
                        rule.usageLimitTimes = cursor.getInt(31)
                    }
                    if (!cursor.isNull(32)) {
                        rule.usageLimitTicketsNum = cursor.getInt(32)
                    }
                    // Both null and empty strings are skipped, so a blank stored amount leaves
                    // maxDiscountAmount at its default rather than reaching toDecimal.
                    val maxDiscountAmount = cursor.getString(33)
                    if (!maxDiscountAmount.isNullOrEmpty()) {
                        rule.maxDiscountAmount = maxDiscountAmount.toDecimal()
                    }
                    ruleList.add(rule)
                    // Advancing after the add lets isAfterLast end the loop after the last row.
                    cursor.moveToNext()
                }
            }
            // The cursor is closed after the last row is mapped, before the list is returned.
            cursor.close()
        }
        return ruleList
    }
}
