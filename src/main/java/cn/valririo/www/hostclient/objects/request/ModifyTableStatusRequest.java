/*
 * Wraps one TableStatus and a description for IClientRequest. getActionDescription and getDesc
 * both return the same desc field.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.TableStatus;

public class ModifyTableStatusRequest implements IClientRequest {
    private TableStatus Status;
    /**
     * Marked transient, so serialization that honors the modifier skips it. It is null until
     * setDesc is called.
     */
    private transient String desc;

    @Override
    public String getActionDescription() {
        return desc;
    }

    public TableStatus getStatus() {
        return Status;
    }

    public void setStatus(TableStatus status) {
        this.Status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
