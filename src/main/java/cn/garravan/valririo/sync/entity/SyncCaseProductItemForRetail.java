/*
 * Mutable record, extending Entity, carrying the same case-to-item fields as SyncCaseProductItem
 * (case product and unit uids, item product and unit uids, BigDecimal quantity) but adding userId
 * and leaving out diningMode and ingredientType.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCaseProductItemForRetail extends Entity {
    /**
     * Integer user id next to Long uids; a user id above 2147483647 cannot be stored here.
     */
    private Integer userId;
    private Long uid;
    private Long caseProductUid;
    /**
     * Field order differs from SyncCaseProductItem but the shared names and types match, so values
     * can be copied field by field.
     */
    private Long caseProductUnitUid;
    private Long caseItemProductUid;
    private Long caseItemProductUnitUid;
    /**
     * BigDecimal, so 1.5 stays exact where a double might not; null is accepted and not replaced
     * by zero.
     */
    private BigDecimal caseItemProductQuantity;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(Long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public Long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public void setCaseProductUnitUid(Long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
    }

    public Long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(Long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public Long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public void setCaseItemProductUnitUid(Long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }
}
