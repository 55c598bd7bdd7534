package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import app.order2.PendingOrderCheckoutHelper

/**
 * 【功能说明】
 * 无参函数(Function0<PendingOrderCheckoutHelper>),每次调用返回一个新的 PendingOrderCheckoutHelper 实例。
 *
 * 【参数】
 * 无(Function0 无参数)。
 *
 * 【返回值】
 * 新建的 PendingOrderCheckoutHelper 实例。
 */
internal object Z2SupplierFunction : Function0<PendingOrderCheckoutHelper> {
    /**
     * Each call builds a fresh helper, so no checkout state is shared between callers of this
     * supplier.
     */
    override fun invoke(): PendingOrderCheckoutHelper {
        // 创建挂单结账助理
        return PendingOrderCheckoutHelper()
    }
}
