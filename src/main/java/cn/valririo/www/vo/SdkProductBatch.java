/*
 * Pairs a SyncProductBatch with a BigDecimal quantity for that batch, and can also keep an
 * original quantity beside the current one.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductBatch implements Serializable {

    private static final long serialVersionUID = 1L;

    private SyncProductBatch productBatch;
    private BigDecimal qty;
    /**
     * The constructor does not set this, so it stays null until setOriginalQty is called.
     */
    private BigDecimal originalQty;

    /**
     * Keeps the given batch reference. qty can later be replaced through setQty, but the batch
     * cannot be replaced.
     */
    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal qty) {
        this.productBatch = productBatch;
        this.qty = qty;
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getOriginalQty() {
        return originalQty;
    }

    public void setOriginalQty(BigDecimal originalQty) {
        this.originalQty = originalQty;
    }
}
