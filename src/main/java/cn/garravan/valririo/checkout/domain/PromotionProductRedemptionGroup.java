/*
 * Holds a redemption rule built from option packages. Once the requirement is met, by amount or by
 * quantity according to requireType, the package products are sold for redemptionPrice. A
 * selection rule, kept as a uid and as an object, and the limit flags shape how the requirement
 * and the repeats are counted.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Redemption with option packages: when the requirement is met (requireType 0 amount, 1
 * quantity), the package products are sold for redemptionPrice.
 */
public class PromotionProductRedemptionGroup extends PromotionRuleConfiguration {
    /**
     * Int code, zero when unset, which is the amount case in the class comment.
     */
    private int requireType;
    /**
     * Both amounts start at zero rather than null.
     */
    private BigDecimal requireTotalAmount = BigDecimal.ZERO;
    private BigDecimal redemptionPrice = BigDecimal.ZERO;
    /**
     * Uid and object are set separately; neither setter fills the other.
     */
    private Long promotionProductSelectionRuleUid;
    private PromotionProductSelectionRule promotionProductSelectionRule;
    /**
     * Nullable, so no limit reads as null rather than zero.
     */
    private Integer limitTimes;
    /**
     * Plain boolean flags, false by default.
     */
    private boolean wholeMulti;
    private boolean limitSameProduct;
    /**
     * Starts empty; the setter stores the caller's list without copying it.
     */
    private List<PromotionOptionPackage> promotionOptionPackages = new ArrayList<PromotionOptionPackage>();

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public List<PromotionOptionPackage> getPromotionOptionPackages() {
        return promotionOptionPackages;
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public BigDecimal getRedemptionPrice() {
        return redemptionPrice;
    }

    public BigDecimal getRequireTotalAmount() {
        return requireTotalAmount;
    }

    public int getRequireType() {
        return requireType;
    }

    public boolean isLimitSameProduct() {
        return limitSameProduct;
    }

    public boolean isWholeMulti() {
        return wholeMulti;
    }

    public void setLimitSameProduct(boolean limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public void setPromotionOptionPackages(List<PromotionOptionPackage> promotionOptionPackages) {
        this.promotionOptionPackages = promotionOptionPackages;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }

    public void setRequireTotalAmount(BigDecimal requireTotalAmount) {
        this.requireTotalAmount = requireTotalAmount;
    }

    public void setRequireType(int requireType) {
        this.requireType = requireType;
    }

    public void setWholeMulti(boolean wholeMulti) {
        this.wholeMulti = wholeMulti;
    }
}
