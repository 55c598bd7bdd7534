package cn.valririo.network.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a sync pull: the next notification (null when there is none), the stamps to send
 * with the next pull, and which message type to ask for next. The fields carry the service's
 * own JSON names.
 */
public class SyncResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseResp BaseResp;
    public NotifyMessage Notify;
    public List<NotifyStamp> CurrentStamp;
    public int NextMessageType;
}
