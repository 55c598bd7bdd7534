/*
 * Singleton factory function; each invoke returns a freshly constructed TableStatusManager instead
 * of a shared one.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import app.selfservice.TableStatusManager

/**
 * 创建 TableStatusManager 实例
 */
object OrderFactoryA : () -> TableStatusManager {
    override fun invoke(): TableStatusManager {
        return TableStatusManager()
    }
}
