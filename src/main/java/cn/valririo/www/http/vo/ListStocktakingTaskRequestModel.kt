/*
 * Query for listing stocktaking tasks, filtered by object type, statuses, cashier, area, date
 * range and mark name; both paging values are nullable.
 */
package cn.valririo.www.http.vo

import app.callback.LoginInfo

/**
 * 盘点任务有哪些
 */

class ListStocktakingTaskRequestModel(
        val pageIndex: Int? = null,
        val pageSize: Int?,
        val stocktakingObj: Int,
        val statusList: Array<Int?>,
        val stocktakingCashierUid: Long?,
        val areaUid: Long?,
        val beginDateTime: String,
        val endDateTime: String,
        val markName: String?
) :
        LoginInfo() {
    companion object {
        private const val serialVersionUID: Long = -16616

        /**
         * 盘点对象 1 仓库 2 超市 3 车间
         */
        @JvmField
        val STOCKTAKING_OBJ_WAREHOUSE = 1
        /**
         * These two are const and inlined at compile time, while the warehouse value is a JvmField
         * read at runtime.
         */
        const val STOCKTAKING_OBJ_WORKSHOP = 3
        const val STOCKTAKING_OBJ_STORE = 2

        /**
         * 盘点单状态 0 待盘点 1 正盘点 2 已完成 3 已删除
         */
        // 待盘点
        const val STATUS_WAIT = 0

        // 正盘点
        const val STATUS_ING = 1

        // 已完成
        const val STATUS_COMPLETED = 2

        // 已删除
        const val STATUS_DELETED = 3
    }
}
