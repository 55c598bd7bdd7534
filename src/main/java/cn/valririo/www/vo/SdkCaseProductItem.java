/*
 * Mutable bean that ties an item product uid, unit uid and quantity to a case product uid and unit
 * uid. It also holds its own uid, a dining mode and an ingredient type. Every field has a plain
 * getter and setter, and no field is derived from another.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three caseItem fields describe the contained item. The caseProduct fields further down
     * name the product that holds it.
     */
    private long caseItemProductUid;
    /**
     * This is a BigDecimal, so fractional quantities stay exact. It reads null until set, whereas
     * every other field here is primitive and reads 0.
     */
    private BigDecimal caseItemProductQuantity;
    private long caseItemProductUnitUid;
    private long uid;
    /**
     * diningMode and ingredientType are raw ints. Their setters store any value without a range
     * check.
     */
    private int diningMode;
    private long caseProductUnitUid;
    private long caseProductUid;
    private int ingredientType;

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
        this.caseItemProductQuantity = caseItemProductQuantity;
    }

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }

    public void setCaseItemProductUnitUid(long caseItemProductUnitUid) {
        this.caseItemProductUnitUid = caseItemProductUnitUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDiningMode() {
        return diningMode;
    }

    public void setDiningMode(int diningMode) {
        this.diningMode = diningMode;
    }

    public long getCaseProductUnitUid() {
        return caseProductUnitUid;
    }

    public void setCaseProductUnitUid(long caseProductUnitUid) {
        this.caseProductUnitUid = caseProductUnitUid;
    }

    public long getCaseProductUid() {
        return caseProductUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }

    public int getIngredientType() {
        return ingredientType;
    }

    public void setIngredientType(int ingredientType) {
        this.ingredientType = ingredientType;
    }
}
