/*
 * Serializable request that starts a sync for one user, sending the local NotifyStamp list, a
 * new-install flag and an old timestamp string.
 */
package cn.valririo.network.entity;

import java.io.Serializable;
import java.util.List;

public class InitSyncRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public int UserId;
    public List<NotifyStamp> LocalStamp;
    public boolean NewInstall;
    public String OldTimeStamp;
}
