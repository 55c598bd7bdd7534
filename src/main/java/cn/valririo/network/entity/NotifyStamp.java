/*
 * Marker of the last id and last time for one message type; both sync request types send a list of
 * these.
 */
package cn.valririo.network.entity;

import java.io.Serializable;

public class NotifyStamp implements Serializable {

    private static final long serialVersionUID = 1L;

    public long LastId;
    public String LastTime;
    public int MessageType;
}
