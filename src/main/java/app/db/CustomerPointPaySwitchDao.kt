/*
 * Holds customer payment switch rows, one per code, and reads them either as raw
 * SyncCustomerPointPaySwitch records or as SdkCustomerPayMethod entries. Both readers take a WHERE
 * clause with ? placeholders plus its arguments, and they read columns by position in CREATE
 * order.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncCustomerPointPaySwitch
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkCustomerPayMethod

import java.util.ArrayList

object CustomerPointPaySwitchDao : BaseTable() {
    init {
        tableName = "CustomerPointPaySwitch"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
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
        )
        return true
    }

    fun queryFirst(search: String?, keywords: Array<String>?): SyncCustomerPointPaySwitch? {
        // LIMIT 1 reads only the first matching row; with no ORDER BY, which row that is among
        // several matches is not fixed.
        val cursor = db.query(tableName, null, search, keywords, null, null, null, "1")
        // On an empty result moveToFirst returns false, so the method returns null and still
        // closes the cursor.
        if (!cursor.moveToFirst() || cursor.isAfterLast) {
            cursor.close()
            return null
        }

        val data = SyncCustomerPointPaySwitch()
        // code is read as text here but as an int in queryList; SQLite converts the stored INT
        // either way.
        data.code = cursor.getString(1)
        data.showName = cursor.getString(2)
        data.payMethod = cursor.getString(3)
        data.useValririoCustomer = cursor.getShort(4)
        data.userId = cursor.getInt(5)
        data.currencyType = cursor.getString(6)
        data.sysCreateTime = cursor.getString(7)
        data.sysUpdateTime = cursor.getString(8)
        cursor.close()

        return data
    }

    fun queryList(search: String?, keywords: Array<String>?): ArrayList<SdkCustomerPayMethod> {
        val customerPayMethodList = ArrayList<SdkCustomerPayMethod>()
        val resultCursor = db.query(tableName, null, search, keywords, null, null, null)
        if (resultCursor.moveToFirst()) {
            while (!resultCursor.isAfterLast) {
                val sdkCustomerPayMethod = SdkCustomerPayMethod()
                // uid is not a column: each call asks AmountUtils.generateLongId for a fresh value
                // for each row.
                sdkCustomerPayMethod.uid = AmountUtils.generateLongId()
                sdkCustomerPayMethod.code = resultCursor.getInt(1)
                sdkCustomerPayMethod.showName = resultCursor.getString(2)
                // name comes from the payMethod column, and apiName copies it below; enable,
                // isOem, useForRecharge and showInClient are fixed values, not read from the
                // table.
                sdkCustomerPayMethod.name = resultCursor.getString(3)
                sdkCustomerPayMethod.enable = 1
                sdkCustomerPayMethod.isOem = 0
                sdkCustomerPayMethod.useForRecharge = 0
                sdkCustomerPayMethod.showInClient = 1
                sdkCustomerPayMethod.apiName = sdkCustomerPayMethod.name
                customerPayMethodList.add(sdkCustomerPayMethod)
                resultCursor.moveToNext()
            }
        }
        resultCursor.close()
        return customerPayMethodList
    }
}
