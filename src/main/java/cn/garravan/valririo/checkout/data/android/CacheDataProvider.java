/*
 * Wraps the lookups of AndroidDataProvider in an in-memory map so repeated calls reuse earlier
 * fetches instead of calling the superclass again. Every getter turns its method name and some
 * arguments into a string key; on a miss it calls the superclass, stores the result in a container
 * and returns it. The promotion, coupon, rule, shopping-card, category and point-exchange getters
 * instead grow a shared entry: they fetch only the types or ids it lacks, merge them in, and on a
 * hit filter it to what the caller asked for. clearCacheIfNeed empties the whole map once its
 * five-minute window has run out.
 */
package cn.garravan.valririo.checkout.data.android;

import android.os.Build;

import cn.garravan.valririo.checkout.domain.CashCouponRule;
import cn.garravan.valririo.checkout.domain.CategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerCategoryFestivalPointRule;
import cn.garravan.valririo.checkout.domain.CustomerCategoryPointRule;
import cn.garravan.valririo.checkout.domain.CustomerManagement;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeAmount;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.domain.ProductAttrPackPartRule;
import cn.garravan.valririo.checkout.domain.ProductBatchPrice;
import cn.garravan.valririo.checkout.domain.ProductSelectRule;
import cn.garravan.valririo.checkout.domain.PromotionCashBack;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionGradientDiscount;
import cn.garravan.valririo.checkout.domain.PromotionProductDiscountGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemption;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.domain.SceneMarketingRule;
import cn.garravan.valririo.checkout.domain.SettlementRule;
import cn.garravan.valririo.checkout.domain.SettlementRuleSelect;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class CacheDataProvider extends AndroidDataProvider {
    /**
     * Holds one container per built key. No getter puts tenantId into its key, so calls that
     * differ only in tenantId read the same entry until the map is cleared.
     */
    private Map<String, CacheContainer> cache = new ConcurrentHashMap<>();
    /**
     * Start of the current five-minute window in epoch milliseconds, set by clearCacheIfNeed; 0
     * means no window has started, and -1 means a forced call is waiting for the next unforced
     * call to clear the map.
     */
    private long dateTime;

    /**
     * Joins the arguments into one key and ends each with a colon: strings go in as they are,
     * dates as their epoch milliseconds, and anything else through its string form. For example
     * ("getProductBatchPrice", a date at 1000 ms, 42L, "B1") gives
     * "getProductBatchPrice:1000:42:B1:". A null argument still adds its colon, so it leaves an
     * empty segment and the later arguments keep their positions.
     */
    private String buildCacheKey(Object... objs) {
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            if (obj != null) {
                if (obj instanceof String) {
                    sb.append((String) obj);
                } else if (obj instanceof Date) {
                    // Using getTime means two dates that differ by even one millisecond give
                    // different keys, so each distinct instant passed in gets its own entry.
                    sb.append(((Date) obj).getTime());
                } else {
                    // A java.util list goes in through its toString, such as [1, 2], so the same
                    // ids in another order produce a different key.
                    sb.append(obj);
                }
            }
            // The separator is added even for null, so ("a", null, "b") gives "a::b:" while ("a",
            // "b", null) gives "a:b::", and the two keys stay distinct.
            sb.append(":");
        }
        return sb.toString();
    }

    /**
     * Picks from the cached map only the requested uids that have an entry. A uid with no entry is
     * left out rather than mapped to null, and an empty uids collection yields an empty map. The
     * category lists are put in as the same objects the cache holds.
     */
    private Map<Long, List<Long>> filterCategoriesCache(Map<Long, List<Long>> originMap, Collection<Long> uids) {
        Map<Long, List<Long>> targetMap = new HashMap<>();
        for (Long uid : uids) {
            List<Long> categoryUids = originMap.get(uid);
            if (categoryUids != null) {
                targetMap.put(uid, categoryUids);
            }
        }
        return targetMap;
    }

    /**
     * Keeps a cached coupon when the query asks for all coupons, or when its uid is among the
     * query's org coupon ids, and keeps the cached order. The org ids come from
     * getOrgPromotionCouponUids, not from the getPromotionCouponUids collection that
     * needQueryTargetCoupons trims.
     */
    private List<PromotionCoupon> filterCouponCache(List<PromotionCoupon> coupons, PromotionQuery query) {
        List<PromotionCoupon> targetCoupons = new ArrayList<>();
        for (PromotionCoupon coupon : coupons) {
            long couponUid = coupon.getUid();
            if (query.isWithPromotionCoupon() || query.getOrgPromotionCouponUids().contains(couponUid)) {
                targetCoupons.add(coupon);
            }
        }
        return targetCoupons;
    }

    /**
     * Returns the cached rules whose gift uid is in uids, in cached order; if several rules point
     * at one gift, all of them are kept.
     */
    private List<CustomerPointExchangeRule> filterCustomerPointExchangeRules(List<CustomerPointExchangeRule> originRules, List<Long> uids) {
        List<CustomerPointExchangeRule> targetRules = new ArrayList<>();
        for (CustomerPointExchangeRule rule : originRules) {
            if (uids.contains(rule.getGiftUid())) {
                targetRules.add(rule);
            }
        }
        return targetRules;
    }

    /**
     * Decides whether one cached configuration belongs in a query's result by its promotion rule's
     * real use type: 0 follows the base flag alone, 1 a coupon, 2 a shopping card, 3 a pass card
     * and 4 a privilege card. For types 1 to 4 the item passes when the query asks for that whole
     * type or lists its id in the matching org id collection.
     */
    private <T extends PromotionRuleConfiguration> boolean filterPromotion(T configuration, PromotionQuery query) {
        PromotionRule promotionRule = configuration.getPromotionRule();
        int realUseType = promotionRule.getRealUseType();
        if (realUseType == 0) {
            return query.isWithBase();
        } else if (realUseType == 1) {
            // Types 1 and 2 take their id from the attached coupon or shopping-card rule, so a
            // configuration of those types must carry one. Types 3 and 4 use the promotion rule's
            // own uid.
            long couponUid = configuration.getPromotionCoupon().getUid();
            return query.isWithPromotionCoupon() || query.getOrgPromotionCouponUids().contains(couponUid);
        } else if (realUseType == 2) {
            long shoppingCardRuleUid = configuration.getShoppingCardRule().getUid();
            return query.isWithShoppingCard() || query.getOrgShoppingCardRuleUids().contains(shoppingCardRuleUid);
        } else if (realUseType == 3) {
            long promotionRuleUid = promotionRule.getUid();
            return query.isWithPassCard() || query.getOrgPassCardPromotionRuleUids().contains(promotionRuleUid);
        } else if (realUseType == 4) {
            long promotionRuleUid = promotionRule.getUid();
            return query.isWithPrivilegeCard() || query.getOrgPrivilegeCardPromotionRuleUids().contains(promotionRuleUid);
        } else {
            // Any other use type is left out of every filtered result, though it stays in the
            // cached list.
            return false;
        }
    }

    /**
     * Keeps a cached promotion rule when the query asks for base rules or lists its uid among the
     * org promotion rule ids, in cached order.
     */
    private List<PromotionRule> filterPromotionBaseCache(List<PromotionRule> coupons, PromotionQuery query) {
        List<PromotionRule> targetBases = new ArrayList<>();
        for (PromotionRule base : coupons) {
            long baseUid = base.getUid();
            if (query.isWithBase() || query.getOrgPromotionRuleUids().contains(baseUid)) {
                targetBases.add(base);
            }
        }
        return targetBases;
    }

    /**
     * Applies filterPromotion to each cached configuration and returns the items that pass as a
     * new list in cached order, so adding to or removing from the result leaves the cache's list
     * alone.
     */
    private <T extends PromotionRuleConfiguration> List<T> filterPromotionCache(List<T> promotions, PromotionQuery query) {
        List<T> targetPromotions = new ArrayList<>();
        for (T promotion : promotions) {
            if (filterPromotion(promotion, query)) {
                targetPromotions.add(promotion);
            }
        }
        return targetPromotions;
    }

    /**
     * Keeps a cached shopping-card rule when the query asks for all shopping cards or lists its
     * uid among the org shopping-card rule ids.
     */
    private List<ShoppingCardRule> filterShoppingCardCache(List<ShoppingCardRule> shoppingCards, PromotionQuery query) {
        List<ShoppingCardRule> targetShoppingCards = new ArrayList<>();
        for (ShoppingCardRule shoppingCard : shoppingCards) {
            long shoppingCardUid = shoppingCard.getUid();
            if (query.isWithShoppingCard() || query.getOrgShoppingCardRuleUids().contains(shoppingCardUid)) {
                targetShoppingCards.add(shoppingCard);
            }
        }
        return targetShoppingCards;
    }

    private <T> T getCache(Supplier<T> supplier, Object... keys) {
        String cacheKey = buildCacheKey(keys);
        CacheContainer<T> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            T value = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? supplier.get() : null;
            cacheContainer = new CacheContainer<>(value);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Returns the requested uids that the cached map has no key for, in their original order. A
     * key counts as cached even when its list is empty. For uids [7, 8, 9] and a map holding 8,
     * the result is [7, 9].
     */
    private List<Long> getNeedQueryCategories(Map<Long, List<Long>> originMap, Collection<Long> uids) {
        List<Long> targetUids = new ArrayList<>(uids);
        // Walking from the end lets remove(i) drop an item without shifting the items not yet
        // visited. Here remove(int) removes by index, not by value.
        for (int i = targetUids.size() - 1; i >= 0; i--) {
            if (originMap.containsKey(targetUids.get(i))) {
                targetUids.remove(i);
            }
        }
        return targetUids;
    }

    /**
     * Returns the gift uids that no cached rule points at. A gift whose fetch came back with no
     * rules never gets cached, so it is asked for again on every call. With cached rules for gifts
     * 1 and 2, the uids [2, 3] leave [3].
     */
    private List<Long> getNeedQueryGiftUids(List<CustomerPointExchangeRule> rules, List<Long> uids) {
        List<Long> targetUids = new ArrayList<>(uids);
        for (int i = targetUids.size() - 1; i >= 0; i--) {
            Long uid = targetUids.get(i);
            for (CustomerPointExchangeRule rule : rules) {
                if (uid.equals(rule.getGiftUid())) {
                    // One matching rule is enough to drop the uid, so the scan stops there.
                    targetUids.remove(i);
                    break;
                }
            }
        }
        return targetUids;
    }

    /**
     * Reports whether any coupon id the query names is missing from the cached list. It removes
     * each cached uid from the collection getPromotionCouponUids returns and answers true when
     * something is left. An empty collection means no specific coupons were named, so there is
     * nothing to fetch.
     */
    private boolean needQueryTargetCoupons(CacheList<PromotionCoupon> list, PromotionQuery query) {
        Collection<Long> orgPromotionCouponUids = query.getPromotionCouponUids();
        if (orgPromotionCouponUids.isEmpty()) {
            return false;
        }
        List<PromotionCoupon> coupons = list.getList();
        for (PromotionCoupon coupon : coupons) {
            // remove does nothing for uids the query did not name, so only named ids are ticked
            // off.
            orgPromotionCouponUids.remove(coupon.getUid());
        }
        return !orgPromotionCouponUids.isEmpty();
    }

    /**
     * Makes the same check for promotion rule ids: it answers true when an id from
     * getPromotionRuleUids is not among the cached rules' uids.
     */
    private boolean needQueryTargetPromotionBases(CacheList<PromotionRule> list, PromotionQuery query) {
        Collection<Long> orgPromotionRuleUids = query.getPromotionRuleUids();
        if (orgPromotionRuleUids.isEmpty()) {
            return false;
        }
        List<PromotionRule> rules = list.getList();
        for (PromotionRule rule : rules) {
            orgPromotionRuleUids.remove(rule.getUid());
        }
        return !orgPromotionRuleUids.isEmpty();
    }

    /**
     * Reports whether any id the query names for a coupon, shopping card, pass card or privilege
     * card has no matching configuration in the cache. Cached items of types 1 to 4 tick their ids
     * off the collection for their type. Whatever is left afterwards is missing and needs a
     * targeted fetch.
     */
    private <T extends PromotionRuleConfiguration> boolean needQueryTargetPromotions(PromotionCache<T> cache, PromotionQuery query) {
        Collection<Long> orgPromotionCouponUids = query.getPromotionCouponUids();
        Collection<Long> orgShoppingCardRuleUids = query.getShoppingCardRuleUids();
        Collection<Long> orgPassCardPromotionRuleUids = query.getPassCardPromotionRuleUids();
        Collection<Long> orgPrivilegeCardPromotionRuleUids = query.getPrivilegeCardPromotionRuleUids();
        // When no id is named in any of the four collections, the query wants whole types only, so
        // the pass over the cache is skipped.
        if (orgPromotionCouponUids.isEmpty() && orgShoppingCardRuleUids.isEmpty() && orgPassCardPromotionRuleUids.isEmpty() && orgPrivilegeCardPromotionRuleUids.isEmpty()) {
            return false;
        }
        List<T> promotions = cache.getPromotions();
        for (T promotion : promotions) {
            PromotionRule promotionRule = promotion.getPromotionRule();
            int realUseType = promotionRule.getRealUseType();
            if (realUseType == 0) {
                orgPrivilegeCardPromotionRuleUids.remove(promotionRule.getUid());
            } else if (realUseType == 1) {
                // A coupon-type item is matched by its coupon's uid and a shopping-card item by
                // its rule's uid, the same ids filterPromotion compares.
                orgPromotionCouponUids.remove(promotion.getPromotionCoupon().getUid());
            } else if (realUseType == 2) {
                orgShoppingCardRuleUids.remove(promotion.getShoppingCardRule().getUid());
            } else if (realUseType == 3) {
                orgPassCardPromotionRuleUids.remove(promotionRule.getUid());
            } else if (realUseType == 4) {
                orgPrivilegeCardPromotionRuleUids.remove(promotionRule.getUid());
            }
        }
        // Together the four checks answer true when any collection still holds an id; their order
        // does not change the answer.
        if (!orgPromotionCouponUids.isEmpty()) {
            return true;
        }
        if (!orgShoppingCardRuleUids.isEmpty()) {
            return true;
        }
        if (!orgPassCardPromotionRuleUids.isEmpty()) {
            return true;
        }
        return !orgPrivilegeCardPromotionRuleUids.isEmpty();
    }

    /**
     * Makes the same check for shopping-card rule ids: it answers true when an id from
     * getShoppingCardRuleUids is not among the cached rules' uids.
     */
    private boolean needQueryTargetShoppingCards(CacheList<ShoppingCardRule> list, PromotionQuery query) {
        Collection<Long> orgShoppingCardRuleUids = query.getShoppingCardRuleUids();
        if (orgShoppingCardRuleUids.isEmpty()) {
            return false;
        }
        List<ShoppingCardRule> rules = list.getList();
        for (ShoppingCardRule rule : rules) {
            orgShoppingCardRuleUids.remove(rule.getUid());
        }
        return !orgShoppingCardRuleUids.isEmpty();
    }

    /**
     * Answers true when the query asks for a whole use type that the entry has not yet loaded in
     * full. The flags are compared one at a time, so a query for base and coupon against an entry
     * holding only base returns true at the coupon check.
     */
    private <T extends PromotionRuleConfiguration> boolean needQueryTypePromotions(PromotionCache<T> cache, PromotionQuery query) {
        if (query.isWithBase() && !cache.isWithBase()) {
            return true;
        }
        if (query.isWithPromotionCoupon() && !cache.isWithPromotionCoupon()) {
            return true;
        }
        if (query.isWithShoppingCard() && !cache.isWithShoppingCard()) {
            return true;
        }
        if (query.isWithPassCard() && !cache.isWithPassCard()) {
            return true;
        }
        return query.isWithPrivilegeCard() && !cache.isWithPrivilegeCard();
    }

    /**
     * Merges newly fetched coupons into a copy of the cached list in ascending uid order and skips
     * any uid already present. Each coupon goes before the first cached coupon with a larger uid,
     * or at the end. With cached uids [3, 8] and new [5, 8, 10], 5 lands at index 1, 8 is skipped
     * and 10 is appended, giving [3, 5, 8, 10]. The scan stops at the first larger uid, so both
     * the order and the duplicate check rely on the cached list already being ascending.
     */
    private void sortCoupons(CacheList<PromotionCoupon> cacheList, List<PromotionCoupon> coupons) {
        // An empty fetch leaves the entry's list object untouched.
        if (coupons.isEmpty()) {
            return;
        }
        // The merge works on a copy and swaps it in with setList, so the list object held before
        // is not changed in place.
        List<PromotionCoupon> originCoupons = new ArrayList<>(cacheList.getList());
        for (PromotionCoupon coupon : coupons) {
            long orgUid = coupon.getUid();
            int index = originCoupons.size();
            for (int i = 0; i < originCoupons.size(); i++) {
                long targetUid = originCoupons.get(i).getUid();
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (orgUid < targetUid) {
                    index = i;
                    break;
                }
            }
            // -1 marks a duplicate; any other index, including size for the end, is an insert
            // position. A coupon added earlier in the same batch is already in originCoupons, so a
            // repeat within one fetch is dropped.
            if (index != -1) {
                originCoupons.add(index, coupon);
            }
        }
        cacheList.setList(originCoupons);
    }

    /**
     * Appends fetched rules whose uid is not yet cached, in fetch order and without sorting.
     * Cached uids [4, 2] plus fetched [2, 9] give [4, 2, 9].
     */
    private void sortPromotionBases(CacheList<PromotionRule> cacheList, List<PromotionRule> rules) {
        if (rules.isEmpty()) {
            return;
        }
        List<PromotionRule> originRules = new ArrayList<>(cacheList.getList());
        for (PromotionRule rule : rules) {
            long orgUid = rule.getUid();
            // index starts at the end and can only change to -1, so each fetched rule is either
            // appended or skipped.
            int index = originRules.size();
            for (int i = 0; i < originRules.size(); i++) {
                long targetUid = originRules.get(i).getUid();
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                }
            }
            if (index != -1) {
                originRules.add(index, rule);
            }
        }
        cacheList.setList(originRules);
    }

    /**
     * Merges fetched cash backs by required amount from high to low, ordering equal amounts by
     * promotion rule uid from low to high, and skips a rule uid already seen during the scan.
     * Adding (uid 1, 50) to cached [(uid 4, 100), (uid 2, 50)] stops at index 1, where the amounts
     * tie and 1 < 2, giving [(4, 100), (1, 50), (2, 50)]. Adding (uid 6, 50) instead ends up last.
     */
    private void sortPromotionCashBacks(PromotionCache<PromotionCashBack> cache, List<PromotionCashBack> cashBacks) {
        if (cashBacks.isEmpty()) {
            return;
        }
        List<PromotionCashBack> originCashBacks = new ArrayList<>(cache.getPromotions());
        for (PromotionCashBack cashBack : cashBacks) {
            long orgUid = cashBack.getPromotionRule().getUid();
            BigDecimal orgAmount = cashBack.getRequireAmount();
            int index = originCashBacks.size();
            for (int i = 0; i < originCashBacks.size(); i++) {
                PromotionCashBack targetCashBack = originCashBacks.get(i);
                long targetUid = targetCashBack.getPromotionRule().getUid();
                // BigDecimal.compareTo ignores scale, so 50 and 50.00 count as equal amounts and
                // fall through to the uid tiebreak. A null amount on either side throws
                // NullPointerException.
                int compareResult = orgAmount.compareTo(targetCashBack.getRequireAmount());
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (compareResult > 0 || (compareResult == 0 && orgUid < targetUid)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                originCashBacks.add(index, cashBack);
            }
        }
        cache.setPromotions(originCashBacks);
    }

    /**
     * Uses the same merge as for cash backs but keys it on combo price: higher prices come first,
     * equal prices go by rule uid ascending, and rule uids already seen are skipped. A group
     * priced 30 goes ahead of one priced 20, whatever their uids.
     */
    private void sortPromotionComboGroups(PromotionCache<PromotionComboGroup> cache, List<PromotionComboGroup> comboGroups) {
        if (comboGroups.isEmpty()) {
            return;
        }
        List<PromotionComboGroup> originComboGroups = new ArrayList<>(cache.getPromotions());
        for (PromotionComboGroup comboGroup : comboGroups) {
            long orgUid = comboGroup.getPromotionRule().getUid();
            BigDecimal orgComboPrice = comboGroup.getComboPrice();
            int index = originComboGroups.size();
            for (int i = 0; i < originComboGroups.size(); i++) {
                PromotionComboGroup targetComboGroup = originComboGroups.get(i);
                long targetUid = targetComboGroup.getPromotionRule().getUid();
                int compareResult = orgComboPrice.compareTo(targetComboGroup.getComboPrice());
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (compareResult > 0 || (compareResult == 0 && orgUid < targetUid)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                originComboGroups.add(index, comboGroup);
            }
        }
        cache.setPromotions(originComboGroups);
    }

    /**
     * Merges fetched gifts in ascending promotion rule uid order and skips uids already cached, as
     * sortCoupons does for coupons. It relies on the cached list being ascending as well.
     */
    private void sortPromotionGifts(PromotionCache<PromotionGift> cache, List<PromotionGift> gifts) {
        if (gifts.isEmpty()) {
            return;
        }
        List<PromotionGift> originGifts = new ArrayList<>(cache.getPromotions());
        for (PromotionGift gift : gifts) {
            long orgUid = gift.getPromotionRule().getUid();
            int index = originGifts.size();
            for (int i = 0; i < originGifts.size(); i++) {
                long targetUid = originGifts.get(i).getPromotionRule().getUid();
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (orgUid < targetUid) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                originGifts.add(index, gift);
            }
        }
        cache.setPromotions(originGifts);
    }

    /**
     * Merges gradient discounts by ascending promotion rule uid alone, with the same duplicate
     * skip as sortPromotionGifts.
     */
    private void sortPromotionGradientDiscounts(PromotionCache<PromotionGradientDiscount> cache, List<PromotionGradientDiscount> gradientDiscounts) {
        if (gradientDiscounts.isEmpty()) {
            return;
        }
        List<PromotionGradientDiscount> originGradientDiscounts = new ArrayList<>(cache.getPromotions());
        for (PromotionGradientDiscount gradientDiscount : gradientDiscounts) {
            long orgUid = gradientDiscount.getPromotionRule().getUid();
            int index = originGradientDiscounts.size();
            for (int i = 0; i < originGradientDiscounts.size(); i++) {
                long targetUid = originGradientDiscounts.get(i).getPromotionRule().getUid();
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (orgUid < targetUid) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                originGradientDiscounts.add(index, gradientDiscount);
            }
        }
        cache.setPromotions(originGradientDiscounts);
    }

    /**
     * Merges half-price groups the same way: by ascending promotion rule uid, with duplicates
     * skipped.
     */
    private void sortPromotionHalfPriceGroups(PromotionCache<PromotionSecondProductHalfPriceGroup> cache, List<PromotionSecondProductHalfPriceGroup> halfPriceGroups) {
        if (halfPriceGroups.isEmpty()) {
            return;
        }
        List<PromotionSecondProductHalfPriceGroup> originHalfPriceGroups = new ArrayList<>(cache.getPromotions());
        for (PromotionSecondProductHalfPriceGroup halfPriceGroup : halfPriceGroups) {
            long orgUid = halfPriceGroup.getPromotionRule().getUid();
            int index = originHalfPriceGroups.size();
            for (int i = 0; i < originHalfPriceGroups.size(); i++) {
                long targetUid = originHalfPriceGroups.get(i).getPromotionRule().getUid();
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (orgUid < targetUid) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                originHalfPriceGroups.add(index, halfPriceGroup);
            }
        }
        cache.setPromotions(originHalfPriceGroups);
    }

    /**
     * Merges discount groups by the discount of each group's first product discount, highest
     * first, and orders ties by rule uid ascending. A group with no product discounts ranks as
     * zero. Adding C (uid 4 at 0.8) to cached [A uid 3 at 0.8, B uid 5 at 0.5]: C ties with A and
     * loses the uid tiebreak (4 > 3), then beats B and lands at index 1, giving [A, C, B].
     */
    private void sortPromotionProductDiscounts(PromotionCache<PromotionProductDiscountGroup> cache, List<PromotionProductDiscountGroup> discountGroups) {
        if (discountGroups.isEmpty()) {
            return;
        }
        List<PromotionProductDiscountGroup> originDiscountGroups = new ArrayList<>(cache.getPromotions());
        for (PromotionProductDiscountGroup discountGroup : discountGroups) {
            long orgUid = discountGroup.getPromotionRule().getUid();
            // Only element 0 is read, so a group's other product discounts play no part in its
            // position.
            BigDecimal orgDiscount = discountGroup.getPromotionProductDiscounts().isEmpty() ? BigDecimal.ZERO : discountGroup.getPromotionProductDiscounts().get(0).getDiscount();
            int index = originDiscountGroups.size();
            for (int i = 0; i < originDiscountGroups.size(); i++) {
                PromotionProductDiscountGroup targetDiscountGroup = originDiscountGroups.get(i);
                long targetUid = targetDiscountGroup.getPromotionRule().getUid();
                int compareResult = orgDiscount.compareTo(targetDiscountGroup.getPromotionProductDiscounts().isEmpty() ? BigDecimal.ZERO : targetDiscountGroup.getPromotionProductDiscounts().get(0).getDiscount());
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (compareResult > 0 || (compareResult == 0 && orgUid < targetUid)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                originDiscountGroups.add(index, discountGroup);
            }
        }
        cache.setPromotions(originDiscountGroups);
    }

    /**
     * Merges redemption groups by required total amount, largest first, with ties by rule uid
     * ascending; a group needing 200 goes ahead of one needing 100.
     */
    private void sortPromotionProductRedemptionGroups(PromotionCache<PromotionProductRedemptionGroup> cache, List<PromotionProductRedemptionGroup> redemptionGroups) {
        if (redemptionGroups.isEmpty()) {
            return;
        }
        List<PromotionProductRedemptionGroup> originRedemptionGroups = new ArrayList<>(cache.getPromotions());
        for (PromotionProductRedemptionGroup redemptionGroup : redemptionGroups) {
            long orgUid = redemptionGroup.getPromotionRule().getUid();
            BigDecimal orgTotalAmount = redemptionGroup.getRequireTotalAmount();
            int index = originRedemptionGroups.size();
            for (int i = 0; i < originRedemptionGroups.size(); i++) {
                PromotionProductRedemptionGroup targetRedemptionGroup = originRedemptionGroups.get(i);
                long targetUid = targetRedemptionGroup.getPromotionRule().getUid();
                int compareResult = orgTotalAmount.compareTo(targetRedemptionGroup.getRequireTotalAmount());
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (compareResult > 0 || (compareResult == 0 && orgUid < targetUid)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                originRedemptionGroups.add(index, redemptionGroup);
            }
        }
        cache.setPromotions(originRedemptionGroups);
    }

    /**
     * Single redemptions use the same order as the groups: required total amount descending, then
     * rule uid ascending.
     */
    private void sortPromotionProductRedemptions(PromotionCache<PromotionProductRedemption> cache, List<PromotionProductRedemption> redemptions) {
        if (redemptions.isEmpty()) {
            return;
        }
        List<PromotionProductRedemption> originRedemptions = new ArrayList<>(cache.getPromotions());
        for (PromotionProductRedemption redemption : redemptions) {
            long orgUid = redemption.getPromotionRule().getUid();
            BigDecimal orgTotalAmount = redemption.getRequireTotalAmount();
            int index = originRedemptions.size();
            for (int i = 0; i < originRedemptions.size(); i++) {
                PromotionProductRedemption targetRedemption = originRedemptions.get(i);
                long targetUid = targetRedemption.getPromotionRule().getUid();
                int compareResult = orgTotalAmount.compareTo(targetRedemption.getRequireTotalAmount());
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                } else if (compareResult > 0 || (compareResult == 0 && orgUid < targetUid)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                originRedemptions.add(index, redemption);
            }
        }
        cache.setPromotions(originRedemptions);
    }

    /**
     * Appends fetched shopping-card rules whose uid is not yet cached, in fetch order and without
     * sorting, as sortPromotionBases does for rules.
     */
    private void sortShoppingCards(CacheList<ShoppingCardRule> cacheList, List<ShoppingCardRule> shoppingCards) {
        if (shoppingCards.isEmpty()) {
            return;
        }
        List<ShoppingCardRule> originShoppingCards = new ArrayList<>(cacheList.getList());
        for (ShoppingCardRule shoppingCard : shoppingCards) {
            long orgUid = shoppingCard.getUid();
            int index = originShoppingCards.size();
            for (int i = 0; i < originShoppingCards.size(); i++) {
                long targetUid = originShoppingCards.get(i).getUid();
                if (orgUid == targetUid) {
                    index = -1;
                    break;
                }
            }
            if (index != -1) {
                originShoppingCards.add(index, shoppingCard);
            }
        }
        cacheList.setList(originShoppingCards);
    }

    /**
     * First clears the flags on the query for types the cache already holds, so the fetch that
     * follows asks only for the missing types. Then it marks those types as loaded on the cache.
     * This order matters: swapping the two halves would clear every flag on the query. Returns
     * the flags the query had, for restoreWith once the fetch is done.
     */
    private boolean[] updateWithIfNeed(PromotionCache cache, PromotionQuery query) {
        // The index order here (base, coupon, shopping card, pass card, privilege card) is the
        // order restoreWith reads back, so the two must change together.
        boolean[] with = {query.isWithBase(), query.isWithPromotionCoupon(), query.isWithShoppingCard(), query.isWithPassCard(), query.isWithPrivilegeCard()};
        if (cache.isWithBase()) query.setWithBase(false);
        if (cache.isWithPromotionCoupon()) query.setWithPromotionCoupon(false);
        if (cache.isWithShoppingCard()) query.setWithShoppingCard(false);
        if (cache.isWithPassCard()) query.setWithPassCard(false);
        if (cache.isWithPrivilegeCard()) query.setWithPrivilegeCard(false);
        if (query.isWithBase()) cache.setWithBase(true);
        if (query.isWithPromotionCoupon()) cache.setWithPromotionCoupon(true);
        if (query.isWithShoppingCard()) cache.setWithShoppingCard(true);
        if (query.isWithPassCard()) cache.setWithPassCard(true);
        if (query.isWithPrivilegeCard()) cache.setWithPrivilegeCard(true);
        return with;
    }

    /** Puts back the flags updateWithIfNeed cleared, so the final filtering keeps every asked type. */
    private void restoreWith(PromotionQuery query, boolean[] with) {
        query.setWithBase(with[0]);
        query.setWithPromotionCoupon(with[1]);
        query.setWithShoppingCard(with[2]);
        query.setWithPassCard(with[3]);
        query.setWithPrivilegeCard(with[4]);
    }

    /**
     * Runs the five-minute expiry for the whole map; cache is private, so this is the only place
     * entries are dropped. The first call starts the window and clears nothing, even when forced.
     * A forced call sets the mark to -1 and clears nothing yet. The next unforced call then sees
     * an elapsed time far above five minutes, sets the mark to 0 and clears, and the call after
     * that starts a new window.
     */
    @Override
    public void clearCacheIfNeed(boolean forceClear) {
        long currentTimeMillis = System.currentTimeMillis();
        if (dateTime == 0) {
            dateTime = currentTimeMillis;
        } else if (forceClear) {
            dateTime = -1;
        } else if (currentTimeMillis - dateTime > 5 * 60 * 1000) {
            // Resetting to 0 rather than to now makes the new window start at the next call, not
            // at the clearing.
            dateTime = 0;
            cache.clear();
        }
    }

    /**
     * Keyed by date and enterpriseUid, so each distinct instant and enterprise is fetched once.
     * The superclass runs once per key until the map is cleared, whatever it returns, because the
     * container is stored even when it wraps a null. If the superclass throws, nothing is stored
     * and the next call tries again.
     */
    @Override
    public List<CashCouponRule> getCashCouponRules(Integer tenantId, Date date, Long enterpriseUid) {
        String cacheKey = buildCacheKey("getCashCouponRules", date, enterpriseUid);
        CacheContainer<List<CashCouponRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<CashCouponRule> rules = super.getCashCouponRules(tenantId, date, enterpriseUid);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Keyed by the method name only, so one fetch serves every later call until the map is
     * cleared.
     */
    @Override
    public List<CategoryPointRule> getCategoryPointRules(Integer tenantId) {
        String cacheKey = buildCacheKey("getCategoryPointRules");
        CacheContainer<List<CategoryPointRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<CategoryPointRule> rules = super.getCategoryPointRules(tenantId);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Stored once under the bare method name; later calls return that entry without calling the
     * superclass.
     */
    @Override
    public List<CustomerCategoryFestivalPointRule> getCustomerCategoryFestivalPointRules(Integer tenantId) {
        String cacheKey = buildCacheKey("getCustomerCategoryFestivalPointRules");
        CacheContainer<List<CustomerCategoryFestivalPointRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<CustomerCategoryFestivalPointRule> rules = super.getCustomerCategoryFestivalPointRules(tenantId);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Each categoryUid gets its own entry. A null categoryUid leaves an empty key segment, so all
     * null calls share one entry.
     */
    @Override
    public CustomerCategoryPointRule getCustomerCategoryPointRule(Integer tenantId, Long categoryUid) {
        String cacheKey = buildCacheKey("getCustomerCategoryPointRule", categoryUid);
        CacheContainer<CustomerCategoryPointRule> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            CustomerCategoryPointRule rule = super.getCustomerCategoryPointRule(tenantId, categoryUid);
            cacheContainer = new CacheContainer<>(rule);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Cached once under the method name alone, like the other getters that take only tenantId.
     */
    @Override
    public CustomerManagement getCustomerManagement(Integer tenantId) {
        String cacheKey = buildCacheKey("getCustomerManagement");
        CacheContainer<CustomerManagement> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            CustomerManagement customerManagement = super.getCustomerManagement(tenantId);
            cacheContainer = new CacheContainer<>(customerManagement);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Held as one entry for the whole list; a refresh waits for clearCacheIfNeed to empty the map.
     */
    @Override
    public List<CustomerPointExchangeAmount> getCustomerPointExchangeAmount(Integer tenantId) {
        String cacheKey = buildCacheKey("getCustomerPointExchangeAmount");
        CacheContainer<List<CustomerPointExchangeAmount>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<CustomerPointExchangeAmount> pointExchangeAmount = super.getCustomerPointExchangeAmount(tenantId);
            cacheContainer = new CacheContainer<>(pointExchangeAmount);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Keyed by deptUid, so each department's product list is fetched once.
     */
    @Override
    public List<CustomerPointExchangeProduct> getCustomerPointExchangeProducts(Long deptUid, Integer tenantId) {
        String cacheKey = buildCacheKey("getCustomerPointExchangeProducts", deptUid);
        CacheContainer<List<CustomerPointExchangeProduct>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<CustomerPointExchangeProduct> products = super.getCustomerPointExchangeProducts(deptUid, tenantId);
            cacheContainer = new CacheContainer<>(products);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Keeps one growing entry per type; giftUids is not part of the key. A miss fetches the
     * requested gifts, stores them and returns the fetch as is, without the gift filter. A hit
     * fetches only the gifts no cached rule covers, puts the new rules ahead of the cached ones,
     * and returns just the rules for the requested gifts. With gifts 1 and 2 cached, a call for
     * [2, 3] fetches [3] and returns the rules for 2 and 3.
     */
    @Override
    public List<CustomerPointExchangeRule> getCustomerPointExchangeRules(Integer tenantId, Integer type, List<Long> giftUids) {
        String cacheKey = buildCacheKey("getCustomerPointExchangeRules", type);
        CacheContainer<List<CustomerPointExchangeRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<CustomerPointExchangeRule> rules = super.getCustomerPointExchangeRules(tenantId, type, giftUids);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
            return rules;
        } else {
            List<Long> needQueryUids = getNeedQueryGiftUids(cacheContainer.getValue(), giftUids);
            if (!needQueryUids.isEmpty()) {
                List<CustomerPointExchangeRule> queryRules = super.getCustomerPointExchangeRules(tenantId, type, needQueryUids);
                // An empty fetch stores nothing, so those gift uids are requested again on the
                // next call.
                if (!queryRules.isEmpty()) {
                    // addAll appends to the list the superclass returned, so new rules come first
                    // and cached ones after. The put re-stores the container already held under
                    // this key.
                    queryRules.addAll(cacheContainer.getValue());
                    cacheContainer.setValue(queryRules);
                    cache.put(cacheKey, cacheContainer);
                }
            }
        }
        return filterCustomerPointExchangeRules(cacheContainer.getValue(), giftUids);
    }

    /**
     * One entry under the method name, shared by every later call.
     */
    @Override
    public CustomerPointRule getCustomerPointRule(Integer tenantId) {
        String cacheKey = buildCacheKey("getCustomerPointRule");
        CacheContainer<CustomerPointRule> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            CustomerPointRule rule = super.getCustomerPointRule(tenantId);
            cacheContainer = new CacheContainer<>(rule);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    @Override
    public List<ProductAttrPackPartRule> getProductAttrPackPartRules(Integer tenantId, List<Long> productUids) {
        // The key includes productUids, so each product set has its own entry until the cache is
        // cleared.
        String cacheKey = buildCacheKey("getProductAttrPackPartRules", productUids);
        CacheContainer<List<ProductAttrPackPartRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<ProductAttrPackPartRule> rules = super.getProductAttrPackPartRules(tenantId, productUids);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Keyed by date, product attribute uid and batch number; a null batchNo leaves an empty last
     * segment.
     */
    @Override
    public ProductBatchPrice getProductBatchPrice(Integer tenantId, Date date, long productAttrUid, String batchNo) {
        String cacheKey = buildCacheKey("getProductBatchPrice", date, productAttrUid, batchNo);
        CacheContainer<ProductBatchPrice> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            ProductBatchPrice price = super.getProductBatchPrice(tenantId, date, productAttrUid, batchNo);
            cacheContainer = new CacheContainer<>(price);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * One entry per productUid.
     */
    @Override
    public ProductSelectRule getProductSelectRule(Integer tenantId, long productUid) {
        String cacheKey = buildCacheKey("getProductSelectRule", productUid);
        CacheContainer<ProductSelectRule> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            ProductSelectRule rule = super.getProductSelectRule(tenantId, productUid);
            cacheContainer = new CacheContainer<>(rule);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Serves cash backs from one shared entry that grows as queries ask for more. On a miss it
     * fetches with the query as given, then makes a targeted fetch for any named ids still absent,
     * stores the merged entry and returns all of it unfiltered. On a hit it first fetches any
     * whole use types the entry lacks, then any named ids it lacks, merging each batch with
     * sortPromotionCashBacks, and finally filters the entry down to this query.
     */
    @Override
    public List<PromotionCashBack> getPromotionCashBacks(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionCashBacks");
        CacheContainer<PromotionCache<PromotionCashBack>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            PromotionCache<PromotionCashBack> cacheList = PromotionCache.buildCache(query, super.getPromotionCashBacks(query));
            if (needQueryTargetPromotions(cacheList, query)) {
                // Reassigning query affects only the second fetch, because this branch returns the
                // merged list without filtering.
                query = query.buildTargetPromotionFilter();
                List<PromotionCashBack> addCashBacks = super.getPromotionCashBacks(query);
                sortPromotionCashBacks(cacheList, addCashBacks);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            // Returns a new list over the whole entry, so the caller can change it without
            // touching the cache. No filter runs on a miss, so this is everything both fetches
            // returned.
            return new ArrayList<>(cacheContainer.getValue().getPromotions());
        }
        PromotionCache<PromotionCashBack> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotions(promotionGifts, query)) {
            needCachePut = true;
            // Between these calls the query asks only for the missing types. Restoring the flags
            // right after the merge matters because the final filterPromotionCache must see every
            // type the caller asked for.
            boolean[] with = updateWithIfNeed(promotionGifts, query);
            List<PromotionCashBack> addPromotionCashBacks = super.getPromotionCashBacks(query);
            sortPromotionCashBacks(promotionGifts, addPromotionCashBacks);
            restoreWith(query, with);
        }
        if (needQueryTargetPromotions(promotionGifts, query)) {
            // The result of buildTargetPromotionFilter goes straight to the fetch without
            // replacing query, so the final filter still uses the caller's flags.
            List<PromotionCashBack> addCashBacks = super.getPromotionCashBacks(query.buildTargetPromotionFilter());
            sortPromotionCashBacks(promotionGifts, addCashBacks);
            // The net effect is that a put happens when a type fetch ran or this targeted fetch
            // returned anything.
            if (addCashBacks.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            // This stores the container already held under the key, whose contents were changed in
            // place through setPromotions.
            cache.put(cacheKey, cacheContainer);
        }
        // Only the hit branch filters. The result is a new list in cached order.
        return filterPromotionCache(promotionGifts.getPromotions(), query);
    }

    /**
     * Combo groups follow the cash-back flow step for step; only the fetch method differs, and the
     * merge goes through sortPromotionComboGroups, which orders by combo price.
     */
    @Override
    public List<PromotionComboGroup> getPromotionComboGroups(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionComboGroups");
        CacheContainer<PromotionCache<PromotionComboGroup>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            PromotionCache<PromotionComboGroup> cacheList = PromotionCache.buildCache(query, super.getPromotionComboGroups(query));
            if (needQueryTargetPromotions(cacheList, query)) {
                query = query.buildTargetPromotionFilter();
                List<PromotionComboGroup> addComboGroups = super.getPromotionComboGroups(query);
                sortPromotionComboGroups(cacheList, addComboGroups);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getPromotions());
        }
        PromotionCache<PromotionComboGroup> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotions(promotionGifts, query)) {
            needCachePut = true;
            boolean[] with = updateWithIfNeed(promotionGifts, query);
            List<PromotionComboGroup> addPromotionComboGroups = super.getPromotionComboGroups(query);
            sortPromotionComboGroups(promotionGifts, addPromotionComboGroups);
            restoreWith(query, with);
        }
        if (needQueryTargetPromotions(promotionGifts, query)) {
            List<PromotionComboGroup> addComboGroups = super.getPromotionComboGroups(query.buildTargetPromotionFilter());
            sortPromotionComboGroups(promotionGifts, addComboGroups);
            if (addComboGroups.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterPromotionCache(promotionGifts.getPromotions(), query);
    }

    /**
     * Coupons use a CacheList with one all-coupons flag instead of per-type flags. A miss fetches
     * with the query, then refetches with the all-coupons flag cleared when named coupon ids are
     * still absent, and returns the merged list unfiltered. A hit fetches everything once when the
     * query asks for all coupons and the entry does not yet hold them, then fetches any named ids
     * still missing, and filters the list by the query at the end.
     */
    @Override
    public List<PromotionCoupon> getPromotionCoupons(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionCoupons");
        CacheContainer<CacheList<PromotionCoupon>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            CacheList<PromotionCoupon> cacheList = CacheList.buildCache(query, super.getPromotionCoupons(query));
            if (needQueryTargetCoupons(cacheList, query)) {
                // This clears the flag on the caller's query object so the second fetch runs
                // without it; the flag is not set back before returning.
                query.setWithPromotionCoupon(false);
                List<PromotionCoupon> addCoupons = super.getPromotionCoupons(query);
                sortCoupons(cacheList, addCoupons);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getList());
        }
        CacheList<PromotionCoupon> promotionGifts = cacheContainer.getValue();
        if (needQueryTypeCoupons(promotionGifts, query)) {
            needCachePut = true;
            // The all flag is set before the fetch, so later calls asking for all coupons skip
            // this step.
            promotionGifts.setWithAll(true);
            List<PromotionCoupon> addCoupons = super.getPromotionCoupons(query);
            sortCoupons(promotionGifts, addCoupons);
        }
        if (needQueryTargetCoupons(promotionGifts, query)) {
            // The flag stays cleared for the rest of this call, including during the final
            // filterCouponCache.
            query.setWithPromotionCoupon(false);
            List<PromotionCoupon> addCoupons = super.getPromotionCoupons(query);
            sortCoupons(promotionGifts, addCoupons);
            if (addCoupons.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterCouponCache(promotionGifts.getList(), query);
    }

    /**
     * Gifts follow the cash-back flow; the merge goes through sortPromotionGifts, which orders by
     * ascending rule uid.
     */
    @Override
    public List<PromotionGift> getPromotionGifts(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionGifts");
        CacheContainer<PromotionCache<PromotionGift>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            PromotionCache<PromotionGift> cacheList = PromotionCache.buildCache(query, super.getPromotionGifts(query));
            if (needQueryTargetPromotions(cacheList, query)) {
                query = query.buildTargetPromotionFilter();
                List<PromotionGift> addGifts = super.getPromotionGifts(query);
                sortPromotionGifts(cacheList, addGifts);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getPromotions());
        }
        PromotionCache<PromotionGift> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotions(promotionGifts, query)) {
            needCachePut = true;
            boolean[] with = updateWithIfNeed(promotionGifts, query);
            List<PromotionGift> addPromotionGifts = super.getPromotionGifts(query);
            sortPromotionGifts(promotionGifts, addPromotionGifts);
            restoreWith(query, with);
        }
        if (needQueryTargetPromotions(promotionGifts, query)) {
            List<PromotionGift> addGifts = super.getPromotionGifts(query.buildTargetPromotionFilter());
            sortPromotionGifts(promotionGifts, addGifts);
            if (addGifts.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterPromotionCache(promotionGifts.getPromotions(), query);
    }

    /**
     * Gradient discounts follow the same flow, merged by ascending rule uid.
     */
    @Override
    public List<PromotionGradientDiscount> getPromotionGradientDiscounts(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionGradientDiscounts");
        CacheContainer<PromotionCache<PromotionGradientDiscount>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            PromotionCache<PromotionGradientDiscount> cacheList = PromotionCache.buildCache(query, super.getPromotionGradientDiscounts(query));
            if (needQueryTargetPromotions(cacheList, query)) {
                query = query.buildTargetPromotionFilter();
                List<PromotionGradientDiscount> addGradientDiscounts = super.getPromotionGradientDiscounts(query);
                sortPromotionGradientDiscounts(cacheList, addGradientDiscounts);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getPromotions());
        }
        PromotionCache<PromotionGradientDiscount> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotions(promotionGifts, query)) {
            needCachePut = true;
            boolean[] with = updateWithIfNeed(promotionGifts, query);
            List<PromotionGradientDiscount> addPromotionGradientDiscounts = super.getPromotionGradientDiscounts(query);
            sortPromotionGradientDiscounts(promotionGifts, addPromotionGradientDiscounts);
            restoreWith(query, with);
        }
        if (needQueryTargetPromotions(promotionGifts, query)) {
            List<PromotionGradientDiscount> addGradientDiscounts = super.getPromotionGradientDiscounts(query.buildTargetPromotionFilter());
            sortPromotionGradientDiscounts(promotionGifts, addGradientDiscounts);
            if (addGradientDiscounts.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterPromotionCache(promotionGifts.getPromotions(), query);
    }

    /**
     * Discount groups follow the same flow; sortPromotionProductDiscounts ranks them by their
     * first product discount.
     */
    @Override
    public List<PromotionProductDiscountGroup> getPromotionProductDiscounts(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionProductDiscounts");
        CacheContainer<PromotionCache<PromotionProductDiscountGroup>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            PromotionCache<PromotionProductDiscountGroup> cacheList = PromotionCache.buildCache(query, super.getPromotionProductDiscounts(query));
            if (needQueryTargetPromotions(cacheList, query)) {
                query = query.buildTargetPromotionFilter();
                List<PromotionProductDiscountGroup> addProductDiscounts = super.getPromotionProductDiscounts(query);
                sortPromotionProductDiscounts(cacheList, addProductDiscounts);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getPromotions());
        }
        PromotionCache<PromotionProductDiscountGroup> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotions(promotionGifts, query)) {
            needCachePut = true;
            boolean[] with = updateWithIfNeed(promotionGifts, query);
            List<PromotionProductDiscountGroup> addPromotionProductDiscounts = super.getPromotionProductDiscounts(query);
            sortPromotionProductDiscounts(promotionGifts, addPromotionProductDiscounts);
            restoreWith(query, with);
        }
        if (needQueryTargetPromotions(promotionGifts, query)) {
            List<PromotionProductDiscountGroup> addProductDiscounts = super.getPromotionProductDiscounts(query.buildTargetPromotionFilter());
            sortPromotionProductDiscounts(promotionGifts, addProductDiscounts);
            if (addProductDiscounts.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterPromotionCache(promotionGifts.getPromotions(), query);
    }

    /**
     * Redemption groups follow the same flow, ranked by required total amount.
     */
    @Override
    public List<PromotionProductRedemptionGroup> getPromotionProductRedemptionGroups(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionProductRedemptionGroups");
        CacheContainer<PromotionCache<PromotionProductRedemptionGroup>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            PromotionCache<PromotionProductRedemptionGroup> cacheList = PromotionCache.buildCache(query, super.getPromotionProductRedemptionGroups(query));
            if (needQueryTargetPromotions(cacheList, query)) {
                query = query.buildTargetPromotionFilter();
                List<PromotionProductRedemptionGroup> addRedemptionGroups = super.getPromotionProductRedemptionGroups(query);
                sortPromotionProductRedemptionGroups(cacheList, addRedemptionGroups);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getPromotions());
        }
        PromotionCache<PromotionProductRedemptionGroup> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotions(promotionGifts, query)) {
            needCachePut = true;
            boolean[] with = updateWithIfNeed(promotionGifts, query);
            List<PromotionProductRedemptionGroup> addPromotionRedemptionGroups = super.getPromotionProductRedemptionGroups(query);
            sortPromotionProductRedemptionGroups(promotionGifts, addPromotionRedemptionGroups);
            restoreWith(query, with);
        }
        if (needQueryTargetPromotions(promotionGifts, query)) {
            List<PromotionProductRedemptionGroup> addRedemptionGroups = super.getPromotionProductRedemptionGroups(query.buildTargetPromotionFilter());
            sortPromotionProductRedemptionGroups(promotionGifts, addRedemptionGroups);
            if (addRedemptionGroups.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterPromotionCache(promotionGifts.getPromotions(), query);
    }

    /**
     * Single redemptions follow the same flow and the same ranking as the groups.
     */
    @Override
    public List<PromotionProductRedemption> getPromotionProductRedemptions(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionProductRedemptions");
        CacheContainer<PromotionCache<PromotionProductRedemption>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            PromotionCache<PromotionProductRedemption> cacheList = PromotionCache.buildCache(query, super.getPromotionProductRedemptions(query));
            if (needQueryTargetPromotions(cacheList, query)) {
                query = query.buildTargetPromotionFilter();
                List<PromotionProductRedemption> addRedemptions = super.getPromotionProductRedemptions(query);
                sortPromotionProductRedemptions(cacheList, addRedemptions);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getPromotions());
        }
        PromotionCache<PromotionProductRedemption> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotions(promotionGifts, query)) {
            needCachePut = true;
            boolean[] with = updateWithIfNeed(promotionGifts, query);
            List<PromotionProductRedemption> addPromotionRedemptions = super.getPromotionProductRedemptions(query);
            sortPromotionProductRedemptions(promotionGifts, addPromotionRedemptions);
            restoreWith(query, with);
        }
        if (needQueryTargetPromotions(promotionGifts, query)) {
            List<PromotionProductRedemption> addRedemptions = super.getPromotionProductRedemptions(query.buildTargetPromotionFilter());
            sortPromotionProductRedemptions(promotionGifts, addRedemptions);
            if (addRedemptions.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterPromotionCache(promotionGifts.getPromotions(), query);
    }

    /**
     * One entry per productUid, kept apart from the list variant below, which keys on the whole id
     * list.
     */
    @Override
    public PromotionProductSelectionRule getPromotionProductSelectionRule(Long productUid, Integer tenantId) {
        String cacheKey = buildCacheKey("getPromotionProductSelectionRule", productUid);
        CacheContainer<PromotionProductSelectionRule> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            PromotionProductSelectionRule rule = super.getPromotionProductSelectionRule(productUid, tenantId);
            cacheContainer = new CacheContainer<>(rule);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    @Override
    public List<PromotionProductSelectionRule> getPromotionProductSelectionRules(List<Long> productUids, Integer tenantId) {
        // The key includes productUids, so each set of requested products has its own entry.
        String cacheKey = buildCacheKey("getPromotionProductSelectionRules", productUids);
        CacheContainer<List<PromotionProductSelectionRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<PromotionProductSelectionRule> rules = super.getPromotionProductSelectionRules(productUids, tenantId);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Keyed by date and enterpriseUid like getCashCouponRules, and stored apart from the growing
     * entry of getPromotionCoupons.
     */
    @Override
    public List<PromotionCoupon> getPromotionPunchCoupons(Integer tenantId, Date date, Long enterpriseUid) {
        String cacheKey = buildCacheKey("getPromotionPunchCoupons", date, enterpriseUid);
        CacheContainer<List<PromotionCoupon>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<PromotionCoupon> coupons = super.getPromotionPunchCoupons(tenantId, date, enterpriseUid);
            cacheContainer = new CacheContainer<>(coupons);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Keeps one map for all promotion rule ids and grows it as callers ask for more. A miss stores
     * and returns the fetched map as is. A hit fetches only the ids with no key yet, merges them,
     * and returns just the requested ids. Ids the superclass maps to nothing never get a key, so
     * they are fetched again on each call.
     */
    @Override
    public Map<Long, List<Long>> getPromotionRuleCustomerCategories(Integer tenantId, Collection<Long> promotionRuleUids) {
        String cacheKey = buildCacheKey("getPromotionRuleCustomerCategories");
        CacheContainer<Map<Long, List<Long>>> cacheContainer = cache.get(cacheKey);
        boolean needCachePut = false;
        if (cacheContainer == null) {
            Map<Long, List<Long>> categoryMap = super.getPromotionRuleCustomerCategories(tenantId, promotionRuleUids);
            cacheContainer = new CacheContainer<>(categoryMap);
            cache.put(cacheKey, cacheContainer);
            return categoryMap;
        } else {
            List<Long> needQueryUids = getNeedQueryCategories(cacheContainer.getValue(), promotionRuleUids);
            if (!needQueryUids.isEmpty()) {
                Map<Long, List<Long>> queryMap = super.getPromotionRuleCustomerCategories(tenantId, needQueryUids);
                // An empty fetch leaves the entry and its map object unchanged.
                if (!queryMap.isEmpty()) {
                    // The cached entries are copied over the new map, so where both hold a key the
                    // cached list wins; needCachePut then re-stores the same container.
                    queryMap.putAll(cacheContainer.getValue());
                    cacheContainer.setValue(queryMap);
                    needCachePut = true;
                }
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterCategoriesCache(cacheContainer.getValue(), promotionRuleUids);
    }

    /**
     * Enterprise categories use the same grow-by-id scheme as customer categories, in an entry of
     * their own.
     */
    @Override
    public Map<Long, List<Long>> getPromotionRuleEnterpriseCategories(Integer tenantId, Collection<Long> promotionRuleUids) {
        String cacheKey = buildCacheKey("getPromotionRuleEnterpriseCategories");
        CacheContainer<Map<Long, List<Long>>> cacheContainer = cache.get(cacheKey);
        boolean needCachePut = false;
        if (cacheContainer == null) {
            Map<Long, List<Long>> categoryMap = super.getPromotionRuleEnterpriseCategories(tenantId, promotionRuleUids);
            cacheContainer = new CacheContainer<>(categoryMap);
            cache.put(cacheKey, cacheContainer);
            return categoryMap;
        } else {
            List<Long> needQueryUids = getNeedQueryCategories(cacheContainer.getValue(), promotionRuleUids);
            if (!needQueryUids.isEmpty()) {
                Map<Long, List<Long>> queryMap = super.getPromotionRuleEnterpriseCategories(tenantId, needQueryUids);
                if (!queryMap.isEmpty()) {
                    queryMap.putAll(cacheContainer.getValue());
                    cacheContainer.setValue(queryMap);
                    needCachePut = true;
                }
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterCategoriesCache(cacheContainer.getValue(), promotionRuleUids);
    }

    /**
     * Promotion rules follow the coupon flow, with the base flag in the role of the all-coupons
     * flag; new rules are appended in fetch order by sortPromotionBases.
     */
    @Override
    public List<PromotionRule> getPromotionRules(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionRules");
        CacheContainer<CacheList<PromotionRule>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            CacheList<PromotionRule> cacheList = CacheList.buildCache(query, super.getPromotionRules(query));
            if (needQueryTargetPromotionBases(cacheList, query)) {
                query.setWithBase(false);
                List<PromotionRule> addRules = super.getPromotionRules(query);
                sortPromotionBases(cacheList, addRules);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getList());
        }
        CacheList<PromotionRule> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotionBases(promotionGifts, query)) {
            needCachePut = true;
            promotionGifts.setWithAll(true);
            List<PromotionRule> addRules = super.getPromotionRules(query);
            sortPromotionBases(promotionGifts, addRules);
        }
        if (needQueryTargetPromotionBases(promotionGifts, query)) {
            // The base flag stays cleared for the rest of this call, so the final
            // filterPromotionBaseCache sees it cleared.
            query.setWithBase(false);
            List<PromotionRule> addRules = super.getPromotionRules(query);
            sortPromotionBases(promotionGifts, addRules);
            if (addRules.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterPromotionBaseCache(promotionGifts.getList(), query);
    }

    /**
     * Half-price groups follow the cash-back flow, merged by ascending rule uid through
     * sortPromotionHalfPriceGroups.
     */
    @Override
    public List<PromotionSecondProductHalfPriceGroup> getPromotionSecondProductHalfPriceGroups(PromotionQuery query) {
        String cacheKey = buildCacheKey("getPromotionSecondProductHalfPriceGroups");
        CacheContainer<PromotionCache<PromotionSecondProductHalfPriceGroup>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            PromotionCache<PromotionSecondProductHalfPriceGroup> cacheList = PromotionCache.buildCache(query, super.getPromotionSecondProductHalfPriceGroups(query));
            if (needQueryTargetPromotions(cacheList, query)) {
                query = query.buildTargetPromotionFilter();
                List<PromotionSecondProductHalfPriceGroup> addHalfPriceGroups = super.getPromotionSecondProductHalfPriceGroups(query);
                sortPromotionHalfPriceGroups(cacheList, addHalfPriceGroups);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getPromotions());
        }
        PromotionCache<PromotionSecondProductHalfPriceGroup> promotionGifts = cacheContainer.getValue();
        if (needQueryTypePromotions(promotionGifts, query)) {
            needCachePut = true;
            boolean[] with = updateWithIfNeed(promotionGifts, query);
            List<PromotionSecondProductHalfPriceGroup> addPromotionHalfPriceGroups = super.getPromotionSecondProductHalfPriceGroups(query);
            sortPromotionHalfPriceGroups(promotionGifts, addPromotionHalfPriceGroups);
            restoreWith(query, with);
        }
        if (needQueryTargetPromotions(promotionGifts, query)) {
            List<PromotionSecondProductHalfPriceGroup> addHalfPriceGroups = super.getPromotionSecondProductHalfPriceGroups(query.buildTargetPromotionFilter());
            sortPromotionHalfPriceGroups(promotionGifts, addHalfPriceGroups);
            if (addHalfPriceGroups.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterPromotionCache(promotionGifts.getPromotions(), query);
    }

    /**
     * Keyed by date and deptUid, so each instant and department gets its own entry.
     */
    @Override
    public List<PromotionSuperRule> getPromotionSuperRules(Integer tenantId, Date date, Long deptUid) {
        String cacheKey = buildCacheKey("getPromotionSuperRules", date, deptUid);
        CacheContainer<List<PromotionSuperRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<PromotionSuperRule> rules = super.getPromotionSuperRules(tenantId, date, deptUid);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Keyed by cashierDate to the millisecond.
     */
    @Override
    public List<SceneMarketingRule> getSceneMarketingRules(Date cashierDate, Integer tenantId) {
        String cacheKey = buildCacheKey("getSceneMarketingRules", cashierDate);
        CacheContainer<List<SceneMarketingRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<SceneMarketingRule> rules = super.getSceneMarketingRules(cashierDate, tenantId);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * One entry under the method name alone.
     */
    @Override
    public List<SettlementRuleSelect> getSettlementRuleSelects(Integer tenantId) {
        String cacheKey = buildCacheKey("getSettlementRuleSelects");
        CacheContainer<List<SettlementRuleSelect>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<SettlementRuleSelect> selects = super.getSettlementRuleSelects(tenantId);
            cacheContainer = new CacheContainer<>(selects);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * One entry under the method name alone, kept apart from the rule selects above.
     */
    @Override
    public List<SettlementRule> getSettlementRules(Integer tenantId) {
        String cacheKey = buildCacheKey("getSettlementRules");
        CacheContainer<List<SettlementRule>> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            List<SettlementRule> rules = super.getSettlementRules(tenantId);
            cacheContainer = new CacheContainer<>(rules);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Shopping-card rules follow the coupon flow, with the shopping-card flag in place of the
     * coupon flag; new rules are appended without sorting.
     */
    @Override
    public List<ShoppingCardRule> getShoppingCardRules(PromotionQuery query) {
        String cacheKey = buildCacheKey("getShoppingCardRules");
        CacheContainer<CacheList<ShoppingCardRule>> cacheContainer = cache.get(cacheKey);
        query.backTargetFilter();
        boolean needCachePut = false;
        if (cacheContainer == null) {
            CacheList<ShoppingCardRule> cacheList = CacheList.buildCache(query, super.getShoppingCardRules(query));
            if (needQueryTargetShoppingCards(cacheList, query)) {
                query.setWithShoppingCard(false);
                List<ShoppingCardRule> addRules = super.getShoppingCardRules(query);
                sortShoppingCards(cacheList, addRules);
            }
            cacheContainer = new CacheContainer<>(cacheList);
            cache.put(cacheKey, cacheContainer);
            return new ArrayList<>(cacheContainer.getValue().getList());
        }
        CacheList<ShoppingCardRule> promotionGifts = cacheContainer.getValue();
        if (needQueryTypeShoppingCards(promotionGifts, query)) {
            needCachePut = true;
            promotionGifts.setWithAll(true);
            List<ShoppingCardRule> addRules = super.getShoppingCardRules(query);
            sortShoppingCards(promotionGifts, addRules);
        }
        if (needQueryTargetShoppingCards(promotionGifts, query)) {
            // As with coupons, the shopping-card flag stays cleared on the caller's query after
            // this, including during the final filter.
            query.setWithShoppingCard(false);
            List<ShoppingCardRule> addRules = super.getShoppingCardRules(query);
            sortShoppingCards(promotionGifts, addRules);
            if (addRules.isEmpty() && !needCachePut) {
                needCachePut = false;
            } else {
                needCachePut = true;
            }
        }
        if (needCachePut) {
            cache.put(cacheKey, cacheContainer);
        }
        return filterShoppingCardCache(promotionGifts.getList(), query);
    }

    /**
     * One entry per configType; a null configType leaves an empty segment, so all such calls share
     * one entry.
     */
    @Override
    public String getUserConfigValue(Integer tenantId, Integer configType) {
        String cacheKey = buildCacheKey("getUserConfigValue", configType);
        CacheContainer<String> cacheContainer = cache.get(cacheKey);
        if (cacheContainer == null) {
            String value = super.getUserConfigValue(tenantId, configType);
            cacheContainer = new CacheContainer<>(value);
            cache.put(cacheKey, cacheContainer);
        }
        return cacheContainer.getValue();
    }

    /**
     * Answers true when the query wants all coupons and the entry has not loaded them all; named
     * ids are handled separately by needQueryTargetCoupons.
     */
    private boolean needQueryTypeCoupons(CacheList<PromotionCoupon> list, PromotionQuery query) {
        return query.isWithPromotionCoupon() && !list.isWithAll();
    }

    /**
     * Answers true when the query wants all base rules and the entry has not loaded them all.
     */
    private boolean needQueryTypePromotionBases(CacheList<PromotionRule> list, PromotionQuery query) {
        return query.isWithBase() && !list.isWithAll();
    }

    /**
     * Answers true when the query wants all shopping cards and the entry has not loaded them all.
     */
    private boolean needQueryTypeShoppingCards(CacheList<ShoppingCardRule> list, PromotionQuery query) {
        return query.isWithShoppingCard() && !list.isWithAll();
    }
}
