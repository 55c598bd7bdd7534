/*
 * Serializable payload for editing one material line of a process order. It carries the order
 * item, process and production order ids, a source product and a target product with its unit and
 * the quantity used, plus a batch flag. There are only accessors, with no validation or
 * conversion, so every field except enableBatch can arrive null.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

public class EditProcessMaterialItemRequest implements Serializable {

    /**
     * A primitive int, so it defaults to 0 and can never be null, unlike every other field in this
     * class.
     */
    private int enableBatch;

    private Long orderItemUid;

    private Long processUid;

    private Long sourceProductUid;

    private String sourceProductName;

    /**
     * Held as a String while targetProductUnitUid is a Long, so any comparison between source and
     * target units needs a conversion first.
     */
    private String sourceProductUnitUid;

    private Long erpProductionProcessOrderUid;

    private Long targetProductUid;

    private String targetProductName;

    private Long targetProductUnitUid;

    private String targetProductUnitName;

    /**
     * Null until set; nothing here checks that it is positive or that its scale suits the target
     * unit.
     */
    private BigDecimal targetProductUseQuantity;



    public int getEnableBatch() {
        return enableBatch;
    }

    public Long getErpProductionProcessOrderUid() {
        return erpProductionProcessOrderUid;
    }

    public Long getOrderItemUid() {
        return orderItemUid;
    }

    public Long getProcessUid() {
        return processUid;
    }

    public String getSourceProductName() {
        return sourceProductName;
    }

    public Long getSourceProductUid() {
        return sourceProductUid;
    }

    public String getSourceProductUnitUid() {
        return sourceProductUnitUid;
    }

    public String getTargetProductName() {
        return targetProductName;
    }

    public Long getTargetProductUid() {
        return targetProductUid;
    }

    public String getTargetProductUnitName() {
        return targetProductUnitName;
    }

    public Long getTargetProductUnitUid() {
        return targetProductUnitUid;
    }

    public BigDecimal getTargetProductUseQuantity() {
        return targetProductUseQuantity;
    }

    public void setEnableBatch(int enableBatch) {
        this.enableBatch = enableBatch;
    }

    public void setErpProductionProcessOrderUid(Long erpProductionProcessOrderUid) {
        this.erpProductionProcessOrderUid = erpProductionProcessOrderUid;
    }

    public void setOrderItemUid(Long orderItemUid) {
        this.orderItemUid = orderItemUid;
    }

    public void setProcessUid(Long processUid) {
        this.processUid = processUid;
    }

    public void setSourceProductName(String sourceProductName) {
        this.sourceProductName = sourceProductName;
    }

    public void setSourceProductUid(Long sourceProductUid) {
        this.sourceProductUid = sourceProductUid;
    }

    public void setSourceProductUnitUid(String sourceProductUnitUid) {
        this.sourceProductUnitUid = sourceProductUnitUid;
    }

    public void setTargetProductName(String targetProductName) {
        this.targetProductName = targetProductName;
    }

    public void setTargetProductUid(Long targetProductUid) {
        this.targetProductUid = targetProductUid;
    }

    public void setTargetProductUnitName(String targetProductUnitName) {
        this.targetProductUnitName = targetProductUnitName;
    }

    public void setTargetProductUnitUid(Long targetProductUnitUid) {
        this.targetProductUnitUid = targetProductUnitUid;
    }

    public void setTargetProductUseQuantity(BigDecimal targetProductUseQuantity) {
        this.targetProductUseQuantity = targetProductUseQuantity;
    }
}
