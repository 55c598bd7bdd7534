/*
 * Holds a product batch's cost and batch number, with its batch and product uids, as mutable state
 * without logic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductBatchCost implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal cost;
    private long batchUid;
    /**
     * Write-only here: it has a setter but no getter.
     */
    private long productUid;
    private String batchNo;

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Takes a boxed Long but stores a primitive long, so passing null throws NullPointerException
     * on unboxing.
     */
    public void setBatchUid(Long batchUid) {
        this.batchUid = batchUid;
    }
}
