/*
 * Applies a promotion in which each unit of two pieces keeps one piece at full price and charges
 * the other a percentage of its price, 50 by default. tryDoPromotion sorts the remaining basket
 * items in ascending order and then builds up to the stackable number of units. For each unit it
 * narrows the items by quantity, takes the discounted piece from the front of the list and the
 * full-price piece from the back, and can limit both to an expected bind item's batches. Formed
 * units are folded into one match and subtracted from the shared items' usable quantities. The
 * matched amounts are then split into their own items and given discount composites in the result.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPrice;
import cn.garravan.valririo.checkout.domain.PromotionSecondProductHalfPriceGroup;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PromotionSecondHalfPriceMatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：第二件半价促销规则
 *
 */
public class PromotionSecondHalfPriceRule extends PromotionDSLRule {
    @Override
    public DiscountModelType getDiscountModelType() {
        return DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE;
    }

    @Override
    public void init() {
        // Registers this instance with the shared registrator; no other setup happens here.
        DiscountRegistrator.getInstance().addRule(this);
    }

    @Override
    public <T extends PromotionRuleConfiguration> List<T> loadPromotions(PromotionQuery query) {
        // The provider returns half-price groups, and the raw double cast returns them as the
        // caller's type parameter without a check, so callers must treat the elements as
        // PromotionSecondProductHalfPriceGroup.
        return (List<T>) (List) DataProviderManager.getDataProvider().getPromotionSecondProductHalfPriceGroups(query);
    }

    /**
     * 查找同一批次的前提下的购物篮项子项
     *
     * @param remainingItems
     * @param pretreatedPromotion
     * @param bindItem
     * @return
     */
    private boolean matchNormalProduct(List<BasketItem> remainingItems, PromotionSecondHalfPriceMatch pretreatedPromotion, ExpectedMatchingBindItem bindItem) {
        // Collects exactly one full-price piece, walking from the back of the list so it draws
        // from the end opposite to matchSecondHalfProduct. Quantities can be fractional: with 0.3
        // available on the last item and 2 on the one before, it records 0.3 and then 0.7, which
        // brings the need to zero.
        BigDecimal matchedPromotionQuantity = BigDecimal.ONE;
        int productsSize = remainingItems.size();
        boolean result = true;
        for (int i = productsSize - 1; i >= 0; i--) {
            BasketItem nextProduct = remainingItems.get(i);
            BigDecimal availableQuantity = getAvailableQuantity(nextProduct, pretreatedPromotion, bindItem);
            // An item that holds at least the outstanding need ends the search at once, so the
            // items before it are never examined.
            if (availableQuantity.compareTo(matchedPromotionQuantity) >= 0) {
                pretreatedPromotion.addNormalProduct(nextProduct, matchedPromotionQuantity);
                matchedPromotionQuantity = BigDecimal.ZERO;
                break;
            } else {
                // The item's whole remaining amount is taken, and the shortfall is carried to the
                // next item. If the amount is zero, the item is not recorded.
                if (availableQuantity.compareTo(BigDecimal.ZERO) > 0) {
                    pretreatedPromotion.addNormalProduct(nextProduct, availableQuantity);
                    matchedPromotionQuantity = matchedPromotionQuantity.subtract(availableQuantity);
                }
            }
        }

        // False means fewer than 1 piece could be collected.
        if (matchedPromotionQuantity.compareTo(BigDecimal.ZERO) > 0) result = false;

        return result;
    }

    /**
     * 查找同一批次的前提下的购物篮项子项
     *
     * @param remainingItems
     * @param pretreatedPromotion
     * @param bindItem
     * @return
     */
    private boolean matchSecondHalfProduct(List<BasketItem> remainingItems, PromotionSecondHalfPriceMatch pretreatedPromotion, ExpectedMatchingBindItem bindItem) {
        // Mirrors matchNormalProduct but walks from the front, so after the ascending sort the
        // discounted piece comes from the start of the list. The result turns true only when the
        // need of one piece is fully met. Partial amounts recorded before a failure stay in this
        // match, but tryDoPromotion does not keep a failed match.
        BigDecimal matchedPromotionQuantity = BigDecimal.ONE;
        boolean result = false;
        for (int i = 0; i < remainingItems.size(); i++) {
            BasketItem nextProduct = remainingItems.get(i);
            BigDecimal availableQuantity = getAvailableQuantity(nextProduct, pretreatedPromotion, bindItem);
            if (availableQuantity.compareTo(matchedPromotionQuantity) >= 0) {
                pretreatedPromotion.addSecondHalfProduct(nextProduct, matchedPromotionQuantity);
                matchedPromotionQuantity = BigDecimal.ZERO;
                break;
            } else {
                if (availableQuantity.compareTo(BigDecimal.ZERO) > 0) {
                    pretreatedPromotion.addSecondHalfProduct(nextProduct, availableQuantity);
                    matchedPromotionQuantity = matchedPromotionQuantity.subtract(availableQuantity);
                }
            }
        }

        if (matchedPromotionQuantity.compareTo(BigDecimal.ZERO) <= 0) result = true;
        return result;
    }

    /**
     * 从basketItems中过滤出符合每等份需求的BasketItems
     *
     * @param promotionRule
     * @param basketItems
     * @param match
     * @return
     */
    private List<BasketItem> filterBasketItemByQuantity(PromotionSecondProductHalfPriceGroup promotionRule, List<BasketItem> basketItems, PromotionSecondHalfPriceMatch match) {
        // A unit always needs two pieces in total, one full-price and one discounted, so the items
        // must offer an available quantity of at least 2.
        BigDecimal promotionQuantification = new BigDecimal(2);

        Integer limitSameProduct = promotionRule.getLimitSameProduct();
        // When limitSameProduct is 1, both pieces must come from one product. Quantities are
        // summed per product uid in list order, and the first product to reach 2 is chosen. For
        // items A(1), B(1), A(1) the sums go A=1, B=1, A=2, so both A items are returned and B is
        // left out.
        if (limitSameProduct != null && limitSameProduct == 1) {
            Long suitProductUid = null;
            Map<Long, BigDecimal> quantificationCache = new HashMap<>();
            for (BasketItem item : basketItems) {
                long productUid = item.getProductUid();
                BigDecimal quantification = quantificationCache.get(productUid);
                if (quantification == null) {
                    quantification = BigDecimal.ZERO;
                }
                // Uses the two-argument getAvailableQuantity, so the bind item's batch limits are
                // not applied here; they apply only during the piece searches.
                quantification = quantification.add(getAvailableQuantity(item, match));
                if (quantification.compareTo(promotionQuantification) >= 0) {
                    suitProductUid = item.getProductUid();
                    break;
                } else {
                    quantificationCache.put(productUid, quantification);
                }
            }

            // Null, not an empty list, signals that no product reaches two pieces;
            // tryMatchPromotion treats it as a failed unit.
            if (suitProductUid == null) return null;

            List<BasketItem> resultItems = new ArrayList<>();
            for (BasketItem basketItem : basketItems) {
                if (basketItem.getProductUid() == suitProductUid) {
                    resultItems.add(basketItem);
                }
            }
            return resultItems;
        } else {
            // Any mix of products qualifies here. The running total across all items only needs to
            // reach 2, and then a new list holding every item is returned.
            BigDecimal quantification = BigDecimal.ZERO;
            for (BasketItem item : basketItems) {
                quantification = quantification.add(getAvailableQuantity(item, match));
                if (quantification.compareTo(promotionQuantification) >= 0) {
                    return new ArrayList<>(basketItems);
                }
            }

            return null;
        }
    }

    /**
     * 试图在剩余的购物篮项中进行匹配
     *
     * @param context
     * @param discountResult
     * @param remainingBasketItems
     * @param pretreatedPromotion
     * @param bindItem
     * @return
     */
    private boolean tryMatchPromotion(DiscountContext context,
                                      DiscountResult discountResult,
                                      List<BasketItem> remainingBasketItems,
                                      PromotionSecondHalfPriceMatch pretreatedPromotion,
                                      ExpectedMatchingBindItem bindItem) {
        PromotionSecondProductHalfPriceGroup secondHalfPriceProductGroup = pretreatedPromotion.getPromotion();

        // The quantity check runs first, so the piece searches only see items that together can
        // supply a whole unit.
        List<BasketItem> basketItems = filterBasketItemByQuantity(secondHalfPriceProductGroup, remainingBasketItems, pretreatedPromotion);
        if (basketItems == null) return false;

        // The discounted piece is matched before the full-price piece. getAvailableQuantity
        // subtracts what this match already holds, so the full-price search cannot reuse the same
        // piece. If either piece cannot be collected in full, the unit is not formed.
        if (!matchSecondHalfProduct(basketItems, pretreatedPromotion, bindItem)) return false;
        if (!matchNormalProduct(basketItems, pretreatedPromotion, bindItem)) return false;

        return true;
    }

    /**
     * 获取可用商品的数量
     * 商品数量减去已经对占用的商品数量
     *
     * @param basketItem
     * @param pretreatedPromotion
     * @return
     */
    private BigDecimal getAvailableQuantity(BasketItem basketItem, PromotionSecondHalfPriceMatch pretreatedPromotion) {
        // Usable quantity already excludes units taken by earlier iterations through
        // handleUsableQuantity; this subtraction removes what the current, not yet merged match
        // holds.
        BigDecimal matchedQuantity = pretreatedPromotion.getMatchQuantity(basketItem);
        return basketItem.getUsableQuantity().subtract(matchedQuantity);
    }

    /**
     * 获取可用商品的数量
     * @param basketItem
     * @param pretreatedPromotion
     * @param bindItem
     * @return
     */
    private BigDecimal getAvailableQuantity(BasketItem basketItem, PromotionSecondHalfPriceMatch pretreatedPromotion, ExpectedMatchingBindItem bindItem) {
        // The plain count is used when there is no bind item, or when the bind item lists no
        // basket items.
        if (bindItem == null || bindItem.getBasketItems().getDatas().size() <= 0)
            return getAvailableQuantity(basketItem, pretreatedPromotion);
        // Bind items are keyed by batch uid, so a basket item whose batch is not listed
        // contributes nothing to this unit.
        ExpectedMatchingBasketItem expectedMatchingBasketItem = bindItem.getBasketItems().getData(basketItem.getBatchUid());
        if (expectedMatchingBasketItem == null) return BigDecimal.ZERO;
        BigDecimal expectedQuantity = expectedMatchingBasketItem.getQuantity().subtract(pretreatedPromotion.getMatchQuantity(expectedMatchingBasketItem.getBatchUid()));
        BigDecimal availableQuantity = getAvailableQuantity(basketItem, pretreatedPromotion);
        // Returns the smaller of what the bind item still expects for the batch and what the item
        // can still supply. For example, expected 2 with 1 already held gives 1, and usable 3 with
        // 1 held gives 2, so 1 is returned.
        return expectedQuantity.compareTo(availableQuantity) > 0 ? availableQuantity : expectedQuantity;
    }

    /**
     * 获取此次能够进行计算的商品购物篮项
     *
     * @param context
     * @param promotionRule
     * @param basketItems
     * @return
     */
    private List<BasketItem> getPromotionAvailableBasketItems(DiscountContext context, PromotionSecondProductHalfPriceGroup promotionRule, List<BasketItem> basketItems) {
        // An empty list is returned as it is, and the selection rule is not consulted.
        if (basketItems.size() == 0) return basketItems;

        // A selection rule takes precedence over the explicit product list. When neither is set,
        // the list passes through unchanged, so every item is in scope.
        if (promotionRule.getPromotionProductSelectionRuleUid() != null) {
            basketItems = PromotionProductSelectionFilter.filter(basketItems, getPromotionProductSelectionRule(context, promotionRule), promotionRule);
        } else if (promotionRule.getPromotionSecondProductHalfPrices().size() > 0) {
            // Only product uids are compared; no other field of PromotionSecondProductHalfPrice is
            // used by this filter.
            List<Long> selectedProductUids = new ArrayList<>();
            for (PromotionSecondProductHalfPrice halfPrice : promotionRule.getPromotionSecondProductHalfPrices()) {
                selectedProductUids.add(halfPrice.getProductUid());
            }

            List<BasketItem> filterItems = new ArrayList<>();
            for (BasketItem item : basketItems) {
                if (selectedProductUids.contains(item.getProductUid())) {
                    filterItems.add(item);
                }
            }

            basketItems = filterItems;
        }

        return basketItems;
    }


    /**
     * Loads the selection rule for the current user on first use and stores it on the promotion
     * object, so later calls on the same object reuse it without another provider call.
     */
    private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext context, PromotionSecondProductHalfPriceGroup promotionRule) {
        if (promotionRule.getPromotionProductSelectionRule() == null) {
            PromotionProductSelectionRule productSelectionRule = DataProviderManager.getDataProvider()
                    .getPromotionProductSelectionRule(promotionRule.getPromotionProductSelectionRuleUid(), context.getUserId());
            promotionRule.setPromotionProductSelectionRule(productSelectionRule);
        }

        return promotionRule.getPromotionProductSelectionRule();
    }

    /**
     * 找出下一个尚未匹配满次数的期望绑定项
     *
     * @param pretreatedPromotions
     * @param expectedRuleItem
     * @param matchedBindItems
     * @return
     */
    private ExpectedMatchingBindItem matchOneExpectBindItem(List<PromotionSecondHalfPriceMatch> pretreatedPromotions,
                                                            ExpectedMatchingRuleItem expectedRuleItem, List<ExpectedMatchingBindItem> matchedBindItems) {
        // Returns null when there is no expected rule, and a null bind item lets the unit match
        // against any remaining quantity.
        if (expectedRuleItem == null) return null;
        ExpectedMatchingBindItem matchedBindItem = null;

        // Sums, for each bind item, the counts recorded across the kept matches.
        Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new HashMap<>();
        for (PromotionSecondHalfPriceMatch pretreatedPromotion : pretreatedPromotions) {
            Map<ExpectedMatchingBindItem, Integer> bindItemDict = pretreatedPromotion.getExpectedItemDict();
            for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : bindItemDict.entrySet()) {
                Integer value = expectedItemDict.get(entry.getKey());
                if (value == null) value = 0;
                expectedItemDict.put(entry.getKey(), value + entry.getValue());
            }
        }

        // Picks the first bind item, in the rule's order, that has not failed before and whose
        // accumulated count is absent or below its matchCount. With X (matchCount 2, used 2) and Y
        // (matchCount 1, unused), X is skipped and Y is returned; if every item is skipped, the
        // result is null.
        for (ExpectedMatchingBindItem bindItem : expectedRuleItem.getBindItems()) {
            // matchedBindItems holds the bind items whose unit failed in tryDoPromotion, so they
            // are never offered again.
            if (matchedBindItems.contains(bindItem)) continue;

            Integer matchedCount = expectedItemDict.get(bindItem);
            if (matchedCount == null) {
                matchedBindItem = bindItem;
                break;
            }

            if (bindItem.getMatchCount() > matchedCount) {
                matchedBindItem = bindItem;
                break;
            }
        }
        return matchedBindItem;
    }

    /**
     * 将已经匹配好的优惠合并进去
     *
     * @param pretreatedPromotions
     * @param pretreatedPromotion
     * @param remainingBasketItems
     */
    private void mergeMatch(List<PromotionSecondHalfPriceMatch> pretreatedPromotions, PromotionSecondHalfPriceMatch pretreatedPromotion, List<BasketItem> remainingBasketItems) {
        // The first unit is appended to the list; each later unit is folded into an existing match
        // through isMergeMatch and doMergeMatch.
        boolean merge = false;
        for (PromotionSecondHalfPriceMatch promotion : pretreatedPromotions) {
            if (isMergeMatch(promotion, pretreatedPromotion)) {
                doMergeMatch(promotion, pretreatedPromotion);
                merge = true;
                break;
            }
        }

        if (!merge) pretreatedPromotions.add(pretreatedPromotion);
        // Only the new unit's amounts are subtracted. Earlier units were subtracted when they were
        // merged, so passing the combined match would take them twice.
        handleUsableQuantity(pretreatedPromotion, remainingBasketItems);
    }

    /**
     * 移除临时优惠中获取的购物篮项子项的可用数量
     * @param pretreatedPromotion
     * @param remainingBasketItems
     */
    private void handleUsableQuantity(PromotionSecondHalfPriceMatch pretreatedPromotion, List<BasketItem> remainingBasketItems) {
        // Mutates the shared BasketItem objects, so the next iteration's filters and searches see
        // the reduced usable quantity. An item leaves the remaining list only when compareTo finds
        // it equal to zero, so a zero with a different scale, such as 0.00, also counts.
        for (Map.Entry<BasketItem, BigDecimal> flatItem : pretreatedPromotion.getNormalProducts().entrySet()) {
            BasketItem basketItem = flatItem.getKey();
            basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(flatItem.getValue()));
            if (basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
                remainingBasketItems.remove(basketItem);
            }
        }

        for (Map.Entry<BasketItem, BigDecimal> flatItem : pretreatedPromotion.getSecondHalfProducts().entrySet()) {
            BasketItem basketItem = flatItem.getKey();
            basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(flatItem.getValue()));
            if (basketItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
                remainingBasketItems.remove(basketItem);
            }
        }
    }

    /**
     * 判断临时优惠是否可以进行合并
     *
     * @param originalPromotion
     * @param newPromotion
     * @return
     */
    private boolean isMergeMatch(PromotionSecondHalfPriceMatch originalPromotion, PromotionSecondHalfPriceMatch newPromotion) {
        // Accepts every pair of matches, so all units formed in one call end up in the first
        // match.
        return true;
    }

    /**
     * 合并两个临时的优惠
     *
     * @param originalPromotion
     * @param newPromotion
     */
    private void doMergeMatch(PromotionSecondHalfPriceMatch originalPromotion, PromotionSecondHalfPriceMatch newPromotion) {
        // The unit count, every piece amount and every bind-item count of the new match are added
        // into the original through its add methods, so the original alone describes all units
        // afterwards.
        originalPromotion.addQuantity(newPromotion.getQuantity());
        for (Map.Entry<BasketItem, BigDecimal> entry : newPromotion.getNormalProducts().entrySet()) {
            originalPromotion.addNormalProduct(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<BasketItem, BigDecimal> entry : newPromotion.getSecondHalfProducts().entrySet()) {
            originalPromotion.addSecondHalfProduct(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : newPromotion.getExpectedItemDict().entrySet()) {
            originalPromotion.addExpectBindItem(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Full-price pieces also get a composite, with discount 100 and zero reductions, so they are
     * recorded in the promotion group with their own credential price and money.
     */
    private void addNormalBasketItemsDiscount(PromotionSecondProductHalfPriceGroup secondHalfPriceProductGroup, DiscountCompositeGroup discountCompositeGroup, Map<BasketItem, BigDecimal> normalProducts) {
        for (Map.Entry<BasketItem, BigDecimal> entry : normalProducts.entrySet()) {
            BasketItem item = entry.getKey();
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, item);

            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Discount);
            discountComposite.setDiscountType(DiscountType.NONE);

            // Quantity comes from the item, not from the map value; after
            // splitAvailableBasketItems the two are equal.
            discountComposite.setQuantity(item.getQuantity());
            discountComposite.setDiscount(NumberUtil.OneHundred);
            discountComposite.setDiscountPrice(BigDecimal.ZERO);
            discountComposite.setDiscountMoney(BigDecimal.ZERO);
            discountComposite.setCredentialPrice(item.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            discountComposite.setCredentialMoney(item.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null));
            item.addDiscountComposite(discountComposite);
        }
    }

    private void addSecondHalfBasketItemsDiscount(PromotionSecondProductHalfPriceGroup secondHalfPriceProductGroup, DiscountCompositeGroup discountCompositeGroup, Map<BasketItem, BigDecimal> secondHalfProducts) {
        BigDecimal secondHalf;
        // The configured second-piece discount is read as the percentage of the price that is
        // still charged; without one, 50 gives half price.
        if (secondHalfPriceProductGroup.getSecondProductDiscount() != null) {
            secondHalf = secondHalfPriceProductGroup.getSecondProductDiscount();
        } else {
            secondHalf = new BigDecimal(50);
        }

        for (Map.Entry<BasketItem, BigDecimal> entry : secondHalfProducts.entrySet()) {
            BasketItem item = entry.getKey();
            BigDecimal originPrice = item.getTotalPrice(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal originMoney = item.getTotalMoney(discountCompositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // discountPrice here is the price after the discount, rounded half up to DefaultDigit
            // and then by price rounding, while the composite stores the reduction. With
            // originPrice 30 and secondHalf 50 the charged price is 15, so the reduction is 15;
            // with 80 the charged price is 24 and the reduction is 6.
            BigDecimal discountPrice = NumberUtil.getPriceAfterRound(originPrice.multiply(secondHalf).divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
            // The charged money is the rounded charged price times the item quantity, rounded
            // again, so the money reduction can differ slightly from the price reduction times the
            // quantity.
            BigDecimal discountMoney = NumberUtil.getMoneyAfterRound(discountPrice.multiply(item.getQuantity()));
            DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, item);
            discountComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            discountComposite.setCalculateType(CalculateType.Discount);
            discountComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_HALF_PRICE);

            discountComposite.setQuantity(item.getQuantity());
            discountComposite.setDiscount(secondHalf);
            discountComposite.setDiscountPrice(originPrice.subtract(discountPrice));
            discountComposite.setDiscountMoney(originMoney.subtract(discountMoney));
            discountComposite.setCredentialPrice(originPrice);
            discountComposite.setCredentialMoney(originMoney);
            item.addDiscountComposite(discountComposite);
        }
    }

    /**
     * 拆分已匹配的购物篮项，并以拆分后的购物篮项替换匹配记录
     *
     * @param context
     * @param pretreatedPromotion
     */
    private void splitAvailableBasketItems(DiscountPretreatorContext context, PromotionSecondHalfPriceMatch pretreatedPromotion) {
        // Must run before doPromotion. Each matched entry is replaced by the item split off for
        // exactly the matched amount, and that item is passed to moveToTrg, so the composites
        // attach to split items whose quantity equals the matched amount.
        DiscountResult discountResult = context.getDiscountResult();

        Map<BasketItem, BigDecimal> splitNormalItems = new HashMap<>();
        for (Map.Entry<BasketItem, BigDecimal> entry : pretreatedPromotion.getNormalProducts().entrySet()) {
            BasketItem basketItem = entry.getKey();

            BasketItem addedItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, entry.getValue(), true);
            splitNormalItems.put(addedItem, addedItem.getQuantity());

            context.moveToTrg(addedItem);
        }
        pretreatedPromotion.setNormalProducts(splitNormalItems);

        Map<BasketItem, BigDecimal> splitSecondHalfItems = new HashMap<>();
        for (Map.Entry<BasketItem, BigDecimal> entry : pretreatedPromotion.getSecondHalfProducts().entrySet()) {
            BasketItem basketItem = entry.getKey();

            BasketItem addedItem = BasketItemUtil.splitBasketItem(discountResult, basketItem, entry.getValue(), false);
            splitSecondHalfItems.put(addedItem, addedItem.getQuantity());
            context.moveToTrg(addedItem);
        }
        pretreatedPromotion.setSecondHalfProducts(splitSecondHalfItems);
    }

    /**
     * <strong>遍历商品并计算购买第二件半价优惠</strong>
     *
     * @param context
     * @param discountResult
     * @param promotionRule
     * @param pretreatedPromotion
     * @param expectedRule
     */
    private void doPromotion(DiscountContext context, DiscountResult discountResult, PromotionSecondProductHalfPriceGroup promotionRule, PromotionSecondHalfPriceMatch pretreatedPromotion, ExpectedMatchingRuleItem expectedRule) {
        // Unlike the filtering path, this builds the group on a clone of the promotion, so each
        // recorded group holds its own copy of the configuration.
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(context, promotionRule, true);
        // The use count and the expected-rule record both take the match's quantity, which is the
        // number of merged units.
        discountCompositeGroup.addUseCount(pretreatedPromotion.getQuantity());
        if (expectedRule != null) {
            discountCompositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRule, pretreatedPromotion.getQuantity()));
        }

        addNormalBasketItemsDiscount(promotionRule, discountCompositeGroup, pretreatedPromotion.getNormalProducts());
        addSecondHalfBasketItemsDiscount(promotionRule, discountCompositeGroup, pretreatedPromotion.getSecondHalfProducts());

        discountResult.addDiscountCompositeGroup(discountCompositeGroup);
    }

    @Override
    public List<BasketItem> filterBasketItems(DiscountContext context,
                                              DiscountHandlerContext parentHandlerContext,
                                              PromotionRuleConfiguration promotion,
                                              List<BasketItem> basketItems,
                                              ExpectedMatchingRuleItem expectedMatchingRuleItem) {
        // Filters in two stages: the parent rule filter keeps the items allowed to enjoy this
        // discount model, and then the product scope narrows them. The group is built without
        // cloning because it only serves this check, and expectedMatchingRuleItem is not used.
        PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) promotion;
        DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(context, promotionRule, false);
        List<BasketItem> filterItems = parentHandlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, discountCompositeGroup);
        if (filterItems.size() <= 0) return filterItems;

        filterItems = getPromotionAvailableBasketItems(context, promotionRule, filterItems);
        return filterItems;
    }

    @Override
    public void filterPromotionsWithBasket(DiscountContext discountContext,
                                           DiscountHandlerContext parentHandlerContext,
                                           List<PromotionRuleConfiguration> promotions) {
        // Walks backwards so that removing index i does not shift promotions that are still to be
        // visited. Each removed promotion gets a basket-item reason.
        for (int i = promotions.size() - 1; i >= 0; i--) {
            PromotionSecondProductHalfPriceGroup promotion = (PromotionSecondProductHalfPriceGroup) promotions.get(i);
            List<BasketItem> basketItems = filterBasketItems(discountContext, parentHandlerContext, promotion, discountContext.getBasket().getBasketItems(), null);
            if (basketItems.size() == 0) {
                parentHandlerContext.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
                promotions.remove(i);
            }
        }
    }

    @Override
    public PromotionProductScope getProductScope(DiscountContext context, PromotionRuleConfiguration promotion) {
        PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) promotion;
        PromotionProductScope productScope = new PromotionProductScope(promotionRule);
        if (promotionRule.getPromotionProductSelectionRuleUid() != null) {
            PromotionProductSelectionFilter.buildProductScope(productScope, getPromotionProductSelectionRule(context, promotionRule));
        } else if (promotionRule.getPromotionSecondProductHalfPrices().size() > 0) {

            for (PromotionSecondProductHalfPrice promotionProduct : promotionRule.getPromotionSecondProductHalfPrices()) {
                Long productUid = promotionProduct.getProductUid();
                productScope.getIncludeProductUids().add(productUid);
            }
        }

        return productScope;
    }

    @Override
    public int getStackableTimes(DiscountContext context, DiscountResult discountResult, PromotionRuleConfiguration promotion, ExpectedMatchingRuleItem expectedRuleItem) {
        PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) promotion;
        BigDecimal promotionRuleMaxQuantity = promotionRule.getPromotionRuleMaxDiscountableQuantity();//满足规则的最大数量
        // Without a maximum the count is unbounded; intValue drops any fractional part of the
        // maximum.
        int times = promotionRuleMaxQuantity != null ? promotionRuleMaxQuantity.intValue() : Integer.MAX_VALUE;

        // An open coupon overrides that maximum. The count is the per-coupon times multiplied by
        // the number of held coupons with this uid, so 2 per coupon and 3 coupons give 6. An
        // unlimited per-coupon value stays unlimited, and holding no coupon gives 0, so
        // tryDoPromotion forms no unit.
        if (promotionRule.isOpenPromotionCoupon()) {
            int couponSize = context.getDiscountCredential().getCouponSize(promotionRule.getPromotionCoupon().getUid());
            if (couponSize > 0) {
                int quantification = promotionRule.couponToTimes();    //适用多次
                if (quantification != Integer.MAX_VALUE) {
                    times = quantification * couponSize;
                } else {
                    times = Integer.MAX_VALUE;
                }
            } else {
                times = 0;
            }
        }

        return times;
    }

    @Override
    public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext context, PromotionRuleConfiguration promotionRule, boolean clone) {
        // In this class clone is true only in doPromotion, where the group is stored in the
        // discount result.
        DiscountModel discountModel = new DiscountModel(getDiscountModelType(), clone ? promotionRule.clone() : promotionRule);
        DiscountCompositeGroup discountCompositeGroup = new DiscountCompositeGroup(discountModel);
        // When the rule also allows customer discount, a customer discount model is attached to
        // this group as a combined model.
        if (promotionRule.getPromotionRule().isEnjoyCustomerDiscount()) {
            discountCompositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
        }
        return discountCompositeGroup;
    }

    @Override
    public boolean isInScope(DiscountContext context, PromotionRuleConfiguration promotion, BasketItem item) {
        PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) promotion;
        // Reuses the product-scope filter on a one-item list; neither the parent rule filter nor
        // the quantity checks apply, so this answers only whether the item is in scope.
        List<BasketItem> basketItems = getPromotionAvailableBasketItems(context, promotionRule, Collections.singletonList(item));
        return basketItems.size() > 0;
    }

    @Override
    public boolean tryDoPromotion(DiscountPretreatorContext context) {
        DiscountContext discountContext = context.getDiscountContext();
        DiscountResult discountResult = context.getDiscountResult();

        PromotionSecondProductHalfPriceGroup promotionRule = (PromotionSecondProductHalfPriceGroup) context.getPromotionRule();

        List<BasketItem> remainingBasketItems = context.getBasketItems();
        ExpectedMatchingRuleItem expectedRuleItem = context.getExpectedRuleItem();

        int times = context.getStackableTimes();

        // The ascending sort decides which end each piece is drawn from: the discounted piece from
        // the start and the full-price piece from the end.
        discountResult.getHandlerContext().getSortCalculator().sort(remainingBasketItems, BasketItemSortType.ASC);

        boolean canPromotion = false;
        List<ExpectedMatchingBindItem> matchedBindItems = new ArrayList<>();
        List<PromotionSecondHalfPriceMatch> pretreatedPromotions = new ArrayList<>();
        // Each iteration tries one unit, so times caps the number of units; a failed attempt with
        // a bind item also uses up an iteration.
        for (int i = 0; i < times; i++) {
            ExpectedMatchingBindItem matchedBindItem = matchOneExpectBindItem(pretreatedPromotions, expectedRuleItem, matchedBindItems);
            // Each attempt gets a new match that starts with quantity 1 and the chosen bind item;
            // a failed match is simply dropped.
            PromotionSecondHalfPriceMatch pretreatedPromotion = new PromotionSecondHalfPriceMatch(promotionRule, 1, matchedBindItem);
            boolean tryMatch = tryMatchPromotion(discountContext, discountResult, remainingBasketItems, pretreatedPromotion, matchedBindItem);
            if (tryMatch) {
                // In a real run the unit is merged and its quantities are consumed. In a check run
                // the first successful unit is enough, and nothing is subtracted from the items.
                if (context.isDoPromotion()) {
                    mergeMatch(pretreatedPromotions, pretreatedPromotion, remainingBasketItems);
                } else {
                    pretreatedPromotions.add(pretreatedPromotion);
                    break;
                }
            } else {
                // Without a bind item, a failure means the remaining items cannot form any unit,
                // so the loop ends; with one, that bind item is excluded and the next one is
                // tried.
                if (matchedBindItem == null) break;
                matchedBindItems.add(matchedBindItem);
            }
        }

        if (pretreatedPromotions.size() > 0) canPromotion = true;

        // Splitting and composites happen only in a real run; a check run returns its answer
        // without adding groups to the discount result.
        if (canPromotion) {
            if (context.isDoPromotion()) {
                for (PromotionSecondHalfPriceMatch pretreatedPromotion : pretreatedPromotions) {
                    splitAvailableBasketItems(context, pretreatedPromotion);
                    doPromotion(discountContext, discountResult, promotionRule, pretreatedPromotion, expectedRuleItem);
                }
            }
        } else {
            // The reason is recorded whenever no unit formed, in check runs as well as real runs.
            discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotionRule, PromotionReasonType.BasketItem));
        }

        return canPromotion;
    }
}
