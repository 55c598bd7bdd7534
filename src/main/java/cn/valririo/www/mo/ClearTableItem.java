/*
 * Carries a hang order uid, a table uid that may be null, and a uid, set only by the constructor
 * and with no getters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ClearTableItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private long hangOrderUid;
    private Long tableUid;
    private long uid;

    public ClearTableItem(long hangOrderUid, Long tableUid, long uid) {
        this.hangOrderUid = hangOrderUid;
        this.tableUid = tableUid;
        this.uid = uid;
    }
}
