/*
 * Collects the credentials a customer hands over at checkout, each kind in its own list, plus
 * flags for whether shopping cards and cash coupons are to be applied. The add methods append
 * entries, and the lookup methods scan those lists in insertion order. Counting and lookup methods
 * return zero, an empty set or null when nothing matches, and the getters hand out the live lists
 * rather than copies.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What the customer hands over at checkout besides money: promotion coupons, cash coupons,
 * shopping cards, prepaid cards and privilege cards.
 */
public class DiscountCredential {

    /**
     * Every list starts empty, so the counting and lookup methods work before anything is added.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private List<CashCoupon> cashCoupons = new ArrayList<CashCoupon>();
    private List<ShoppingCard> shoppingCards = new ArrayList<ShoppingCard>();
    private List<PrepaidCard> prepaidCards = new ArrayList<PrepaidCard>();
    private List<CustomerPrivilegeCard> customerPrivilegeCards = new ArrayList<CustomerPrivilegeCard>();
    private boolean applyShoppingCard;
    private boolean applyCashCoupon;

    /**
     * Builds the Coupon from uid and code, then sets expiry and buy price, either of which may be
     * null. Duplicate codes are kept as separate entries.
     */
    public void addCouponCode(long promotionCouponUid, String code, Date expiredDate, BigDecimal buyPrice) {
        Coupon coupon = new Coupon(promotionCouponUid, code);
        coupon.setExpiredDate(expiredDate);
        coupon.setBuyPrice(buyPrice);
        coupons.add(coupon);
    }

    public void addCashCouponCode(long cashCouponRuleUid, String code, Date expiredDate) {
        cashCoupons.add(new CashCoupon(cashCouponRuleUid, code, expiredDate));
    }

    /** Removes the first cash coupon of the rule with the code. */
    public void removeCashCouponCode(long cashCouponRuleUid, String code) {
        // Index loop so the matching entry can be removed by position; returning right after
        // removal means only the first match goes and the shifted indexes are never read.
        for (int i = 0; i < cashCoupons.size(); i++) {
            CashCoupon coupon = cashCoupons.get(i);
            // Codes compare with equals, and a null code matches only a coupon whose code is also
            // null.
            if (coupon.getCashCouponRuleUid() == cashCouponRuleUid && (code == null ? coupon.getCode() == null : code.equals(coupon.getCode()))) {
                cashCoupons.remove(i);
                return;
            }
        }
    }

    public void addShoppingCard(ShoppingCard shoppingCard) {
        shoppingCards.add(shoppingCard);
    }

    public void addPrepaidCard(PrepaidCard prepaidCard) {
        prepaidCards.add(prepaidCard);
    }

    /** Number of coupons of the promotion coupon. */
    public int getCouponSize(long promotionCouponUid) {
        // Counts duplicates too: two coupons of the same promotion coupon give 2.
        int size = 0;
        for (Coupon coupon : coupons) {
            if (coupon.getPromotionCouponUid() == promotionCouponUid) {
                size++;
            }
        }
        return size;
    }

    /** Number of cash coupons of the cash coupon rule. */
    public int getCashCouponSize(Long cashCouponRuleUid) {
        int size = 0;
        for (CashCoupon coupon : cashCoupons) {
            // A null rule uid matches nothing and yields 0; otherwise the Long is unboxed and
            // compared by value.
            if (cashCouponRuleUid != null && coupon.getCashCouponRuleUid() == cashCouponRuleUid) {
                size++;
            }
        }
        return size;
    }

    public Set<Long> getCouponUids() {
        // LinkedHashSet drops repeated uids while keeping the order in which each first appears in
        // coupons.
        Set<Long> uids = new LinkedHashSet<Long>();
        for (Coupon coupon : coupons) {
            uids.add(coupon.getPromotionCouponUid());
        }
        return uids;
    }

    public Set<Long> getShoppingCardRuleUids() {
        Set<Long> uids = new LinkedHashSet<Long>();
        for (ShoppingCard card : shoppingCards) {
            uids.add(card.getShoppingCardRuleUid());
        }
        return uids;
    }

    /**
     * Returns the first card with this uid, or null when none matches.
     */
    public CustomerPrivilegeCard getCustomerPrivilegeCard(long cardUid) {
        for (CustomerPrivilegeCard card : customerPrivilegeCards) {
            if (card.getUid() == cardUid) {
                return card;
            }
        }
        return null;
    }

    /** The first card item that gives the promotion rule. */
    public CustomerPrivilegeCardItem getCustomerPrivilegeCardItem(long promotionRuleUid) {
        // Searches cards in list order and each card's items in order, so when several items
        // target the same rule the earliest wins; null when none does.
        for (CustomerPrivilegeCard card : customerPrivilegeCards) {
            for (CustomerPrivilegeCardItem item : card.getItems()) {
                if (item.getTargetRuleUid() == promotionRuleUid) {
                    return item;
                }
            }
        }
        return null;
    }

    public List<CashCoupon> getCashCoupons() {
        return cashCoupons;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public List<CustomerPrivilegeCard> getCustomerPrivilegeCards() {
        return customerPrivilegeCards;
    }

    public List<PrepaidCard> getPrepaidCards() {
        return prepaidCards;
    }

    public List<ShoppingCard> getShoppingCards() {
        return shoppingCards;
    }

    public boolean isApplyCashCoupon() {
        return applyCashCoupon;
    }

    public boolean isApplyShoppingCard() {
        return applyShoppingCard;
    }

    public void setApplyCashCoupon(boolean applyCashCoupon) {
        this.applyCashCoupon = applyCashCoupon;
    }

    public void setApplyShoppingCard(boolean applyShoppingCard) {
        this.applyShoppingCard = applyShoppingCard;
    }

    public void setCashCoupons(List<CashCoupon> cashCoupons) {
        this.cashCoupons = cashCoupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void setCustomerPrivilegeCards(List<CustomerPrivilegeCard> customerPrivilegeCards) {
        this.customerPrivilegeCards = customerPrivilegeCards;
    }

    public void setPrepaidCards(List<PrepaidCard> prepaidCards) {
        this.prepaidCards = prepaidCards;
    }

    public void setShoppingCards(List<ShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }
}
