/*
 * Says whether an order is locked for editing, with an optional notice.
 */
package cn.valririo.www.hostclient.objects

import cn.garravan.valririo.sync.entity.Entity

data class OrderEditLockResponse (
    val IsLock: Boolean,
    val NoticeMsg: String?,
) : Entity()
