/*
 * Request that saves a task's counted items, each CommitItem giving a product uid and new stock,
 * plus an isComplate flag.
 */
package cn.valririo.www.http.vo

import app.callback.LoginInfo

/**
 * 保存盘点数据
 */
class SaveStocktakingTaskRequestModel(
        val id: Long,
        val cashierUid: String,
        val isComplate: Boolean,
        val Items: List<CommitItem>
) :
        LoginInfo() {
    companion object {
        private const val serialVersionUID: Long = -16620
    }
}
