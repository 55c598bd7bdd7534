/*
 * Holds one kind of promotion configuration in memory together with the use-type flags of the
 * query that loaded it, so a later query can be checked against what is already held. buildCache
 * copies all five flags from a PromotionQuery and swaps a null list for an empty one. CacheList
 * folds three flags into one withAll; here the pass card and privilege card flags are kept apart.
 */
package cn.garravan.valririo.checkout.data.android;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Cached promotions of one kind, and which use types have been loaded in full.
 */
public class PromotionCache<T extends PromotionRuleConfiguration> {

    private List<T> promotions = new ArrayList<T>();
    private boolean withBase;
    private boolean withPromotionCoupon;
    private boolean withShoppingCard;
    private boolean withPassCard;
    private boolean withPrivilegeCard;

    /** The cache takes the query's "load all of this use type" flags. */
    public static <T extends PromotionRuleConfiguration> PromotionCache<T> buildCache(PromotionQuery query, List<T> promotions) {
        PromotionCache<T> cache = new PromotionCache<T>();
        // A null result from the loader becomes an empty list, so getPromotions returns a list
        // unless setPromotions is later given null.
        cache.setPromotions(promotions == null ? new ArrayList<T>() : promotions);
        // Each flag only records that the query asked for every rule of that use type; a query by
        // uids alone leaves all five flags false.
        cache.setWithBase(query.isWithBase());
        cache.setWithPromotionCoupon(query.isWithPromotionCoupon());
        cache.setWithShoppingCard(query.isWithShoppingCard());
        cache.setWithPassCard(query.isWithPassCard());
        cache.setWithPrivilegeCard(query.isWithPrivilegeCard());
        return cache;
    }

    public List<T> getPromotions() {
        return promotions;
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

    public void setPromotions(List<T> promotions) {
        this.promotions = promotions;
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
