/*
 * Singleton factory function whose invoke returns a new PendingOrderService, the alias imported
 * for PendingOrderCheckoutHelper.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import app.order2.PendingOrderCheckoutHelper as PendingOrderService

/**
 * 创建 PendingOrderService 实例
 */
object OrderFactoryC : () -> PendingOrderService {
    override fun invoke(): PendingOrderService {
        return PendingOrderService()
    }
}
