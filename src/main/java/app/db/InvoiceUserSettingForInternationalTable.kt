/*
 * Keeps the store's international e-invoice settings in a SQLite table and maps rows to
 * SyncInvoiceUserSettingForInternational objects. createTable loads the database from
 * DatabaseHelper into the inherited db and creates the table. queryList reads all columns by
 * position for any caller-supplied WHERE clause, and isEnabled builds on queryList to report
 * whether the setting is on. The init block supplies tableName, which both SQL paths depend on.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncInvoiceUserSettingForInternational

import java.util.ArrayList

import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil

object InvoiceUserSettingForInternationalTable :BaseTable() {

    override fun createTable(): Boolean {
        // Reassigns the inherited db from DatabaseHelper before the CREATE, so this statement and
        // later queryList calls run on that handle.
        db = DatabaseHelper.getDatabase()
        // UNIQUE(uid) rejects a second row with the same uid. id is only the local row key and is
        // not part of the mapped object.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `uid` BIGINT(19) NOT NULL,
                    `userId` INT(10) NOT NULL,
                    `invoicePlatform` SMALLINT(4) NOT NULL,
                    `companyName` VARCHAR (500) DEFAULT NULL,
                    `businessRegistrationNumber` VARCHAR (50) DEFAULT NULL,
                    `taxIdentificationNumber` VARCHAR (50) DEFAULT NULL,
                    `msicCode` VARCHAR (50) DEFAULT NULL,
                    `businessActivityDescription` VARCHAR (500) DEFAULT NULL,
                    `sstRegistrationNo` VARCHAR (50) DEFAULT NULL,
                    `tourismTaxRegistrationNumber` VARCHAR (50) DEFAULT NULL,
                    `email` VARCHAR (500) DEFAULT NULL,
                    `addressLine1` VARCHAR (500) DEFAULT NULL,
                    `addressLine2` VARCHAR (500) DEFAULT NULL,
                    `addressLine3` VARCHAR (500) DEFAULT NULL,
                    `telephoneNumber` VARCHAR (20) DEFAULT NULL,
                    `status` SMALLINT(4) DEFAULT NULL,
	                `sysCreateTime` TEXT,
	                `sysUpdateTime` TEXT,
                    UNIQUE(uid));
                """.trimIndent()
        db.execSQL(sql)
        return true
    }

    init {
        tableName = "invoiceusersettingforinternational"
    }

    /**
     * 判断国际发票是否已经开通
     */
    fun isEnabled(): Boolean {
        // Passing null selection and arguments reads every row, but only the first one returned is
        // checked. With no ORDER BY, SQLite decides which row that is when several exist.
        val list = queryList(null, null)
        return if (ListUtil.isNotEmpty(list)) {
            val invoiceUserSettingForInternational = list[0]
            // Enabled means status equals exactly 1; any other value, or an empty table, yields
            // false.
            invoiceUserSettingForInternational.status == 1
        } else {
            false
        }
    }

    fun queryList(searchKeywords: String?, values: Array<String>?): List<SyncInvoiceUserSettingForInternational> {
        // searchKeywords is a WHERE clause whose ? placeholders are filled from values in order.
        // Null for both returns the whole table.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        val list = ArrayList<SyncInvoiceUserSettingForInternational>()

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    //id
                    val uid = cursor.getLong(1)
                    val userId = cursor.getInt(2)
                    val invoicePlatform = cursor.getInt(3)
                    val companyName = cursor.getString(4)
                    val businessRegistrationNumber = cursor.getString(5)
                    val taxIdentificationNumber = cursor.getString(6)
                    val msicCode = cursor.getString(7)
                    val businessActivityDescription = cursor.getString(8)
                    val sstRegistrationNo = cursor.getString(9)
                    val tourismTaxRegistrationNumber = cursor.getString(10)
                    val email = cursor.getString(11)
                    val addressLine1 = cursor.getString(12)
                    val addressLine2 = cursor.getString(13)
                    val addressLine3 = cursor.getString(14)
                    val telephoneNumber = cursor.getString(15)
                    val status = cursor.getInt(16)
                    val sysCreateTime = cursor.getString(17)
                    val sysUpdateTime = cursor.getString(18)

                    val invoiceUserSetting = SyncInvoiceUserSettingForInternational().apply {
                        this.uid = uid
                        this.userId = userId
                        this.invoicePlatform = invoicePlatform
                        this.companyName = companyName
                        this.businessRegistrationNumber = businessRegistrationNumber
                        this.taxIdentificationNumber = taxIdentificationNumber
                        this.msicCode = msicCode
                        this.businessActivityDescription = businessActivityDescription
                        this.sstRegistrationNo = sstRegistrationNo
                        this.tourismTaxRegistrationNumber = tourismTaxRegistrationNumber
                        this.email = email
                        this.addressLine1 = addressLine1
                        this.addressLine2 = addressLine2
                        this.addressLine3 = addressLine3
                        this.telephoneNumber = telephoneNumber
                        this.status = status
                        // The timestamps are stored as TEXT and converted with
                        // DateUtil.parseDateTime, so the stored text must be in a form that method
                        // accepts.
                        this.sysCreateTime = DateUtil.parseDateTime(sysCreateTime)
                        this.sysUpdateTime = DateUtil.parseDateTime(sysUpdateTime)
                    }
                    list.add(invoiceUserSetting)
                    // Advancing here is what lets isAfterLast turn true and end the loop.
                    cursor.moveToNext()
                }
            }
            // Closed after the loop whenever a cursor was returned, including for an empty result.
            cursor.close()
        }
        return list
    }

}
