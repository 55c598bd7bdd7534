/*
 * Singleton factory function; each invoke returns a newly constructed HostSession instance.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import app.order2.OrderLockManager as HostSession

/**
 * 创建 HostSession 实例
 */
object OrderFactoryB : () -> HostSession {
    override fun invoke(): HostSession {
        return HostSession()
    }
}
