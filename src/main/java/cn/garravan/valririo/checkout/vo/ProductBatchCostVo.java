/*
 * A mutable holder of the batch number, batch uid, quantity and cost for one batch share of a
 * basket item.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * Quantity of a basket item taken from one stock batch.
 */
public class ProductBatchCostVo {

    private String batchNo;
    private Long batchUid;
    /**
     * Quantity starts at zero while cost, batch uid and batch number start null, so only quantity
     * is safe to add before the setters run.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal cost;

    public String getBatchNo() {
        return batchNo;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(Long batchUid) {
        this.batchUid = batchUid;
    }
}
