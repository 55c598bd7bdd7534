/*
 * Request to change the cashier id on a stocktaking record, inheriting LoginInfo; both ids are
 * private and read only through the getters.
 */
package cn.valririo.www.http.vo

import app.callback.LoginInfo

/**
 * 接口描述：更新盘点操作员id
 */
class UpdateStocktakingCashierUidRequestModel(
    private val id: Long,
    private val cashierUid: Long
) : LoginInfo() {

    fun getCashierUid(): Long {
        return cashierUid
    }

    fun getId(): Long {
        return id
    }

    companion object {
        private const val serialVersionUID: Long = -16618
    }
}
