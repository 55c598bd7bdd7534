package app.hostclient

import cn.valririo.www.hostclient.communication.entity.NotifyInformation

interface NotifyListener {
    /**
     * The argument may be null, so implementations must handle that case.
     */
    fun onNotify(notifyInformation: NotifyInformation?)
}
