/*
 * Stores one received message as strings: its JSON text, a uid, a message type, a status and a
 * receive time. Only json and uid have getters in this class.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class LearnedListManagement implements Serializable {

    private static final long serialVersionUID = 1L;

    private String json;
    private String uid;
    private String msgType;
    private String status;
    private String receiveTime;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
}
