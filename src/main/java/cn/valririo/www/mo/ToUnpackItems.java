/*
 * Pairs a case uid with a BigDecimal quantity, both fixed by the constructor. The class exposes no
 * getters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ToUnpackItems implements Serializable {

    private static final long serialVersionUID = 1L;

    private long caseUid;
    private BigDecimal qty;

    public ToUnpackItems(long caseUid, BigDecimal qty) {
        this.caseUid = caseUid;
        this.qty = qty;
    }
}
