package cn.valririo.network.entity;

import java.io.Serializable;

public class SyncResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String BaseResp;
    public String Notify;
    public String CurrentStamp;
    public int NextMessageType;
}
