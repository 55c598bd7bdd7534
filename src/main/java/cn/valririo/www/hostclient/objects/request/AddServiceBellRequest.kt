/*
 * Wraps the ServiceBell entries that one add request submits together.
 */
package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.ServiceBell

data class AddServiceBellRequest(
    val ServiceBells: List<ServiceBell>
)
