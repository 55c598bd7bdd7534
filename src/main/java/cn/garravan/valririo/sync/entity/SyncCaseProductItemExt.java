/*
 * Mutable record, extending Entity, attaching a substitute product, unit and BigDecimal quantity
 * to one case product item, referenced by caseProductItemUid, with an Integer sortValue. Several
 * instances can point at the same item uid, since nothing here prevents it.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCaseProductItemExt extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * Long reference of the same type as the uid field of SyncCaseProductItem; the link is by
     * value only, with no object reference held.
     */
    private Long caseProductItemUid;
    private Long substituteProductUid;
    private Long substituteProductUnitUid;
    private BigDecimal substituteProductQuantity;
    /**
     * Integer, so null is possible; any code sorting on it must handle null before unboxing to
     * avoid a NullPointerException.
     */
    private Integer sortValue;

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

    public Long getCaseProductItemUid() {
        return caseProductItemUid;
    }

    public void setCaseProductItemUid(Long caseProductItemUid) {
        this.caseProductItemUid = caseProductItemUid;
    }

    public Long getSubstituteProductUid() {
        return substituteProductUid;
    }

    public void setSubstituteProductUid(Long substituteProductUid) {
        this.substituteProductUid = substituteProductUid;
    }

    public Long getSubstituteProductUnitUid() {
        return substituteProductUnitUid;
    }

    public void setSubstituteProductUnitUid(Long substituteProductUnitUid) {
        this.substituteProductUnitUid = substituteProductUnitUid;
    }

    public BigDecimal getSubstituteProductQuantity() {
        return substituteProductQuantity;
    }

    public void setSubstituteProductQuantity(BigDecimal substituteProductQuantity) {
        this.substituteProductQuantity = substituteProductQuantity;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }
}
