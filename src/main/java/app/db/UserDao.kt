/*
 * Keeps a single stored user. saveUser always deletes every row before inserting, and getUser
 * reads only the first row. A null from getUser means either nothing is stored or the stored
 * account is null.
 */
package app.db

import android.content.ContentValues
import app.config.RamStatic
import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.vo.SdkUser

object UserDao : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "user"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS `$tableName` (
                `id` INTEGER PRIMARY KEY,
                `account` VARCHAR(255) NOT NULL,
                `email` VARCHAR(255) NULL DEFAULT NULL,
                `address` VARCHAR(255) NULL DEFAULT NULL,
                `tel` VARCHAR(255) NULL DEFAULT NULL,
                `company` VARCHAR(255) NULL DEFAULT NULL,
                `industry` VARCHAR(255) NULL DEFAULT NULL,
                `secondIndustry` VARCHAR(255) NULL DEFAULT NULL,
                `userType` INT(2) NULL DEFAULT NULL /* null/0-普通门店； 1-商场；2-仓库；3-虚拟门店账号；4-生产账号（烘焙)；5-大客户管理； 6-区域分公司（目前仅新供应链使用） */
            )""".trimMargin()
        )
        return true
    }

    /**
     * Maps the first row by column index into a SyncUser and returns a new SdkUser built from it.
     */
    fun getUser(): SdkUser? {
        val cursor = db.query(
            tableName,
            null,
            null,
            null, null, null, null
        )
        val sdkUser = SyncUser()

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //id
                sdkUser.id = cursor.getLong(0)
                //account
                sdkUser.account = cursor.getString(1)
                //email
                sdkUser.email = cursor.getString(2)
                //address
                sdkUser.address = cursor.getString(3)
                //tel
                sdkUser.tel = cursor.getString(4)
                //company
                sdkUser.company = cursor.getString(5)
                //industry
                sdkUser.industry = cursor.getString(6)
                //second_industry
                sdkUser.secondIndustry = cursor.getString(7)
                //userType
                sdkUser.userType = cursor.getInt(8)
            }
            cursor.close()
        }
        // A missing row leaves account null, so an empty table returns null.
        return if (sdkUser.account == null) {
            null
        } else
            SdkUser(sdkUser)
    }

    @Synchronized
    fun saveUser(data: SdkUser?) {
        // Clearing first means saveUser(null) simply removes the stored user.
        db.delete(tableName, null, null)
        if (data == null) {
            return
        }

        val userValue = ContentValues()
        // id goes into the INTEGER PRIMARY KEY, so the row's key is the user's id.
        userValue.put("id", data.id)
        // account is NOT NULL, so a missing value falls back to RamStatic.valririoAccount.account.
        userValue.put("account", data.account ?: RamStatic.valririoAccount.account)
        userValue.put("email", data.email)
        userValue.put("address", data.address)
        userValue.put("tel", data.tel)
        userValue.put("company", data.company)
        userValue.put("industry", data.industry)
        userValue.put("secondIndustry", data.secondIndustry)
        userValue.put("userType", data.userType)
        db.insert(tableName, null, userValue)
    }

}
