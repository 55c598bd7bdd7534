/*
 * Request that asks for the product items of one stocktaking task by id.
 */
package cn.valririo.www.http.vo

import app.callback.LoginInfo

/**
 * 盘点任务商品
 */
class GetStocktakingTaskDetailRequestModel(
    val id: Long
) :
    LoginInfo() {
    companion object {
        private const val serialVersionUID: Long = -16619
    }
}
