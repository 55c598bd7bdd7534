/*
 * A callback contract for receiving a NotifyInformation from the host client.
 */
package app.hostclient

import cn.valririo.www.hostclient.communication.entity.NotifyInformation

interface NotifyListener {
    fun onNotify(notifyInformation: NotifyInformation)
}
