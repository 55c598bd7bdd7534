package cn.garravan.valririo.checkout.domain;

/**
 * A promotion as the discount rules see it: the promotion rule with the coupon, shopping card,
 * cash coupon, pass product, point exchange or privilege card it is used through. Each of those
 * starts empty (uid 0), which means "not used through it".
 */
public class PromotionRuleConfiguration implements Cloneable {

    private long uid;
    private PromotionRule promotionRule = new PromotionRule();
    private PromotionCoupon promotionCoupon = new PromotionCoupon();
    private ShoppingCardRule shoppingCardRule = new ShoppingCardRule();
    private CashCouponRule cashCouponRule = new CashCouponRule();
    private CustomerPassProduct customerPassProduct = new CustomerPassProduct();
    private CustomerPointExchangeRule customerPointExchangeRule = new CustomerPointExchangeRule();
    private CustomerPrivilegeRule customerPrivilegeRule = new CustomerPrivilegeRule();

    /**
     * How many uses one coupon of this promotion gives: one, or no limit (Integer.MAX_VALUE) when
     * the coupon limits the discounted amount instead.
     */
    public int couponToTimes() {
        return promotionCoupon.isOpenUsageLimitAmount() ? Integer.MAX_VALUE : 1;
    }

    /**
     * Same promotion used the same way: same rule, coupon, shopping card, cash coupon, pass
     * product, point exchange rule and privilege card.
     */
    public boolean isMatch(PromotionRuleConfiguration other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        return promotionRule.getUid() == other.promotionRule.getUid()
                && promotionCoupon.getUid() == other.promotionCoupon.getUid()
                && shoppingCardRule.getUid() == other.shoppingCardRule.getUid()
                && cashCouponRule.getUid() == other.cashCouponRule.getUid()
                && customerPassProduct.getUid() == other.customerPassProduct.getUid()
                && customerPointExchangeRule.getUid() == other.customerPointExchangeRule.getUid()
                && customerPrivilegeRule.getCardUid() == other.customerPrivilegeRule.getCardUid();
    }

    /** Used through a shopping card, a pass product or a privilege card. */
    public boolean isOpenCard() {
        return isOpenShoppingCard() || isOpenCustomerPassProduct() || promotionRule.isPrivilegeCard();
    }

    public boolean isOpenCashCoupon() {
        return cashCouponRule.getUid() > 0;
    }

    /** Used through a promotion coupon or a cash coupon. */
    public boolean isOpenCoupon() {
        return isOpenPromotionCoupon() || isOpenCashCoupon();
    }

    /** The rule itself is handed out through coupons (use type coupon). */
    public boolean isOpenCouponCard() {
        return promotionRule.isInitByCoupon();
    }

    public boolean isOpenCustomerPassProduct() {
        return customerPassProduct.getUid() > 0;
    }

    public boolean isOpenPromotionCoupon() {
        return promotionCoupon.getUid() > 0;
    }

    /** A promotion of its own, not one given through a coupon, a card or points. */
    public boolean isOpenPromotionRule() {
        return promotionRule.getUid() > 0 && !isOpenCoupon() && !isOpenCard()
                && customerPointExchangeRule.getUid() == 0;
    }

    public boolean isOpenShoppingCard() {
        return shoppingCardRule.getUid() > 0;
    }

    /** The copy has its own rule, coupon and card objects; lists of subclasses stay shared. */
    @Override
    public PromotionRuleConfiguration clone() {
        try {
            PromotionRuleConfiguration o = (PromotionRuleConfiguration) super.clone();
            o.promotionRule = promotionRule.clone();
            o.promotionCoupon = promotionCoupon.clone();
            o.shoppingCardRule = shoppingCardRule.clone();
            o.cashCouponRule = cashCouponRule.clone();
            o.customerPassProduct = customerPassProduct.clone();
            o.customerPointExchangeRule = customerPointExchangeRule.clone();
            o.customerPrivilegeRule = customerPrivilegeRule.clone();
            return o;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public CashCouponRule getCashCouponRule() {
        return cashCouponRule;
    }

    public CustomerPassProduct getCustomerPassProduct() {
        return customerPassProduct;
    }

    public CustomerPointExchangeRule getCustomerPointExchangeRule() {
        return customerPointExchangeRule;
    }

    public CustomerPrivilegeRule getCustomerPrivilegeRule() {
        return customerPrivilegeRule;
    }

    public PromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public ShoppingCardRule getShoppingCardRule() {
        return shoppingCardRule;
    }

    public long getUid() {
        return uid;
    }

    public void setCashCouponRule(CashCouponRule cashCouponRule) {
        this.cashCouponRule = cashCouponRule;
    }

    public void setCustomerPassProduct(CustomerPassProduct customerPassProduct) {
        this.customerPassProduct = customerPassProduct;
    }

    public void setCustomerPointExchangeRule(CustomerPointExchangeRule customerPointExchangeRule) {
        this.customerPointExchangeRule = customerPointExchangeRule;
    }

    public void setCustomerPrivilegeRule(CustomerPrivilegeRule customerPrivilegeRule) {
        this.customerPrivilegeRule = customerPrivilegeRule;
    }

    public void setPromotionCoupon(PromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    public void setShoppingCardRule(ShoppingCardRule shoppingCardRule) {
        this.shoppingCardRule = shoppingCardRule;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
