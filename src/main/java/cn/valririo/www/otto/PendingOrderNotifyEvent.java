/*
 * Wraps one NotifyInformation. It stays null after default construction until setNotifyInformation
 * or a direct field write supplies it.
 */
package cn.valririo.www.otto;

import cn.valririo.www.hostclient.communication.entity.NotifyInformation;

public class PendingOrderNotifyEvent {
    public NotifyInformation notifyInformation;

    public NotifyInformation getNotifyInformation() {
        return notifyInformation;
    }

    public void setNotifyInformation(NotifyInformation notifyInformation) {
        this.notifyInformation = notifyInformation;
    }
}
