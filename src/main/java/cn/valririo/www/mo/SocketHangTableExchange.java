/*
 * Holds a from-table uid and a to-table uid with plain accessors. Both default to 0, which cannot
 * be told apart from a table uid of 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SocketHangTableExchange implements Serializable {

    private static final long serialVersionUID = 1L;

    private long fromTableUid;
    private long toTableUid;

    public long getFromTableUid() {
        return fromTableUid;
    }

    public long getToTableUid() {
        return toTableUid;
    }

    public void setFromTableUid(long fromTableUid) {
        this.fromTableUid = fromTableUid;
    }

    public void setToTableUid(long toTableUid) {
        this.toTableUid = toTableUid;
    }
}
