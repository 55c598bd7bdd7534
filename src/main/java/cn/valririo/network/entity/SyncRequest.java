/*
 * Serializable sync request for one user and one sync message type, carrying the local NotifyStamp
 * list.
 */
package cn.valririo.network.entity;

import java.io.Serializable;
import java.util.List;

public class SyncRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public int UserId;
    public int SyncMessageType;
    public List<NotifyStamp> LocalStamp;
}
