/*
 * Keeps a cashier's coupon switch for each pay method and reads the rows back as
 * SdkCustomerPayMethod objects. queryList filters with caller-supplied SQL, sorts by orderNum and
 * maps columns by position.
 */
package app.db

import cn.valririo.www.vo.SdkCustomerPayMethod

import java.util.ArrayList

import cn.valririo.www.util.AmountUtils

/**
 * 一个收银台，支持用户手动开启哪几个优惠券支付方式
 */
object CouponPaySwitchTable : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "couponPaySwitch"
    }

    override fun createTable(): Boolean {
        // UNIQUE is on paymethodCode alone, whatever the userId.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`userId` INT(10) NOT NULL" +
                ",`paymethodCode` INT NOT NULL" +
                ",`showName` VARCHAR(50) NOT NULL" +
                ",`enable` SMALLINT(4) NOT NULL" +
                ",`paySubNumber` INT(11) NOT NULL DEFAULT 0" +
                ",`orderNum` INT(10) DEFAULT NULL" +
                ",UNIQUE(paymethodCode));")
        return true
    }

    fun queryList(search: String, keywords: Array<String>): ArrayList<SdkCustomerPayMethod> {
        val result = ArrayList<SdkCustomerPayMethod>()
        val cursor = db.query(tableName, null, search, keywords, null, null, "orderNum")

        if (cursor.moveToFirst()) {
            do {
                val item = SdkCustomerPayMethod()
                // uid is not read from the table but generated for each row on every call. The
                // reads below use positions in CREATE order, with showName feeding both name and
                // apiName.
                item.uid = AmountUtils.generateLongId()
                item.code = cursor.getInt(2)
                item.name = cursor.getString(3)
                item.apiName = cursor.getString(3)
                item.enable = cursor.getInt(4)
                item.isOem = 0
                item.useForRecharge = 0
                item.showInClient = 1
                // A NULL orderNum becomes 100. SQLite sorts NULLs first in ascending order, so
                // such rows still lead the list even though they carry 100.
                if (!cursor.isNull(6)) {
                    item.orderNum = cursor.getInt(6)
                } else {
                    item.orderNum = 100
                }

                result.add(item)
            } while (cursor.moveToNext())
        }
        cursor.close()

        return result
    }
}
