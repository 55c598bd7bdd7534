/*
 * Mutable marker holding a last id and a last time string for one message type, each with its
 * getter and setter.
 */
package cn.valririo.www.vo.notification;

import java.io.Serializable;

public class NotifyFlag implements Serializable {

    private static final long serialVersionUID = 1L;

    private long lastId;
    private int messageType;
    /**
     * Kept as a String; no date parsing or format check happens here.
     */
    private String lastTime;

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
