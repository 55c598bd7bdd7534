/*
 * Describes one promotion lookup for a user at a date, and carries what the caching provider needs
 * to load only the rules it does not already hold. The caller fills the with flags and uid sets,
 * and backTargetFilter snapshots the uid sets into the org sets. The provider then trims the live
 * sets as it finds cached rules, and buildTargetPromotionFilter turns what is left into a fresh
 * query for the database. The org sets travel along, so results can still be matched against
 * everything first requested.
 */
package cn.garravan.valririo.checkout.data.android;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Which promotions to load. The with flags ask for every rule of a use type (0 base, 1 coupon,
 * 2 shopping card, 3 pass card, 4 privilege card); the uid sets ask for single rules of a use
 * type. backTargetFilter keeps a copy of the requested uids in the org sets, because the caching
 * provider removes the uids it already holds from the live sets.
 */
public class PromotionQuery {

    private Integer userId;
    /**
     * A null date leaves out the validity window in getPromotionDateTimeFilter.
     */
    private Date date;
    private boolean withBase;
    private boolean withPromotionCoupon;
    private boolean withShoppingCard;
    private boolean withPassCard;
    private boolean withPrivilegeCard;

    /**
     * Live uid sets, one per use type; each starts empty, and an empty set asks for no single
     * rules of that type.
     */
    private Set<Long> promotionRuleUids = new HashSet<Long>();
    private Set<Long> promotionCouponUids = new HashSet<Long>();
    private Set<Long> shoppingCardRuleUids = new HashSet<Long>();
    private Set<Long> passCardPromotionRuleUids = new HashSet<Long>();
    private Set<Long> privilegeCardPromotionRuleUids = new HashSet<Long>();

    /**
     * Snapshots taken by backTargetFilter; until it runs they stay empty, whatever the live sets
     * hold.
     */
    private Set<Long> orgPromotionRuleUids = new HashSet<Long>();
    private Set<Long> orgPromotionCouponUids = new HashSet<Long>();
    private Set<Long> orgShoppingCardRuleUids = new HashSet<Long>();
    private Set<Long> orgPassCardPromotionRuleUids = new HashSet<Long>();
    private Set<Long> orgPrivilegeCardPromotionRuleUids = new HashSet<Long>();

    /** Copies the requested uids to the org sets. */
    public void backTargetFilter() {
        // Each org set is a new HashSet, so later removals from the live sets leave the snapshot
        // intact; calling this again replaces the snapshot with the live sets as they are then.
        orgPromotionRuleUids = new HashSet<Long>(promotionRuleUids);
        orgPromotionCouponUids = new HashSet<Long>(promotionCouponUids);
        orgShoppingCardRuleUids = new HashSet<Long>(shoppingCardRuleUids);
        orgPassCardPromotionRuleUids = new HashSet<Long>(passCardPromotionRuleUids);
        orgPrivilegeCardPromotionRuleUids = new HashSet<Long>(privilegeCardPromotionRuleUids);
    }

    /**
     * A query for the uids still in the live sets only: same user and date, no with flags, and
     * the org sets of this query.
     */
    public PromotionQuery buildTargetPromotionFilter() {
        // The new query starts with every with flag false, so getCouponCardFilter on it matches
        // only the listed uids; with all live sets empty it matches no rule.
        PromotionQuery query = new PromotionQuery();
        query.userId = userId;
        query.date = date;
        // Live sets are copied, so trimming one query does not change the other.
        query.promotionRuleUids = new HashSet<Long>(promotionRuleUids);
        query.promotionCouponUids = new HashSet<Long>(promotionCouponUids);
        query.shoppingCardRuleUids = new HashSet<Long>(shoppingCardRuleUids);
        query.passCardPromotionRuleUids = new HashSet<Long>(passCardPromotionRuleUids);
        query.privilegeCardPromotionRuleUids = new HashSet<Long>(privilegeCardPromotionRuleUids);
        // Org sets are shared by reference: a change to them through either query shows in both.
        query.orgPromotionRuleUids = orgPromotionRuleUids;
        query.orgPromotionCouponUids = orgPromotionCouponUids;
        query.orgShoppingCardRuleUids = orgShoppingCardRuleUids;
        query.orgPassCardPromotionRuleUids = orgPassCardPromotionRuleUids;
        query.orgPrivilegeCardPromotionRuleUids = orgPrivilegeCardPromotionRuleUids;
        return query;
    }

    /** True when privilege card rules are asked for, all of them or some. */
    public boolean isQueryPrivilegeCard() {
        // Example: withPrivilegeCard false and privilegeCardPromotionRuleUids holding 12 gives
        // true; flag off and set empty gives false.
        return withPrivilegeCard || !privilegeCardPromotionRuleUids.isEmpty();
    }

    public Date getDate() {
        return date;
    }

    public Set<Long> getOrgPassCardPromotionRuleUids() {
        return orgPassCardPromotionRuleUids;
    }

    public Set<Long> getOrgPrivilegeCardPromotionRuleUids() {
        return orgPrivilegeCardPromotionRuleUids;
    }

    public Set<Long> getOrgPromotionCouponUids() {
        return orgPromotionCouponUids;
    }

    public Set<Long> getOrgPromotionRuleUids() {
        return orgPromotionRuleUids;
    }

    public Set<Long> getOrgShoppingCardRuleUids() {
        return orgShoppingCardRuleUids;
    }

    public Set<Long> getPassCardPromotionRuleUids() {
        return passCardPromotionRuleUids;
    }

    public Set<Long> getPrivilegeCardPromotionRuleUids() {
        return privilegeCardPromotionRuleUids;
    }

    public Set<Long> getPromotionCouponUids() {
        return promotionCouponUids;
    }

    public Set<Long> getPromotionRuleUids() {
        return promotionRuleUids;
    }

    public Set<Long> getShoppingCardRuleUids() {
        return shoppingCardRuleUids;
    }

    public Integer getUserId() {
        return userId;
    }

    public boolean isWithBase() {
        return withBase;
    }

    public boolean isWithPassCard() {
        return withPassCard;
    }

    public boolean isWithPrivilegeCard() {
        return withPrivilegeCard;
    }

    public boolean isWithPromotionCoupon() {
        return withPromotionCoupon;
    }

    public boolean isWithShoppingCard() {
        return withShoppingCard;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Stores the given set itself, not a copy, so the provider's later removals also change the
     * caller's set.
     */
    public void setPromotionCouponUids(Set<Long> promotionCouponUids) {
        this.promotionCouponUids = promotionCouponUids;
    }

    public void setPromotionRuleUids(Set<Long> promotionRuleUids) {
        this.promotionRuleUids = promotionRuleUids;
    }

    public void setPrivilegeCardPromotionRuleUids(Set<Long> privilegeCardPromotionRuleUids) {
        this.privilegeCardPromotionRuleUids = privilegeCardPromotionRuleUids;
    }

    public void setShoppingCardRuleUids(Set<Long> shoppingCardRuleUids) {
        this.shoppingCardRuleUids = shoppingCardRuleUids;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWithBase(boolean withBase) {
        this.withBase = withBase;
    }

    public void setWithPassCard(boolean withPassCard) {
        this.withPassCard = withPassCard;
    }

    public void setWithPrivilegeCard(boolean withPrivilegeCard) {
        this.withPrivilegeCard = withPrivilegeCard;
    }

    public void setWithPromotionCoupon(boolean withPromotionCoupon) {
        this.withPromotionCoupon = withPromotionCoupon;
    }

    public void setWithShoppingCard(boolean withShoppingCard) {
        this.withShoppingCard = withShoppingCard;
    }
}
