/*
 * Holds one choice group: the quantity to pick and the combo products and redemption products it
 * may be picked from. clone gives a copy whose lists can be changed without touching the original,
 * although both lists still point at the same element objects.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A choice within a combo or a redemption group: optionQuantity products out of the listed ones.
 */
public class PromotionOptionPackage implements Cloneable {
    private long uid;
    /**
     * Defaults to one pick when no quantity is set.
     */
    private BigDecimal optionQuantity = BigDecimal.ONE;
    private List<PromotionCombo> promotionCombos = new ArrayList<PromotionCombo>();
    private List<PromotionProductRedemptionNew> promotionProductRedemptions = new ArrayList<PromotionProductRedemptionNew>();

    /** The copy has its own product lists holding the same products. */
    @Override
    public PromotionOptionPackage clone() {
        try {
            // super.clone copies the fields as they are, so without the two lines below the copy
            // and the original would share their lists.
            PromotionOptionPackage o = (PromotionOptionPackage) super.clone();
            o.promotionCombos = new ArrayList<PromotionCombo>(promotionCombos);
            o.promotionProductRedemptions = new ArrayList<PromotionProductRedemptionNew>(promotionProductRedemptions);
            return o;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached; wrapping the
            // exception lets callers skip a try block.
            throw new IllegalStateException(e);
        }
    }

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    public List<PromotionCombo> getPromotionCombos() {
        return promotionCombos;
    }

    public List<PromotionProductRedemptionNew> getPromotionProductRedemptions() {
        return promotionProductRedemptions;
    }

    public long getUid() {
        return uid;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }

    /**
     * Stores the given list itself, so a list set here and then cloned is copied, but the caller's
     * list stays shared with this object.
     */
    public void setPromotionCombos(List<PromotionCombo> promotionCombos) {
        this.promotionCombos = promotionCombos;
    }

    public void setPromotionProductRedemptions(List<PromotionProductRedemptionNew> promotionProductRedemptions) {
        this.promotionProductRedemptions = promotionProductRedemptions;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
