/*
 * Stores which cashiers a custom payment method is limited to, and checks a cashier against that
 * list. isCashierAllowed calls queryCashierUidsByCode, which collects the cashierUid of every row
 * with the method's code.
 */
package app.db

import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import com.tencent.wcdb.Cursor

object CustomPayMethodAssignCashierDao : BaseTable() {
    /**
     * Exposes the object as a static field, so Java callers can write
     * CustomPayMethodAssignCashierDao.instance.
     */
    @JvmField
    val instance = this

    override fun createTable(): Boolean {
        val sql = ("CREATE TABLE IF NOT EXISTS "
                + tableName
                + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`code` INT(10) NOT NULL," +
                "`cashierUid` BIGINT(19) NOT NULL," +
                "`datetime` NOT NULL," +
                "UNIQUE(`userId`,`uid`)" +
                ");")
        db.execSQL(sql)
        return true
    }

    init {
        tableName = "custompaymethodassigncashier"
    }

    //判断是否在自定义付款方式指定的收银员中
    fun isCashierAllowed(code: Int, saveCashier: SdkCashier?): Boolean {
        val cashierUids = queryCashierUidsByCode(code)
        // If ListUtil.isNotEmpty is false for the uid list, any cashier passes; otherwise the
        // cashier's uid must be in the list. For example, code 5 with uids [100, 200]: uid 200
        // gives true, while uid 300 or a null cashier gives false.
        return !ListUtil.isNotEmpty(cashierUids) || cashierUids.contains(saveCashier?.uid)
    }

    //通过code查询数据
    fun queryCashierUidsByCode(code: Int): ArrayList<Long> {
        val cashierUidList = ArrayList<Long>()

        val searchKeywords = "code=?"
        val values = arrayOf(code.toString())
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Index 4 follows the creation order id, userId, uid, code, cashierUid,
                    // because the null projection returns all columns.
                    val cashierUid = cursor.getLong(4) // cashierUid
                    cashierUidList.add(cashierUid)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return cashierUidList
    }
}
