/*
 * Wraps a single TableStatus for a KaiTai request. The status is null until setStatus is called
 * and is stored by reference.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.TableStatus;

public class KaiTaiRequest {
    private TableStatus Status;

    public TableStatus getStatus() {
        return Status;
    }

    public void setStatus(TableStatus status) {
        this.Status = status;
    }
}
