/*
 * Records one production entry: a semi-finished product uid, a BigDecimal quantity, a produce
 * time, a product uid, cashier and guider uids, and which kind of staff made it. Fields are set
 * one by one through setters, and nothing is derived or checked here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProduceItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long semiFinishedProductUid;
    private BigDecimal quantity;
    private long uid;
    private String produceTime;
    /**
     * Null until setOperationStaffType is called; no default of CASHIER or GUIDER is chosen here.
     */
    private OperationStaffType operationStaffType;
    /**
     * A boxed Long, so unlike the other uid fields it can be null when no product is set.
     */
    private Long productUid;
    private long cashierUid;
    private long guiderUid;

    public long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public void setProduceTime(String produceTime) {
        this.produceTime = produceTime;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    /**
     * Takes a Long but stores it into a long field, so passing null throws NullPointerException on
     * unboxing.
     */
    public void setSemiFinishedProductUid(Long semiFinishedProductUid) {
        this.semiFinishedProductUid = semiFinishedProductUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public OperationStaffType getOperationStaffType() {
        return operationStaffType;
    }

    public void setOperationStaffType(OperationStaffType operationStaffType) {
        this.operationStaffType = operationStaffType;
    }

    /**
     * Who made the produce record: the logged-in cashier or a guider picked for it.
     */
    public enum OperationStaffType {

        CASHIER, GUIDER
    }
}
