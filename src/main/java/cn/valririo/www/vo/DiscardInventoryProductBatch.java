/*
 * Serializable carrier of one batch line for a discard, a batch uid, a unit uid and a quantity,
 * set once through the constructor and exposed by no getters.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

public class DiscardInventoryProductBatch implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Boxed Longs, so either uid may be null.
     */
    private Long productBatchUid;
    private Long productUnitUid;
    private BigDecimal quantity;

    public DiscardInventoryProductBatch(Long productBatchUid, Long productUnitUid, BigDecimal quantity) {
        this.productBatchUid = productBatchUid;
        this.productUnitUid = productUnitUid;
        this.quantity = quantity;
    }
}
