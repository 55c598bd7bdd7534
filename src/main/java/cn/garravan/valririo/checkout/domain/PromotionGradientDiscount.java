/*
 * Holds a tiered discount rule. The discount tiers sit in a list of PromotionGradientDiscountItem,
 * and the criteria and method codes say how they are read. There are two selection rules: one
 * picks the discounted products, and the other, when openCountScope is set, picks the products
 * that count toward a tier. Each rule is kept both as a uid and as a resolved object, and no code
 * here keeps the two in step.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiered discount. discountCriteria: 0 quantity, 1 amount, 2 product types; discountMethod:
 * 0 rate, 1 amount off, 2 special price.
 */
public class PromotionGradientDiscount extends PromotionRuleConfiguration {
    /**
     * Plain int codes, zero when unset, which is the first code of each list in the class comment.
     */
    private int discountCriteria;
    private int discountMethod;
    /**
     * Nullable, so an unset limit is null rather than zero.
     */
    private Integer limitSameProduct;
    /**
     * Flag for the count-scope rule; false by default, and nothing here checks that
     * countScopeSelectionRuleUid is set when it is true.
     */
    private boolean openCountScope;
    private Long countScopeSelectionRuleUid;
    /**
     * Uid and object are set separately; setting one leaves the other as it was.
     */
    private Long promotionProductSelectionRuleUid;
    private PromotionProductSelectionRule promotionProductSelectionRule;
    private PromotionProductSelectionRule countScopeSelectionRule;
    /**
     * Starts empty so the getter gives a list even before any setter call; the setter stores the
     * caller's list itself, so later changes on either side are shared.
     */
    private List<PromotionGradientDiscountItem> promotionGradientDiscountItems = new ArrayList<PromotionGradientDiscountItem>();

    public PromotionProductSelectionRule getCountScopeSelectionRule() {
        return countScopeSelectionRule;
    }

    public Long getCountScopeSelectionRuleUid() {
        return countScopeSelectionRuleUid;
    }

    public int getDiscountCriteria() {
        return discountCriteria;
    }

    public int getDiscountMethod() {
        return discountMethod;
    }

    public Integer getLimitSameProduct() {
        return limitSameProduct;
    }

    public List<PromotionGradientDiscountItem> getPromotionGradientDiscountItems() {
        return promotionGradientDiscountItems;
    }

    public PromotionProductSelectionRule getPromotionProductSelectionRule() {
        return promotionProductSelectionRule;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public boolean isOpenCountScope() {
        return openCountScope;
    }

    public void setCountScopeSelectionRule(PromotionProductSelectionRule countScopeSelectionRule) {
        this.countScopeSelectionRule = countScopeSelectionRule;
    }

    public void setCountScopeSelectionRuleUid(Long countScopeSelectionRuleUid) {
        this.countScopeSelectionRuleUid = countScopeSelectionRuleUid;
    }

    public void setDiscountCriteria(int discountCriteria) {
        this.discountCriteria = discountCriteria;
    }

    public void setDiscountMethod(int discountMethod) {
        this.discountMethod = discountMethod;
    }

    public void setLimitSameProduct(Integer limitSameProduct) {
        this.limitSameProduct = limitSameProduct;
    }

    public void setOpenCountScope(boolean openCountScope) {
        this.openCountScope = openCountScope;
    }

    public void setPromotionGradientDiscountItems(List<PromotionGradientDiscountItem> promotionGradientDiscountItems) {
        this.promotionGradientDiscountItems = promotionGradientDiscountItems;
    }

    public void setPromotionProductSelectionRule(PromotionProductSelectionRule promotionProductSelectionRule) {
        this.promotionProductSelectionRule = promotionProductSelectionRule;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }
}
