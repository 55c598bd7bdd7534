/*
 * Pairs a message uid with an int status, both read and written through plain accessors with no
 * checks.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class MessageStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private long msgUid;
    private int status;

    public long getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(long msgUid) {
        this.msgUid = msgUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
