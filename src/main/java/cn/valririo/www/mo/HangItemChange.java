/*
 * A hang job for item changes on one order: a list of socket-level item changes, the uid of the
 * order they came from and a flag saying whether they belong to a split.
 */
package cn.valririo.www.mo;

import java.util.List;

public class HangItemChange extends HangJob {

    private static final long serialVersionUID = 1L;

    private List<SocketHangItemChange> socketHangItemChanges;
    private long originalOrderUid;
    private boolean splitAction;

    /**
     * Type 4 tells this job apart from the other hang jobs, since HangServing sets 3 and
     * HangTableExchange sets 6.
     */
    public HangItemChange() {
        setType(4);
    }

    public List<SocketHangItemChange> getSocketHangItemChanges() {
        return socketHangItemChanges;
    }

    public void setSocketHangItemChanges(List<SocketHangItemChange> socketHangItemChanges) {
        this.socketHangItemChanges = socketHangItemChanges;
    }

    public long getOriginalOrderUid() {
        return originalOrderUid;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    public boolean isSplitAction() {
        return splitAction;
    }

    public void setSplitAction(boolean splitAction) {
        this.splitAction = splitAction;
    }
}
