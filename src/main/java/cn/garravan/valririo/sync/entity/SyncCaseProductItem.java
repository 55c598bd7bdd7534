/*
 * Mutable record, extending Entity, linking a case product uid and unit to one item product uid,
 * unit and BigDecimal quantity, with Integer diningMode and ingredientType codes. Because each
 * instance holds a single item, a case with several items needs one instance per item, each with
 * its own uid.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCaseProductItem extends Entity {
    private Long uid;
    private Long caseProductUid;
    private Long caseItemProductUid;
    /**
     * BigDecimal, so fractional amounts like 0.25 stay exact; no sign or scale is enforced here.
     */
    private BigDecimal caseItemProductQuantity;
    /**
     * Both unit uids are separate Long fields; nothing here checks that they belong to the
     * matching product.
     */
    private Long caseItemProductUnitUid;
    private Long caseProductUnitUid;
    /**
     * Raw Integer codes; the class gives no meaning to their values and accepts null.
     */
    private Integer diningMode;
    private Integer ingredientType;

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

    public Long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(Long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public Long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public void setCaseItemProductUnitUid(Long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public Long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public void setCaseProductUnitUid(Long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
    }

    public Integer getDiningMode() {
        return diningMode;
    }

    public void setDiningMode(Integer diningMode) {
        this.diningMode = diningMode;
    }

    public Integer getIngredientType() {
        return ingredientType;
    }

    public void setIngredientType(Integer ingredientType) {
        this.ingredientType = ingredientType;
    }
}
