/*
 * Keeps customer point pay switches, with each code unique, and turns them into either a sync
 * entity or a list of SDK pay methods. Both query methods take a WHERE clause with ? placeholders.
 * They read columns by position from index 1 to skip the local id, so they depend on the column
 * order in createTable.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncCustomerPointPaySwitch
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.SdkCustomerPayMethod

object CustomerPointPaySwitchTable : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "CustomerPointPaySwitch"
    }

    override fun createTable(): Boolean {
        val tableSql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`code` INT NOT NULL," +
                "`showName` VARCHAR(32) NOT NULL," +
                "`payMethod` VARCHAR(32) NOT NULL," +
                "`useValririoCustomer` TINYINT(4) NOT NULL," +
                "`userId` INT(10) NOT NULL," +
                "`currencyType` VARCHAR(32) NOT NULL," +
                "`sysCreateTime` DATETIME NOT NULL," +
                "`sysUpdateTime` DATETIME DEFAULT NULL," +
                "UNIQUE(code)" +
                ");"
        db.execSQL(tableSql)

        return true
    }

    /**
     * Returns the first matching row as a SyncCustomerPointPaySwitch, or null when nothing
     * matches. The last query argument limits the result to one row.
     */
    fun queryPaySwitch(search: String?, keywords: Array<String>?): SyncCustomerPointPaySwitch? {
        var ret: SyncCustomerPointPaySwitch? = null
        db.query(tableName, null, search, keywords, null, null, null, "1").let { cursor ->
            if (cursor.moveToFirst() && !cursor.isAfterLast) {
                ret = SyncCustomerPointPaySwitch().apply {
                    this.code = cursor.getString(1)
                    this.showName = cursor.getString(2)
                    this.payMethod = cursor.getString(3)
                    this.useValririoCustomer = cursor.getShort(4)
                    this.userId = cursor.getInt(5)
                    this.currencyType = cursor.getString(6)
                    // The create and update times stay as the raw stored strings; they are not
                    // parsed.
                    this.sysCreateTime = cursor.getString(7)
                    this.sysUpdateTime = cursor.getString(8)
                }
            }

            cursor.close()
        }
        return ret
    }

    /**
     * Builds one SdkCustomerPayMethod for each matching row by copying code, showName and
     * payMethod and filling the other fields with fixed values. The result is an empty list when
     * nothing matches.
     */
    fun queryPayMethods(search: String?, keywords: Array<String>?): ArrayList<SdkCustomerPayMethod> {
        val ret = ArrayList<SdkCustomerPayMethod>()
        val cursor = db.query(tableName, null, search, keywords, null, null, null)

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val code = cursor.getInt(1)
                val showName = cursor.getString(2)
                val name = cursor.getString(3)

                val item = SdkCustomerPayMethod()
                // The uid is not stored in the table. It comes from DecimalUtil.generateLongId()
                // each time a row is read.
                item.uid = DecimalUtil.generateLongId()
                item.code = code
                item.showName = showName
                item.name = name
                // Every item is marked enabled, not OEM, not for recharge and shown in the client,
                // whatever the stored row holds.
                item.enable = 1
                item.isOem = 0
                item.useForRecharge = 0
                item.showInClient = 1
                // apiName copies name, which holds the payMethod column.
                item.apiName = item.name
                ret += item

                cursor.moveToNext()
            }
        }

        cursor.close()

        return ret
    }
}
