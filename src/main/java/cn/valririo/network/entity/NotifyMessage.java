/*
 * Serializable pushed message: content text, type, sender and receiver ids, device uid, insert
 * date string, record id, client type, and two boolean flags.
 */
package cn.valririo.network.entity;

import java.io.Serializable;

public class NotifyMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String MessageContent;
    public int MessageType;
    public long DeviceUid;
    public String InsertDate;
    public long Id;
    public long FromUserId;
    public long ToUserId;
    public int ClientType;
    public boolean HasSubTable;
    public boolean IsNotify;
}
