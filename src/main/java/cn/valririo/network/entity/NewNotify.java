/*
 * Serializable notice holding a message type, a notify time string and a user id.
 */
package cn.valririo.network.entity;

import java.io.Serializable;

public class NewNotify implements Serializable {

    private static final long serialVersionUID = 1L;

    public int MessageType;
    public String NotifyTime;
    public int UserId;
}
