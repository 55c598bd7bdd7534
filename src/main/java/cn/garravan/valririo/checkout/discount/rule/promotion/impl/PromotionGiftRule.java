/*
 * Implements the buy-and-get-gift promotion rule. It decides which basket items a gift promotion
 * covers, matches them as required units and gift units, and records discount composites on the
 * matched items. Each promotion is sorted into one of three shapes in a GiftContext: selection
 * rules, quorum quantities, or fixed per-product quantities. The matchers for that shape fill a
 * fresh PromotionGiftMatch for each application. tryDoPromotion repeats matching up to the
 * stackable count, merges each success into one match and lowers the items' usable quantities,
 * then splits the items and applies the discount. buildPromotion runs a similar loop that
 * tolerates shortfalls and records the missing gift or require quantities instead.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.ExpectedMatchingBasketFilter;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionRuleConfigurationDefaultComparator;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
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
import cn.garravan.valririo.checkout.vo.PromotionGiftMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * init registers this rule with DiscountRegistrator, and the rule reports
 * DiscountModelType.PROMOTION_GIFT. Every overridden method casts its PromotionRuleConfiguration
 * to PromotionGift.
 */
public class PromotionGiftRule extends PromotionDSLRule {

	// type: 3 = gift/require selection rules, 2 = quorum quantities, 1 = fixed gift/require items
	private class GiftContext {
		/**
		 * Copied from the promotion. In the quorum matchers 0 counts units and any other value
		 * counts distinct products. In the require-selection matcher 1 counts distinct products, 2
		 * counts money and any other value counts units.
		 */
		private int mode;
		private int type;
		/**
		 * Used by type 3 only. An item can sit in both this list and itemRequireWithSelect; the
		 * selection matchers try the items that are not shared before the shared ones.
		 */
		private List<BasketItem> itemGiftWithSelect;
		private List<BasketItem> itemRequireWithSelect;
		/**
		 * Used by type 1 only: basket items grouped by product uid. removeItem deletes a key once
		 * its list is empty, so an empty map means nothing is left to match.
		 */
		private Map<Long, List<BasketItem>> itemWithFixed;
		/**
		 * Used by type 2 only: the candidate items in sorted order. Gifts are taken from the start
		 * of this list and required units from its end.
		 */
		private List<BasketItem> itemWithLowest;
		/**
		 * Scratch counter for the require-selection match. matchRequireSelectionAndCounts resets
		 * it on each call and doMatchRequireSelectionAndCounts lowers it. Its unit (products,
		 * money or item units) follows mode.
		 */
		private BigDecimal needResource;
		/**
		 * Scratch list of the product uids already counted when mode is 1. It is reset together
		 * with needResource.
		 */
		private List<Long> productUids;

		/**
		 * Drops an item from whichever collection this context's type uses. handleUsableQuantity
		 * calls it once the item's usable quantity reaches zero, so later scans and empty checks
		 * skip the item.
		 */
		public void removeItem(BasketItem item) {
			if (type == 3) {
				itemGiftWithSelect.remove(item);
				itemRequireWithSelect.remove(item);
			} else if (type == 2) {
				itemWithLowest.remove(item);
			} else {
				List<BasketItem> items = itemWithFixed.get(item.getProductUid());
				if (items != null) {
					items.remove(item);
					if (items.isEmpty()) {
						itemWithFixed.remove(item.getProductUid());
					}
				}
			}
		}

		public List<BasketItem> getItemGiftWithSelect() {
			return itemGiftWithSelect;
		}

		public List<BasketItem> getItemRequireWithSelect() {
			return itemRequireWithSelect;
		}

		public Map<Long, List<BasketItem>> getItemWithFixed() {
			return itemWithFixed;
		}

		public List<BasketItem> getItemWithLowest() {
			return itemWithLowest;
		}

		public int getMode() {
			return mode;
		}

		public BigDecimal getNeedResource() {
			return needResource;
		}

		public List<Long> getProductUids() {
			return productUids;
		}

		public int getType() {
			return type;
		}

		public void setItemGiftWithSelect(List<BasketItem> itemGiftWithSelect) {
			this.itemGiftWithSelect = itemGiftWithSelect;
		}

		public void setItemRequireWithSelect(List<BasketItem> itemRequireWithSelect) {
			this.itemRequireWithSelect = itemRequireWithSelect;
		}

		public void setItemWithFixed(Map<Long, List<BasketItem>> itemWithFixed) {
			this.itemWithFixed = itemWithFixed;
		}

		public void setItemWithLowest(List<BasketItem> itemWithLowest) {
			this.itemWithLowest = itemWithLowest;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setNeedResource(BigDecimal needResource) {
			this.needResource = needResource;
		}

		public void setProductUids(List<Long> productUids) {
			this.productUids = productUids;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	/**
	 * Orders promotions by descending weight; the sign flip reverses BigDecimal order. The weights
	 * map must hold every promotion being sorted, which holds when getSortPromotionRuleWeight
	 * builds it from the same list.
	 */
	private class PromotionGiftComparator<T extends PromotionRuleConfiguration> extends PromotionRuleConfigurationDefaultComparator<T> {
		private Map<T, BigDecimal> weights;

		public PromotionGiftComparator(DiscountContext discountContext,
				List<T> promotions,
				Map<T, BigDecimal> weights) {
			super(discountContext, promotions);
			this.weights = weights;
		}

		public int compare(T o1, T o2) {
			return -1 * weights.get(o1).compareTo(weights.get(o2));
		}
	}

	/**
	 * Orders basket items by the summed total money of their product across the list being sorted,
	 * cheaper products first. For example, product A with items worth 10 and 5 sums to 15, and
	 * product B with one item of 12 sums to 12, so B's items sort before A's.
	 */
	private class BasketItemMoneyComparator<T extends BasketItem> implements Comparator<BasketItem> {
		private Map<Long, BigDecimal> productMoneyDict = new HashMap<Long, BigDecimal>();
		private Map<BasketItem, Integer> itemDict = new HashMap<BasketItem, Integer>();

		/**
		 * basketItems gives the tie-break positions and excludedBasketItems gives the money
		 * totals. sortBasketItems passes the result's discount basket items as the first and the
		 * list being sorted as the second.
		 */
		public BasketItemMoneyComparator(List<BasketItem> basketItems, List<BasketItem> excludedBasketItems) {
			for (int i = 0; i < basketItems.size(); i++) {
				itemDict.put(basketItems.get(i), i);
			}

			for (BasketItem item : excludedBasketItems) {
				BigDecimal itemMoney = item.getTotalMoney(null, null, null);
				long productUid = item.getProductUid();
				BigDecimal productMoney = productMoneyDict.get(productUid);
				if (productMoney == null) {
					productMoney = BigDecimal.ZERO;
				}
				productMoneyDict.put(productUid, productMoney.add(itemMoney));
			}
		}

		public int compare(BasketItem o1, BasketItem o2) {
			int result = productMoneyDict.get(o1.getProductUid()).compareTo(productMoneyDict.get(o2.getProductUid()));
			if (result == 0) {
				// Ties fall back to the difference of the two items' indexes in basketItems. This
				// keeps items of the same product in that list's order.
				return itemDict.get(o1) - itemDict.get(o2);
			} else {
				return result;
			}
		}

	}

	/**
	 * Selection rules win when both basketSelectionAndCount and giftSelectionAndCount are set.
	 * Quorum mode applies when both quorum quantities are set. Any other promotion uses the fixed
	 * giftItems and requireItems maps, with the sorted items grouped by product uid.
	 */
	private GiftContext buildGiftContext(DiscountContext discountContext,
			PromotionGift promotion,
			List<BasketItem> sortedBasketItems) {
		GiftContext ctx = new GiftContext();
		if (promotion.getBasketSelectionAndCount() != null && promotion.getGiftSelectionAndCount() != null) {
			ctx.setType(3);
			ctx.setItemGiftWithSelect(filterBasketItemsWithGiftSelectionAndCounts(discountContext, promotion, sortedBasketItems));
			ctx.setItemRequireWithSelect(filterBasketItemsWithRequireSelectionAndCounts(discountContext, promotion, sortedBasketItems));
		} else if (promotion.getGiftItemsQuorumQuantity() != null && promotion.getRequireItemsQuorumQuantity() != null) {
			ctx.setType(2);
			ctx.setItemWithLowest(getPromotionWithOptionBasketItems(discountContext, promotion, sortedBasketItems));
		} else {
			ctx.setType(1);
			ctx.setItemWithFixed(BasketItemUtil.groupItemsByProductUid(sortedBasketItems));
		}
		ctx.setMode(promotion.getMode());
		return ctx;
	}

	/**
	 * Build-time gift fill for selection rules. It takes usable units from the gift-selection list
	 * in order until giftSelectionQuantity is met. Any remainder is stored with
	 * setGiftQtyWithSelect instead of failing, so the method always returns true. With a need of 3
	 * and two items each usable 1, it adds 1 and 1 and records 1 as still missing.
	 */
	private boolean buildGiftSelectionAndCounts(PromotionGiftMatch promoMatch, GiftContext ctx) {
		List<BasketItem> giftSelectItems = ctx.getItemGiftWithSelect();
		BigDecimal giftSelectRequireQty = promoMatch.getPromotion().getGiftSelectionQuantity();
		for (BasketItem item : giftSelectItems) {
			// The bind item is null here, so only the item's own usable quantity, net of this
			// match's holdings, counts.
			BigDecimal usableQuantity = getUsableQuantity(item, promoMatch, null);
			if (usableQuantity.compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}
			if (usableQuantity.compareTo(giftSelectRequireQty) > 0) {
				usableQuantity = giftSelectRequireQty;
			}
			giftSelectRequireQty = giftSelectRequireQty.subtract(usableQuantity);
			promoMatch.addGift(item, usableQuantity);
			if (giftSelectRequireQty.compareTo(BigDecimal.ZERO) == 0) {
				return true;
			}
		}
		promoMatch.setGiftQtyWithSelect(giftSelectRequireQty);
		return true;
	}

	/**
	 * Build-time dispatch by context type. The quorum type yields false, which ends the build loop
	 * in buildPromotion on its first pass.
	 */
	private boolean buildPromotionGift(DiscountContext discountContext, PromotionGiftMatch promoMatch, GiftContext ctx) {
		if (ctx.getType() == 3) {
			return buildPromotionGiftWithSelectionRuleUid(discountContext, promoMatch, ctx);
		} else if (ctx.getType() == 2) {
			return false;
		} else {
			return buildPromotionGiftQuantity(discountContext, promoMatch, ctx);
		}
	}

	/**
	 * Builds a fixed-quantity match when at least one side is fully present. If every require
	 * quantity can be met, gifts are filled with any shortfall recorded. Otherwise, if every gift
	 * quantity can be met, requires are filled with any shortfall recorded. With requireItems
	 * {A:2} and giftItems {B:1}, a basket holding two A and no B still succeeds and records B:1 as
	 * a missing gift.
	 */
	private boolean buildPromotionGiftQuantity(DiscountContext discountContext, PromotionGiftMatch promoMatch, GiftContext ctx) {
		if (ctx.getItemWithFixed().isEmpty()) {
			return false;
		}
		if (matchPromotionRequireQuantity(promoMatch, ctx.getItemWithFixed(), null)) {
			buildPromotionGiftQuantity(promoMatch, ctx.getItemWithFixed());
			return hasMatchQuantity(promoMatch);
		} else {
			// A failed require match leaves partial entries in the require dict. They are cleared
			// before the gift-side attempt reuses the same match.
			promoMatch.getRequireDict().clear();
		}
		if (matchPromotionGiftQuantity(promoMatch, ctx.getItemWithFixed(), null)) {
			buildPromotionRequireQuantity(promoMatch, ctx.getItemWithFixed());
			return hasMatchQuantity(promoMatch);
		} else {
			// Cleared for the same reason, so a failed build leaves the match without entries.
			promoMatch.getGiftDict().clear();
		}
		return false;
	}

	/**
	 * Selection-rule build. The require side must be fully met; the gift side is then filled as
	 * far as the basket allows and any gap is recorded.
	 */
	private boolean buildPromotionGiftWithSelectionRuleUid(DiscountContext discountContext, PromotionGiftMatch promoMatch, GiftContext ctx) {
		if (ctx.getItemRequireWithSelect().isEmpty()) {
			return false;
		}

		if (matchRequireSelectionAndCounts(promoMatch, ctx, null)) {
			buildGiftSelectionAndCounts(promoMatch, ctx);
		} else {
			return false;
		}
		return hasMatchQuantity(promoMatch);
	}

	/**
	 * Fills each required product from its grouped items, capping each take at what is still
	 * needed. Any unmet remainder per product is recorded with addRequireWithFixed, and the method
	 * returns true even when something is missing. Required {A:3} with A items usable 2 and 2
	 * takes 2 and then 1.
	 */
	private boolean buildPromotionRequireQuantity(PromotionGiftMatch promoMatch, Map<Long, List<BasketItem>> productDict) {
		for (Entry<Long, BigDecimal> gift : promoMatch.getPromotion().getRequireItems().entrySet()) {
			long productUid = gift.getKey();
			BigDecimal productQty = gift.getValue();
			List<BasketItem> items = productDict.get(productUid);
			if (items != null) {
				for (BasketItem item : items) {
					BigDecimal usableQTY = getUsableQuantity(item, promoMatch);
					if (usableQTY.compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}
					if (productQty.compareTo(usableQTY) < 0) {
						usableQTY = productQty;
					}
					promoMatch.addRequire(item, usableQTY);
					productQty = productQty.subtract(usableQTY);
					if (productQty.compareTo(BigDecimal.ZERO) <= 0) {
						break;
					}
				}
			}
			if (productQty.compareTo(BigDecimal.ZERO) > 0) {
				promoMatch.addRequireWithFixed(productUid, productQty);
			}
		}
		return true;
	}

	/**
	 * Require-side counterpart of buildGiftSelectionAndCounts. It takes units from the
	 * require-selection list in order until requireSelectionQuantity is met and records the rest
	 * with setRequireQtyWithSelect.
	 */
	private boolean buildRequireSelectionAndCounts(PromotionGiftMatch promoMatch, GiftContext ctx) {
		List<BasketItem> giftSelectItems = ctx.getItemRequireWithSelect();
		BigDecimal giftSelectRequireQty = promoMatch.getPromotion().getRequireSelectionQuantity();
		for (BasketItem item : giftSelectItems) {
			BigDecimal usableQuantity = getUsableQuantity(item, promoMatch, null);
			if (usableQuantity.compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}
			if (usableQuantity.compareTo(giftSelectRequireQty) > 0) {
				usableQuantity = giftSelectRequireQty;
			}
			giftSelectRequireQty = giftSelectRequireQty.subtract(usableQuantity);
			promoMatch.addRequire(item, usableQuantity);
			if (giftSelectRequireQty.compareTo(BigDecimal.ZERO) == 0) {
				return true;
			}
		}
		promoMatch.setRequireQtyWithSelect(giftSelectRequireQty);
		return true;
	}

	/**
	 * Adds one candidate item to the require side of a selection-rule match and reports whether
	 * the shared need in ctx is now covered. It returns false both when the item is skipped and
	 * when more is still needed, so the caller must check needResource itself after its loops.
	 */
	private boolean doMatchRequireSelectionAndCounts(PromotionGiftMatch promoMatch,
			GiftContext ctx,
			ExpectedMatchingBindItem bindItem,
			BasketItem item) {
		BigDecimal usableQuantity = getUsableQuantity(item, promoMatch, bindItem);
		if (usableQuantity.compareTo(BigDecimal.ZERO) == 0) {
			return false;
		}
		// Mode 1 counts distinct products. A new product uses one unit of need and is refused once
		// the need reaches zero, while further items of an already counted product are still added
		// in full. This branch never reports completion; matchRequireSelectionAndCounts checks the
		// need after its passes.
		if (ctx.getMode() == 1) {
			long productUid = item.getProductUid();
			if (!ctx.getProductUids().contains(productUid)) {
				if (ctx.getNeedResource().compareTo(BigDecimal.ZERO) <= 0) {
					return false;
				}
				ctx.getProductUids().add(productUid);
				ctx.setNeedResource(ctx.getNeedResource().subtract(BigDecimal.ONE));
			}
			promoMatch.addRequire(item, usableQuantity);
		} else if (ctx.getMode() == 2) {
			BigDecimal price = item.getTotalPrice(null, null, null);
			// A zero price would make the division below fail and cannot reduce a money need, so
			// such items are skipped.
			if (price.compareTo(BigDecimal.ZERO) == 0) {
				return false;
			}
			// Mode 2 counts money. The remaining need divided by the unit price, passed through
			// NumberUtil.ceiling at the item quantity's decimal digits, caps how many units are
			// taken. With 25 still needed and a price of 10 the quotient is 2.5. If that yields 3
			// and the item has 5 usable, 3 units are added and the need falls to 25 - 30 = -5.
			BigDecimal quantity = NumberUtil.ceiling(ctx.getNeedResource().divide(price, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP), NumberUtil.getDecimalDigit(item.getQuantity()));
			if (usableQuantity.compareTo(quantity) > 0) {
				usableQuantity = quantity;
			}
			ctx.setNeedResource(ctx.getNeedResource().subtract(NumberUtil.getMoneyAfterRound(price.multiply(usableQuantity))));
			promoMatch.addRequire(item, usableQuantity);
			// Whole units can overshoot a money need and push it below zero, hence the <= test.
			if (ctx.getNeedResource().compareTo(BigDecimal.ZERO) <= 0) {
				return true;
			}
		} else {
			// Other modes count units. The take is capped at the remaining need, so the need lands
			// exactly on zero when it is met.
			if (usableQuantity.compareTo(ctx.getNeedResource()) > 0) {
				usableQuantity = ctx.getNeedResource();
			}
			ctx.setNeedResource(ctx.getNeedResource().subtract(usableQuantity));
			promoMatch.addRequire(item, usableQuantity);
			if (ctx.getNeedResource().compareTo(BigDecimal.ZERO) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Folds a successful trial into the accumulated match: the application count, every gift and
	 * require quantity, and the bind-item usage counts that matchOneExpectBindItem reads back.
	 */
	private void doMergeMatch(PromotionGiftMatch promoMatch, PromotionGiftMatch matchedPromotion) {
		promoMatch.addQuantity(matchedPromotion.getQuantity());
		for (Entry<BasketItem, BigDecimal> gift : matchedPromotion.getGiftDict().entrySet()) {
			promoMatch.addGift(gift.getKey(), gift.getValue());
		}
		for (Entry<BasketItem, BigDecimal> require : matchedPromotion.getRequireDict().entrySet()) {
			promoMatch.addRequire(require.getKey(), require.getValue());
		}
		for (Entry<ExpectedMatchingBindItem, Integer> item : matchedPromotion.getExpectedItemDict().entrySet()) {
			promoMatch.addExpectBindItem(item.getKey(), item.getValue());
		}
	}

	/**
	 * Build-time merge. Unlike doMergeMatch it also carries over the recorded shortfalls: the
	 * fixed gift and require quantities and the gift selection gap. It does not merge bind-item
	 * counts, because building passes no bind item.
	 */
	private void doMergeMatchForBuild(PromotionGiftMatch promoMatch, PromotionGiftMatch matchedPromotion) {
		promoMatch.addQuantity(matchedPromotion.getQuantity());
		for (Entry<BasketItem, BigDecimal> gift : matchedPromotion.getGiftDict().entrySet()) {
			promoMatch.addGift(gift.getKey(), gift.getValue());
		}
		for (Entry<BasketItem, BigDecimal> require : matchedPromotion.getRequireDict().entrySet()) {
			promoMatch.addRequire(require.getKey(), require.getValue());
		}
		for (Entry<Long, BigDecimal> gift : matchedPromotion.getGiftWithFixed().entrySet()) {
			promoMatch.addGiftWithFixed(gift.getKey(), gift.getValue());
		}
		for (Entry<Long, BigDecimal> require : matchedPromotion.getRequireWithFixed().entrySet()) {
			promoMatch.addRequireWithFixed(require.getKey(), require.getValue());
		}
		promoMatch.addGiftQtyWithSelect(matchedPromotion.getGiftQtyWithSelect());
	}

	/**
	 * Applies one accumulated match. It creates a composite group on a clone of the promotion and
	 * sets the group's use count to the number of merged applications. It links the expected rule
	 * item when there is one, adds composites to the require and gift items, and registers the
	 * group with the result. splitAvailableBasketItems must run first, because the composites take
	 * each item's full quantity.
	 */
	private void doPromotionGift(DiscountContext discountContext,
			DiscountResult discountResult,
			PromotionGiftMatch promoMatch,
			ExpectedMatchingRuleItem ruleItem) {

		DiscountCompositeGroup g = initDiscountCompositeGroup(discountContext, promoMatch.getPromotion(), true);
		g.addUseCount(promoMatch.getQuantity());

		if (ruleItem != null) {
			g.addExpectedRuleItem(new ExpectedMatchedRuleItem(ruleItem, promoMatch.getQuantity()));
		}

		//Require 商品那里也添加一个优惠分担明细
		processNoneBasketItemDiscount(discountContext, discountResult, promoMatch.getPromotion(), g, promoMatch.getRequireDict());
		//Gift 商品添加一个优惠分担明细
		processGiftBasketItemDiscount(discountContext, discountResult, promoMatch.getPromotion(), g, promoMatch.getGiftDict());

		discountResult.addDiscountCompositeGroup(g);
	}

	private List<BasketItem> filterBasketItemsWithGiftSelectionAndCounts(DiscountContext discountContext,
			PromotionGift promotion,
			List<BasketItem> excludedBasketItems) {
		return PromotionProductSelectionFilter.filter(excludedBasketItems, getGiftSelectionRule(discountContext, promotion), promotion);
	}

	private List<BasketItem> filterBasketItemsWithRequireSelectionAndCounts(DiscountContext discountContext,
			PromotionGift promotion,
			List<BasketItem> excludedBasketItems) {
		return PromotionProductSelectionFilter.filter(excludedBasketItems, getRequireSelectionRule(discountContext, promotion), promotion);
	}

	/**
	 * Loads the gift selection rule for the current user on first request and caches it on the
	 * promotion object, so later calls skip the data-provider lookup.
	 */
	private PromotionProductSelectionRule getGiftSelectionRule(DiscountContext discountContext, PromotionGift promotion) {
		if (promotion.getGiftSelectionRule() == null) {
			promotion.setGiftSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getGiftSelectionRuleUid(), discountContext.getUserId()));
		}
		return promotion.getGiftSelectionRule();
	}

	/**
	 * Chooses the candidates for a quorum promotion. A non-null, non-zero require selection rule
	 * uid wins, and its rule filters the items. Otherwise the items whose product uid is a key of
	 * requireItems are kept in their original order. With neither, the list is empty. The same
	 * list serves both the gift and require sides in quorum matching.
	 */
	private List<BasketItem> getPromotionWithOptionBasketItems(DiscountContext discountContext,
			PromotionGift promotion,
			List<BasketItem> excludedBasketItems) {

		Map<Long, BigDecimal> paidProducts = promotion.getRequireItems();
		if (promotion.getRequireSelectionRuleUid() != null && promotion.getRequireSelectionRuleUid() != 0) {
			return PromotionProductSelectionFilter.filter(excludedBasketItems, getRequireSelectionRule(discountContext, promotion), promotion);

		} else if (paidProducts.size() > 0) {
			List<BasketItem> items = new ArrayList<BasketItem>();
			for (BasketItem item : excludedBasketItems) {
				if (paidProducts.containsKey(item.getProductUid())) {
					items.add(item);
				}
			}
			return items;
		} else {
			return new ArrayList<BasketItem>();
		}
	}

	/**
	 * Require-side twin of getGiftSelectionRule, with the same caching on the promotion.
	 */
	private PromotionProductSelectionRule getRequireSelectionRule(DiscountContext discountContext, PromotionGift promotion) {
		if (promotion.getRequireSelectionRule() == null) {
			promotion.setRequireSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(promotion.getRequireSelectionRuleUid(), discountContext.getUserId()));
		}
		return promotion.getRequireSelectionRule();
	}

	/**
	 * Computes a weight per promotion for sortPromotions: requireItemsQuorumQuantity when set,
	 * else minRequireQuantity, else Long.MAX_VALUE. A promotion with neither therefore sorts ahead
	 * of the others under the descending comparator. One with a minimum of 3 and a quorum of 5
	 * weighs 5.
	 */
	private Map<PromotionGift, BigDecimal> getSortPromotionRuleWeight(List<PromotionRuleConfiguration> promotions) {
		Map<PromotionGift, BigDecimal> weights = new HashMap<PromotionGift, BigDecimal>();
		for (PromotionRuleConfiguration promRule : promotions) {
			PromotionGift promotion = (PromotionGift) promRule;
			BigDecimal weight = promotion.getMinRequireQuantity();
			if (weight == null) {
				weight = new BigDecimal(Long.MAX_VALUE);
			}
			if (promotion.getRequireItemsQuorumQuantity() != null) {
				weight = promotion.getRequireItemsQuorumQuantity();
			}
			weights.put(promotion, weight);
		}
		return weights;

	}

	/**
	 * With a bind item that names basket items, only those items count. An item whose batch uid is
	 * absent gives zero. Others give the bind item's expected quantity minus what this match
	 * already holds for that batch, capped by the item's own usable quantity: expected 2 with 1
	 * already matched and 5 usable gives 1. Without a bind item, or with one that names no items,
	 * the plain usable quantity applies.
	 */
	private BigDecimal getUsableQuantity(BasketItem item, PromotionGiftMatch promoMatch, ExpectedMatchingBindItem bindItem) {
		if (bindItem != null) {
			if (bindItem.getBasketItems().getDatas().size() > 0) {
				ExpectedMatchingBasketItem expectItem = bindItem.getBasketItems().getData(item.getBatchUid());
				if (expectItem == null) {
					return BigDecimal.ZERO;
				}
				BigDecimal usableQuantity = expectItem.getQuantity().subtract(promoMatch.getMatchQuantity(expectItem.getBatchUid()));
				BigDecimal quantity = getUsableQuantity(item, promoMatch);
				return usableQuantity.compareTo(quantity) > 0 ? quantity : usableQuantity;
			}
		}
		return getUsableQuantity(item, promoMatch);
	}

	/**
	 * Commits a merged match against the items themselves by lowering each item's usable quantity
	 * by the amounts taken. The next trial in the same loop therefore reads the reduced value, and
	 * items reaching zero leave the context collections. The match's own dicts are not changed.
	 */
	private void handleUsableQuantity(PromotionGiftMatch promoMatch, GiftContext ctx) {
		for (Entry<BasketItem, BigDecimal> gift : promoMatch.getGiftDict().entrySet()) {
			BasketItem item = gift.getKey();
			item.setUsableQuantity(item.getUsableQuantity().subtract(gift.getValue()));
			if (item.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
				ctx.removeItem(item);
			}
		}
		for (Entry<BasketItem, BigDecimal> require : promoMatch.getRequireDict().entrySet()) {
			BasketItem item = require.getKey();
			item.setUsableQuantity(item.getUsableQuantity().subtract(require.getValue()));
			if (item.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
				ctx.removeItem(item);
			}
		}
	}

	/**
	 * Fills the gift side of a selection-rule match from the start of the gift list. It uses items
	 * the require rule does not also select first and shared items only after them, which leaves
	 * shared items for the require side when possible. It succeeds only when the full
	 * giftSelectionQuantity is gathered.
	 */
	private boolean matchGiftSelectionAndCounts(PromotionGiftMatch promoMatch, GiftContext ctx, ExpectedMatchingBindItem bindItem) {
		List<BasketItem> giftSelectItems = ctx.getItemGiftWithSelect();
		List<BasketItem> requireSelectItems = ctx.getItemRequireWithSelect();
		BigDecimal needResource = promoMatch.getPromotion().getGiftSelectionQuantity();
		for (BasketItem item : giftSelectItems) {
			if (requireSelectItems.contains(item)) {
				continue;
			}
			BigDecimal usableQuantity = getUsableQuantity(item, promoMatch, bindItem);
			if (usableQuantity.compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}
			if (usableQuantity.compareTo(needResource) > 0) {
				usableQuantity = needResource;
			}
			needResource = needResource.subtract(usableQuantity);
			promoMatch.addGift(item, usableQuantity);
			if (needResource.compareTo(BigDecimal.ZERO) == 0) {
				return true;
			}
		}
		for (BasketItem item : giftSelectItems) {
			if (!requireSelectItems.contains(item)) {
				continue;
			}
			BigDecimal usableQuantity = getUsableQuantity(item, promoMatch, bindItem);
			if (usableQuantity.compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}
			if (usableQuantity.compareTo(needResource) > 0) {
				usableQuantity = needResource;
			}
			needResource = needResource.subtract(usableQuantity);
			promoMatch.addGift(item, usableQuantity);
			if (needResource.compareTo(BigDecimal.ZERO) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks the bind item for the next trial. It totals how often each bind item was used across
	 * the accumulated matches, then returns the first one, in the rule item's order, that is not
	 * marked used and whose matchCount is still above its total. A bind item with matchCount 2
	 * used once is returned again. Null means there is no expected rule item or no bind item left,
	 * and the trial then runs unbound.
	 */
	private ExpectedMatchingBindItem matchOneExpectBindItem(List<PromotionGiftMatch> matchedPromotions, ExpectedMatchingRuleItem ruleItem, List<ExpectedMatchingBindItem> usedExpectBindItems) {
		if (ruleItem == null) {
			return null;
		}
		Map<ExpectedMatchingBindItem, Integer> expectedCountDict = new HashMap<ExpectedMatchingBindItem, Integer>();
		for (PromotionGiftMatch matchedPromo : matchedPromotions) {
			for (Entry<ExpectedMatchingBindItem, Integer> item : matchedPromo.getExpectedItemDict().entrySet()) {
				Integer count = expectedCountDict.get(item.getKey());
				if (count == null) {
					count = 0;
				}
				expectedCountDict.put(item.getKey(), count + item.getValue());
			}
		}
		for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
			if (usedExpectBindItems.contains(bindItem)) {
				continue;
			}
			Integer count = expectedCountDict.get(bindItem);
			if (count == null) {
				return bindItem;
			}
			if (bindItem.getMatchCount() > count) {
				return bindItem;
			}
		}
		return null;
	}

	/**
	 * Trial gift match for fixed quantities. Every product in giftItems must be covered in full,
	 * taking from that product's items in list order. Gift {A:2} with A items usable 1 and 3 takes
	 * 1 and then 1 and succeeds; with only 1 usable in total it fails. Entries added before a
	 * failure stay in the match, which the caller then discards.
	 */
	private boolean matchPromotionGiftQuantity(PromotionGiftMatch matchedPromotion, Map<Long, List<BasketItem>> productDict, ExpectedMatchingBindItem bindItem) {
		for (Entry<Long, BigDecimal> gift : matchedPromotion.getPromotion().getGiftItems().entrySet()) {
			long productUid = gift.getKey();
			BigDecimal productQty = gift.getValue();
			List<BasketItem> items = productDict.get(productUid);
			if (items != null) {
				for (BasketItem item : items) {
					if (item.getProductUid() != productUid) {
						continue;
					}
					BigDecimal usableQTY = getUsableQuantity(item, matchedPromotion, bindItem);
					if (usableQTY.compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}
					if (productQty.compareTo(usableQTY) < 0) {
						usableQTY = productQty;
					}
					matchedPromotion.addGift(item, usableQTY);
					productQty = productQty.subtract(usableQTY);
					if (productQty.compareTo(BigDecimal.ZERO) <= 0) {
						break;
					}
				}
			}
			if (productQty.compareTo(BigDecimal.ZERO) > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Trial gift match for quorum promotions, walking the candidate list from its start. Mode 0
	 * takes units until giftItemsQuorumQuantity is reached. Any other mode counts distinct
	 * products, with each new product using one unit of need, and adds every usable unit of each
	 * counted product. It succeeds when the need has fallen to zero or below.
	 */
	private boolean matchPromotionGiftWithOptionQuantity(PromotionGiftMatch matchedPromotion, GiftContext ctx, ExpectedMatchingBindItem bindItem) {
		List<BasketItem> items = ctx.getItemWithLowest();
		List<Long> productUids = new ArrayList<Long>();
		BigDecimal itemNeedResource = matchedPromotion.getPromotion().getGiftItemsQuorumQuantity();
		for (int i = 0; i < items.size(); i++) {
			BasketItem item = items.get(i);
			BigDecimal usableQTY = getUsableQuantity(item, matchedPromotion, bindItem);
			if (usableQTY.compareTo(BigDecimal.ZERO) > 0) {
				if (ctx.getMode() == 0) {
					if (itemNeedResource.compareTo(usableQTY) < 0) {
						usableQTY = itemNeedResource;
					}
					itemNeedResource = itemNeedResource.subtract(usableQTY);
					matchedPromotion.addGift(item, usableQTY);
					if (itemNeedResource.compareTo(BigDecimal.ZERO) <= 0) {
						break;
					}
				} else {
					long productUid = item.getProductUid();
					if (!productUids.contains(productUid)) {
						// Once enough products are counted, new products are skipped, but items of
						// already counted products keep being added.
						if (itemNeedResource.compareTo(BigDecimal.ZERO) <= 0) {
							continue;
						}
						productUids.add(productUid);
						itemNeedResource = itemNeedResource.subtract(BigDecimal.ONE);
					}
					matchedPromotion.addGift(item, usableQTY);
				}
			}
		}
		return itemNeedResource.compareTo(BigDecimal.ZERO) <= 0;
	}

	/**
	 * Require-side twin of matchPromotionGiftQuantity over requireItems. It runs after the gift
	 * match on the same PromotionGiftMatch, and each take is bounded by the usable quantity net of
	 * what that match already holds for the item.
	 */
	private boolean matchPromotionRequireQuantity(PromotionGiftMatch matchedPromotion, Map<Long, List<BasketItem>> productDict, ExpectedMatchingBindItem bindItem) {
		PromotionGift promotion = matchedPromotion.getPromotion();
		Map<Long, BigDecimal> require = promotion.getRequireItems();
		for (Entry<Long, BigDecimal> require1 : promotion.getRequireItems().entrySet()) {
			long productUid = require1.getKey();
			BigDecimal productQty = require1.getValue();
			List<BasketItem> items = productDict.get(productUid);
			if (items != null) {
				for (BasketItem item : items) {
					if (item.getProductUid() != productUid) {
						continue;
					}
					BigDecimal usableQTY = getUsableQuantity(item, matchedPromotion, bindItem);
					if (usableQTY.compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}
					if (productQty.compareTo(usableQTY) < 0) {
						usableQTY = productQty;
					}
					matchedPromotion.addRequire(item, usableQTY);
					productQty = productQty.subtract(usableQTY);
					if (productQty.compareTo(BigDecimal.ZERO) <= 0) {
						break;
					}
				}
			}
			if (productQty.compareTo(BigDecimal.ZERO) > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Trial require match for quorum promotions. It walks the candidate list from its end, so
	 * required units come from the opposite end to the gifts. Only requireItemsQuorumQuantity
	 * minus giftItemsQuorumQuantity more is needed: with a require quorum of 3 and a gift quorum
	 * of 1, two units (or two products outside mode 0) must be found.
	 */
	private boolean matchPromotionRequireWithOptionQuantity(PromotionGiftMatch matchedPromotion, GiftContext ctx, ExpectedMatchingBindItem bindItem) {
		List<BasketItem> items = ctx.getItemWithLowest();
		List<Long> productUids = new ArrayList<Long>();
		PromotionGift promotion = matchedPromotion.getPromotion();
		BigDecimal itemNeedResource = promotion.getRequireItemsQuorumQuantity().subtract(promotion.getGiftItemsQuorumQuantity());
		for (int i = items.size() - 1; i >= 0; i--) {
			BasketItem item = items.get(i);
			BigDecimal usableQTY = getUsableQuantity(item, matchedPromotion, bindItem);
			if (usableQTY.compareTo(BigDecimal.ZERO) > 0) {
				if (ctx.getMode() == 0) {
					if (itemNeedResource.compareTo(usableQTY) < 0) {
						usableQTY = itemNeedResource;
					}
					itemNeedResource = itemNeedResource.subtract(usableQTY);
					matchedPromotion.addRequire(item, usableQTY);
					if (itemNeedResource.compareTo(BigDecimal.ZERO) <= 0) {
						break;
					}
				} else {
					long productUid = item.getProductUid();
					if (!productUids.contains(productUid)) {
						if (itemNeedResource.compareTo(BigDecimal.ZERO) <= 0) {
							continue;
						}
						productUids.add(productUid);
						itemNeedResource = itemNeedResource.subtract(BigDecimal.ONE);
					}
					matchedPromotion.addRequire(item, usableQTY);
				}
			}
		}
		return itemNeedResource.compareTo(BigDecimal.ZERO) <= 0;
	}

	/**
	 * Trial require match for selection rules, walking the require list from its end. It takes
	 * items the gift rule does not select first and shared items after them. It resets
	 * needResource to requireSelectionQuantity and clears the counted product uids first, because
	 * doMatchRequireSelectionAndCounts keeps its progress in the context.
	 */
	private boolean matchRequireSelectionAndCounts(PromotionGiftMatch promoMatch, GiftContext ctx, ExpectedMatchingBindItem bindItem) {
		List<BasketItem> giftItems = ctx.getItemGiftWithSelect();
		List<BasketItem> requireItems = ctx.getItemRequireWithSelect();
		ctx.setNeedResource(promoMatch.getPromotion().getRequireSelectionQuantity());
		ctx.setProductUids(new ArrayList<Long>());
		for (int i = requireItems.size() - 1; i >= 0; i--) {
			BasketItem item = requireItems.get(i);
			if (giftItems.contains(item)) {
				continue;
			}
			if (doMatchRequireSelectionAndCounts(promoMatch, ctx, bindItem, item)) {
				return true;
			}
		}
		// Mode 1 never signals completion from doMatchRequireSelectionAndCounts, so the need is
		// checked here before shared items are touched.
		if (ctx.getNeedResource().compareTo(BigDecimal.ZERO) <= 0) {
			return true;
		}
		for (int i = requireItems.size() - 1; i >= 0; i--) {
			BasketItem item = requireItems.get(i);
			if (!giftItems.contains(item)) {
				continue;
			}
			if (doMatchRequireSelectionAndCounts(promoMatch, ctx, bindItem, item)) {
				return true;
			}
		}
		return ctx.getNeedResource().compareTo(BigDecimal.ZERO) <= 0;
	}

	/**
	 * Since isMergeMatch accepts every pair, the first successful trial becomes the single list
	 * entry and later ones fold into it. Usable quantities are then lowered by the new trial's
	 * amounts only, not by the running totals.
	 */
	private void mergeMatch(List<PromotionGiftMatch> matchedPromotions, PromotionGiftMatch matchedPromotion, GiftContext ctx) {
		boolean isMatched = false;
		for (PromotionGiftMatch promoMatch : matchedPromotions) {
			if (isMergeMatch(promoMatch, matchedPromotion)) {
				doMergeMatch(promoMatch, matchedPromotion);
				isMatched = true;
				break;
			}
		}
		if (!isMatched) {
			matchedPromotions.add(matchedPromotion);
		}
		handleUsableQuantity(matchedPromotion, ctx);
	}

	/**
	 * Build-time variant that uses doMergeMatchForBuild, so the shortfalls accumulate as well.
	 */
	private void mergeMatchForBuild(List<PromotionGiftMatch> matchedPromotions, PromotionGiftMatch matchedPromotion, GiftContext ctx) {
		boolean isMatched = false;
		for (PromotionGiftMatch promoMatch : matchedPromotions) {
			if (isMergeMatch(promoMatch, matchedPromotion)) {
				doMergeMatchForBuild(promoMatch, matchedPromotion);
				isMatched = true;
				break;
			}
		}
		if (!isMatched) {
			matchedPromotions.add(matchedPromotion);
		}
		handleUsableQuantity(matchedPromotion, ctx);
	}

	/**
	 * Gives each gift item a PROMOTION_GIFT composite of calculate type Discount. Its discount
	 * rate is zero, its discount money equals the item's total money under the group's model, and
	 * its credential price and money take the same values. The quantities in the dict are not
	 * read; each composite takes the whole item quantity, which is why the items are split to the
	 * matched amounts first.
	 */
	private void processGiftBasketItemDiscount(DiscountContext discountContext,
			DiscountResult discountResult,
			PromotionGift promotion,
			DiscountCompositeGroup g,
			Map<BasketItem, BigDecimal> giftItems) {
		// The keys are copied into a list so they can be walked by index, in reverse.
		List<BasketItem> items = new ArrayList<BasketItem>();
		for (BasketItem item : giftItems.keySet()) {
			items.add(item);
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			BasketItem item = items.get(i);
			BigDecimal itemPrice = item.getTotalPrice(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			BigDecimal itemMoney = item.getTotalMoney(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			DiscountComposite dc = new DiscountComposite(g, item);
			dc.setDiscountMode(DiscountMode.Enjoy_Promotion);
			dc.setCalculateType(CalculateType.Discount);
			dc.setDiscountType(DiscountType.PROMOTION_GIFT);
			dc.setQuantity(item.getQuantity());
			dc.setDiscountPrice(itemPrice);
			dc.setDiscount(BigDecimal.ZERO);
			dc.setDiscountMoney(itemMoney);
			dc.setCredentialPrice(itemPrice);
			dc.setCredentialMoney(itemMoney);
			item.addDiscountComposite(dc);
		}
	}

	/**
	 * Gives each require item a composite of discount type NONE and calculate type Money. It has a
	 * discount of 100, zero discount price and money, and credential price and money from the
	 * item's totals under the group's model. Like the gift version, it uses the whole item
	 * quantity.
	 */
	private void processNoneBasketItemDiscount(DiscountContext discountContext,
			DiscountResult discountResult,
			PromotionGift promotion,
			DiscountCompositeGroup g,
			Map<BasketItem, BigDecimal> requireItems) {
		List<BasketItem> items = new ArrayList<BasketItem>();
		for (BasketItem item : requireItems.keySet()) {
			items.add(item);
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			BasketItem item = items.get(i);
			BigDecimal itemPrice = item.getTotalPrice(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			BigDecimal itemMoney = item.getTotalMoney(g.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			DiscountComposite dc = new DiscountComposite(g, item);
			dc.setDiscountMode(DiscountMode.Enjoy_Promotion);
			dc.setCalculateType(CalculateType.Money);
			dc.setDiscountType(DiscountType.NONE);
			dc.setQuantity(item.getQuantity());
			dc.setDiscountPrice(BigDecimal.ZERO);
			dc.setDiscount(NumberUtil.OneHundred);
			dc.setDiscountMoney(BigDecimal.ZERO);
			dc.setCredentialPrice(itemPrice);
			dc.setCredentialMoney(itemMoney);
			item.addDiscountComposite(dc);
		}
	}

	/**
	 * Mode 1 quorum promotions order items by their product's total money through
	 * BasketItemMoneyComparator. Every other promotion uses the handler's sort calculator in
	 * ascending order. The order matters because the matchers draw gifts from the front and
	 * requires from the back.
	 */
	private void sortBasketItems(DiscountContext discountContext, DiscountResult discountResult, PromotionGift promotion, List<BasketItem> basketItems) {
		if (promotion.getMode() == 1 && promotion.getGiftItemsQuorumQuantity() != null && promotion.getRequireItemsQuorumQuantity() != null) {
			Collections.sort(basketItems, new BasketItemMoneyComparator(discountResult.getDiscountBasketItems(), basketItems));
		} else {
			discountResult.getHandlerContext().getSortCalculator().sort(basketItems, BasketItemSortType.ASC);
		}
	}

	/**
	 * Splits each matched item to exactly the matched quantity with
	 * BasketItemUtil.splitBasketItem, passing true for require items and false for gifts. Each
	 * split item is moved with moveToTrg. The dicts are rebuilt on the split items so the
	 * composites attach to those items rather than to the originals.
	 */
	private void splitAvailableBasketItems(DiscountPretreatorContext ctx, PromotionGiftMatch matchedPromotion) {
		DiscountResult discountResult = ctx.getDiscountResult();
		Map<BasketItem, BigDecimal> requireDict = new HashMap<BasketItem, BigDecimal>();
		for (BasketItem item : matchedPromotion.getRequireDict().keySet()) {
			BigDecimal quantity = matchedPromotion.getRequireDict().get(item);
			BasketItem requireItem = BasketItemUtil.splitBasketItem(discountResult, item, quantity, true);
			requireDict.put(requireItem, quantity);
			ctx.moveToTrg(requireItem);
		}
		matchedPromotion.setRequireDict(requireDict);
		Map<BasketItem, BigDecimal> giftDict = new HashMap<BasketItem, BigDecimal>();
		for (BasketItem item : matchedPromotion.getGiftDict().keySet()) {
			BigDecimal quantity = matchedPromotion.getGiftDict().get(item);
			BasketItem giftItem = BasketItemUtil.splitBasketItem(discountResult, item, quantity, false);
			giftDict.put(giftItem, quantity);
			ctx.moveToTrg(giftItem);
		}
		matchedPromotion.setGiftDict(giftDict);
	}

	/**
	 * Returns the item itself when the requested quantity covers all of it; otherwise
	 * splitByQuantity produces an item for the requested part. For an item of 5, a request of 5 or
	 * more returns the item unchanged, and a request of 2 splits it.
	 */
	private BasketItem splitBasketItemForBuild(BasketItem item, BigDecimal quantity) {
		if (quantity.compareTo(item.getQuantity()) >= 0) {
			return item;
		}
		return item.splitByQuantity(quantity, false);
	}

	/**
	 * Build-time split. It replaces the dict keys with the split items and removes those items
	 * from excludedBasketItems.
	 */
	private void splitBasketItemsForBuild(List<BasketItem> excludedBasketItems, PromotionGiftMatch promoMatch) {
		Map<BasketItem, BigDecimal> requireDict = new HashMap<BasketItem, BigDecimal>();
		for (Entry<BasketItem, BigDecimal> require : promoMatch.getRequireDict().entrySet()) {
			BasketItem item = require.getKey();
			BigDecimal quantity = require.getValue();
			BasketItem requireItem = splitBasketItemForBuild(item, quantity);
			requireDict.put(requireItem, quantity);
			excludedBasketItems.remove(requireItem);
		}
		promoMatch.setRequireDict(requireDict);
		Map<BasketItem, BigDecimal> giftDict = new HashMap<BasketItem, BigDecimal>();
		for (Entry<BasketItem, BigDecimal> gift : promoMatch.getGiftDict().entrySet()) {
			BasketItem item = gift.getKey();
			BigDecimal quantity = gift.getValue();
			BasketItem giftItem = splitBasketItemForBuild(item, quantity);
			giftDict.put(giftItem, quantity);
			excludedBasketItems.remove(giftItem);
		}
		promoMatch.setGiftDict(giftDict);
	}

	/**
	 * Trial dispatch by context type. Each branch fills promoMatch and reports whether one full
	 * application fits, without changing the items' usable quantities.
	 */
	private boolean tryMatchPromotionGift(DiscountContext discountContext,
			PromotionGiftMatch promoMatch,
			GiftContext ctx,
			ExpectedMatchingBindItem bindItem) {
		if (ctx.getType() == 3) {
			return tryMatchPromotionGiftWithSelectionRuleUid(discountContext, promoMatch, ctx, bindItem);
		} else if (ctx.getType() == 2) {
			return tryMatchPromotionGiftWithOptionQuantity(discountContext, promoMatch, ctx, bindItem);
		} else {
			return tryMatchPromotionGiftQuantity(discountContext, promoMatch, ctx, bindItem);
		}
	}

	/**
	 * Fixed-quantity trial: gifts first, then requires, each demanding its full quantities. An
	 * empty product map means nothing is left to match.
	 */
	private boolean tryMatchPromotionGiftQuantity(DiscountContext discountContext,
			PromotionGiftMatch promoMatch,
			GiftContext ctx,
			ExpectedMatchingBindItem bindItem) {
		Map<Long, List<BasketItem>> productDict = ctx.getItemWithFixed();
		if (productDict.isEmpty()) {
			return false;
		}
		if (!matchPromotionGiftQuantity(promoMatch, productDict, bindItem)) {
			return false;
		}
		if (!matchPromotionRequireQuantity(promoMatch, productDict, bindItem)) {
			return false;
		}

		return hasMatchQuantity(promoMatch);
	}

	private boolean tryMatchPromotionGiftWithOptionQuantity(DiscountContext discountContext,
			PromotionGiftMatch promoMatch,
			GiftContext ctx,
			ExpectedMatchingBindItem bindItem) {
		if (ctx.getItemWithLowest().isEmpty()) {
			return false;
		}
		if (!matchPromotionGiftWithOptionQuantity(promoMatch, ctx, bindItem)) {
			return false;
		}
		if (!matchPromotionRequireWithOptionQuantity(promoMatch, ctx, bindItem)) {
			return false;
		}

		return hasMatchQuantity(promoMatch);
	}

	/**
	 * Selection-rule trial. Both candidate lists must be non-empty; gifts are matched first and
	 * requires after, each in full.
	 */
	private boolean tryMatchPromotionGiftWithSelectionRuleUid(DiscountContext discountContext,
			PromotionGiftMatch promoMatch,
			GiftContext ctx,
			ExpectedMatchingBindItem bindItem) {
		List<BasketItem> giftItems = ctx.getItemGiftWithSelect();
		List<BasketItem> requireItems = ctx.getItemRequireWithSelect();

		if (giftItems.isEmpty() || requireItems.isEmpty()) {
			return false;
		}
		if (!matchGiftSelectionAndCounts(promoMatch, ctx, bindItem)) {
			return false;
		}
		if (!matchRequireSelectionAndCounts(promoMatch, ctx, bindItem)) {
			return false;
		}

		return hasMatchQuantity(promoMatch);
	}

	/**
	 * Assembles a match without requiring the promotion to be fully satisfied. The available times
	 * minus the offset bound the loop. The items pass the expected-matching filter in
	 * before-filter mode and are sorted in ascending order. Each pass builds one application into
	 * a fresh match that is merged into a single running result. The loop stops at the first pass
	 * that builds nothing, and the method returns the merged match or null.
	 */
	public PromotionGiftMatch buildPromotion(DiscountContext discountContext,
			DiscountResult discountResult,
			PromotionGift promotion,
			List<BasketItem> excludedBasketItems,
			int offset) {

		// The offset reduces the number of remaining uses: with 3 available and an offset of 1, at
		// most two passes run. A result of zero or less returns null at once.
		int canUseTime = getAvaliableTimes(discountContext, null, promotion, null) - offset;
		if (canUseTime <= 0) {
			return null;
		}

		BasketFilterContext filterCtx = new BasketFilterContext(discountContext, discountResult, excludedBasketItems, this, promotion, null);
		filterCtx.setFilterBefore(true); // 过滤模式设置成前置过滤
		List<BasketItem> sortedBasketItems = ExpectedMatchingBasketFilter.filter(filterCtx);
		if (sortedBasketItems.size() <= 0) {
			return null;
		}

		discountResult.getHandlerContext().getSortCalculator().sort(sortedBasketItems, BasketItemSortType.ASC);

		GiftContext ctx = buildGiftContext(discountContext, promotion, sortedBasketItems);

		PromotionGiftMatch matchedPromotion = null;
		List<PromotionGiftMatch> matchedPromotions = new ArrayList<PromotionGiftMatch>();
		for (int i = 0; i < canUseTime; ++i) {
			// Each pass starts from a match with quantity 1 and no bind item; merging adds these
			// quantities together.
			PromotionGiftMatch promoMatch = new PromotionGiftMatch(promotion, 1, null);
			promoMatch.setType(ctx.getType());
			if (buildPromotionGift(discountContext,
				promoMatch,
				ctx)) {
				mergeMatchForBuild(matchedPromotions, promoMatch, ctx);
			} else {
				break;
			}
		}

		if (matchedPromotions.isEmpty()) {
			matchedPromotion = null;
		} else {
			matchedPromotion = matchedPromotions.get(0);
		}

		return matchedPromotion;
	}

	/**
	 * Narrows the items to those the promotion could use. First the rule filter keeps items that
	 * may take this discount model; then the promotion shape decides. For selection rules, any
	 * item whose product uid was selected by either rule stays, so every item of a selected
	 * product is kept. For quorum promotions the option candidates replace the list. Otherwise
	 * only products named in giftItems or requireItems stay.
	 */
	@Override
	public List<BasketItem> filterBasketItems(	DiscountContext discountContext,
			DiscountHandlerContext discountHandlerContext,
			PromotionRuleConfiguration promotion,
			List<BasketItem> excludedBasketItems,
			ExpectedMatchingRuleItem expectedRuleItem) {
		PromotionGift theGift = (PromotionGift) promotion;
		DiscountCompositeGroup g = initDiscountCompositeGroup(discountContext, theGift, false);
		List<BasketItem> sortedBasketItems = discountHandlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(excludedBasketItems, g);
		if (sortedBasketItems.size() == 0) {
			return sortedBasketItems;
		}

		if (theGift.getBasketSelectionAndCount() != null && theGift.getGiftSelectionAndCount() != null) {
			List<Long> productUids = new ArrayList<Long>();
			for (BasketItem item : filterBasketItemsWithGiftSelectionAndCounts(discountContext, theGift, sortedBasketItems)) {
				productUids.add(item.getProductUid());
			}
			for (BasketItem item : filterBasketItemsWithRequireSelectionAndCounts(discountContext, theGift, sortedBasketItems)) {
				productUids.add(item.getProductUid());
			}
			// Walking backwards keeps the remaining indexes valid while items are removed.
			for (int i = sortedBasketItems.size() - 1; i >= 0; i--) {
				BasketItem item = sortedBasketItems.get(i);
				if (!productUids.contains(item.getProductUid())) {
					sortedBasketItems.remove(i);
				}
			}
		} else if (theGift.getGiftItemsQuorumQuantity() != null && theGift.getRequireItemsQuorumQuantity() != null) {
			sortedBasketItems = getPromotionWithOptionBasketItems(discountContext, theGift, sortedBasketItems);
		} else {
			List<Long> productUids = new ArrayList<Long>();
			productUids.addAll(theGift.getGiftItems().keySet());
			productUids.addAll(theGift.getRequireItems().keySet());
			for (int i = sortedBasketItems.size() - 1; i >= 0; i--) {
				BasketItem item = sortedBasketItems.get(i);
				if (!productUids.contains(item.getProductUid())) {
					sortedBasketItems.remove(i);
				}
			}
		}
		return sortedBasketItems;
	}

	/**
	 * Removes every promotion that finds no usable items in the whole basket and records a
	 * BasketItem reason for it. The list is walked from the end so removal by index skips nothing.
	 */
	@Override
	public void filterPromotionsWithBasket(DiscountContext discountContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotions) {
		for (int i = promotions.size() - 1; i >= 0; i--) {
			PromotionGift promo = (PromotionGift) promotions.get(i);
			List<BasketItem> filteredItems = filterBasketItems(discountContext, handlerContext, promo, discountContext.getBasket().getBasketItems(), null);
			if (filteredItems.size() == 0) {
				handlerContext.addPromotionReason(new PromotionReason(promo, PromotionReasonType.BasketItem));
				promotions.remove(i);
				continue;
			}
		}
	}

	/**
	 * Collects the products a promotion can touch, following the same shape tests as
	 * filterBasketItems.
	 */
	@Override
	public PromotionProductScope getProductScope(DiscountContext discountContext, PromotionRuleConfiguration promotion) {
		PromotionGift theGift = (PromotionGift) promotion;
		PromotionProductScope scope = new PromotionProductScope(theGift);
		if (theGift.getBasketSelectionAndCount() != null && theGift.getGiftSelectionAndCount() != null) {
			PromotionProductSelectionFilter.buildProductScope(scope, getGiftSelectionRule(discountContext, theGift));
			PromotionProductSelectionFilter.buildProductScope(scope, getRequireSelectionRule(discountContext, theGift));
		} else if (theGift.getGiftItemsQuorumQuantity() != null && theGift.getRequireItemsQuorumQuantity() != null) {
			Map<Long, BigDecimal> paidProducts = theGift.getRequireItems();
			// As in getPromotionWithOptionBasketItems, a uid of 0 counts as unset here.
			if (theGift.getRequireSelectionRuleUid() != null && theGift.getRequireSelectionRuleUid() != 0) {
				PromotionProductSelectionFilter.buildProductScope(scope, getRequireSelectionRule(discountContext, theGift));
			} else if (paidProducts.size() > 0) {
				scope.getIncludeProductUids().addAll(paidProducts.keySet());
			}
		} else {
			scope.getIncludeProductUids().addAll(theGift.getGiftItems().keySet());
			scope.getIncludeProductUids().addAll(theGift.getRequireItems().keySet());
		}
		return scope;
	}

	/**
	 * Starts from limitTimes, or Integer.MAX_VALUE when it is unset. When promotion coupons are
	 * on, the held coupon count decides instead. No coupons gives zero; otherwise the result is
	 * coupons times couponToTimes, or unlimited if couponToTimes is Integer.MAX_VALUE. Two coupons
	 * worth 3 uses each give 6, even above limitTimes.
	 */
	@Override
	public int getStackableTimes(DiscountContext discountContext,
			DiscountResult discountResult,
			PromotionRuleConfiguration promotion,
			ExpectedMatchingRuleItem expectedRuleItem) {

		PromotionGift theGift = (PromotionGift) promotion;
		int stackableTimes = theGift.getLimitTimes() == null ? Integer.MAX_VALUE : theGift.getLimitTimes().intValue();
		if (theGift.isOpenPromotionCoupon()) {
			int couponSize = discountContext.getDiscountCredential().getCouponSize(theGift.getPromotionCoupon().getUid());
			if (couponSize > 0) {
				int promoCouponTimes = theGift.couponToTimes();
				if (promoCouponTimes == Integer.MAX_VALUE) {
					stackableTimes = Integer.MAX_VALUE;
				} else {
					stackableTimes = couponSize * promoCouponTimes;
				}
			} else {
				stackableTimes = 0;
			}
		}

		return stackableTimes;
	}

	/**
	 * Wraps the promotion in a gift-type discount model, or a clone of it when clonePromotionRule
	 * is true, as doPromotionGift asks. A customer discount model is added as combinable when the
	 * promotion rule allows customer discounts alongside it.
	 */
	@Override
	public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext discountContext, PromotionRuleConfiguration promotion, boolean clonePromotionRule) {
		DiscountModel discountModel = new DiscountModel(getDiscountModelType(), clonePromotionRule ? promotion.clone() : promotion);
		DiscountCompositeGroup g = new DiscountCompositeGroup(discountModel);
		if (promotion.getPromotionRule().isEnjoyCustomerDiscount()) {
			g.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
		}
		return g;
	}

	/**
	 * Checks one item with the same shape tests as filterBasketItems, applied to a single-item
	 * list. Fixed promotions only check the product uid against the gift and require maps.
	 */
	@Override
	public boolean isInScope(DiscountContext discountContext, PromotionRuleConfiguration promotion, BasketItem item) {
		PromotionGift promo = (PromotionGift) promotion;
		if (promo.getBasketSelectionAndCount() != null && promo.getGiftSelectionAndCount() != null) {
			List<BasketItem> items = filterBasketItemsWithGiftSelectionAndCounts(discountContext, promo, Collections.singletonList(item));
			if (items.size() > 0) {
				return true;
			}
			items = filterBasketItemsWithRequireSelectionAndCounts(discountContext, promo, Collections.singletonList(item));
			if (items.size() > 0) {
				return true;
			}
		} else if (promo.getGiftItemsQuorumQuantity() != null && promo.getRequireItemsQuorumQuantity() != null) {
			List<BasketItem> items = getPromotionWithOptionBasketItems(discountContext, promo, Collections.singletonList(item));
			if (items.size() > 0) {
				return true;
			}
		} else {
			if (promo.getGiftItems().containsKey(item.getProductUid())) {
				return true;
			}
			if (promo.getRequireItems().containsKey(item.getProductUid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts in place by descending weight, so promotions with larger require thresholds are tried
	 * first.
	 */
	@Override
	public void sortPromotions(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, List<PromotionRuleConfiguration> promotions) {
		Map<PromotionGift, BigDecimal> weights = getSortPromotionRuleWeight(promotions);
		Collections.sort(promotions, new PromotionGiftComparator(discountContext, promotions, weights));
	}

	/**
	 * Main matching loop. Up to stackableTimes trials run, each with a fresh match of quantity 1
	 * bound to the next available expected bind item. When the context only asks whether the
	 * promotion applies, the first success ends the loop. Otherwise each success is merged and
	 * committed against usable quantities. An unbound failure ends the loop, while a bound failure
	 * marks its bind item used and still uses up one pass. Matches are split and applied only when
	 * isDoPromotion is set; no match records a BasketItem reason.
	 */
	@Override
	public boolean tryDoPromotion(DiscountPretreatorContext ctx) {
		DiscountContext discountContext = ctx.getDiscountContext();
		DiscountResult discountResult = ctx.getDiscountResult();
		PromotionGift promotion = (PromotionGift) ctx.getPromotionRule();
		List<BasketItem> sortedBasketItems = ctx.getBasketItems();
		ExpectedMatchingRuleItem ruleItem = ctx.getExpectedRuleItem();
		int stackableTimes = ctx.getStackableTimes();

		// The context is built from this sorted list, and the matchers depend on which items are
		// at its front and back.
		sortBasketItems(discountContext, discountResult, promotion, sortedBasketItems);
		GiftContext gCtx = buildGiftContext(discountContext, promotion, sortedBasketItems);

		boolean isMatched = false;
		List<ExpectedMatchingBindItem> usedExpectBindItems = new ArrayList<ExpectedMatchingBindItem>();
		List<PromotionGiftMatch> matchedPromotions = new ArrayList<PromotionGiftMatch>();
		for (int i = 0; i < stackableTimes; i++) {
			ExpectedMatchingBindItem usedExpectBindItem = matchOneExpectBindItem(matchedPromotions, ruleItem, usedExpectBindItems);

			PromotionGiftMatch promoMatch = new PromotionGiftMatch(promotion, 1, usedExpectBindItem);
			if (tryMatchPromotionGift(discountContext, promoMatch, gCtx, usedExpectBindItem)) {
				if (!ctx.isDoPromotion()) {
					isMatched = true;
					matchedPromotions.add(promoMatch);
					break;
				}
				mergeMatch(matchedPromotions, promoMatch, gCtx);
			} else {
				if (usedExpectBindItem == null) {
					break;
				}
				usedExpectBindItems.add(usedExpectBindItem);
			}
		}
		// Any accumulated match after the loop counts as success.
		if (matchedPromotions.size() > 0) {
			isMatched = true;
		}
		if (isMatched) {
			if (ctx.isDoPromotion()) {
				for (PromotionGiftMatch promoMatch : matchedPromotions) {
					splitAvailableBasketItems(ctx, promoMatch);
					doPromotionGift(discountContext, discountResult, promoMatch, ruleItem);
				}
			}
		} else {
			PromotionReason reason = new PromotionReason(promotion, PromotionReasonType.BasketItem);
			discountResult.getHandlerContext().addPromotionReason(discountResult, reason);
		}

		return isMatched;
	}

	/**
	 * Usable quantity of the item net of what this match already holds for it, as reported by
	 * getMatchQuantity.
	 */
	private BigDecimal getUsableQuantity(BasketItem item, PromotionGiftMatch promoMatch) {
		return item.getUsableQuantity().subtract(promoMatch.getMatchQuantity(item));
	}

	/**
	 * Gift-side twin of buildPromotionRequireQuantity. It fills each gift product as far as that
	 * product's items allow and records the rest with addGiftWithFixed.
	 */
	private boolean buildPromotionGiftQuantity(PromotionGiftMatch promoMatch, Map<Long, List<BasketItem>> productDict) {
		for (Entry<Long, BigDecimal> gift : promoMatch.getPromotion().getGiftItems().entrySet()) {
			long productUid = gift.getKey();
			BigDecimal productQty = gift.getValue();
			List<BasketItem> items = productDict.get(productUid);
			if (items != null) {
				for (BasketItem item : items) {
					BigDecimal usableQTY = getUsableQuantity(item, promoMatch);
					if (usableQTY.compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}
					if (productQty.compareTo(usableQTY) < 0) {
						usableQTY = productQty;
					}
					promoMatch.addGift(item, usableQTY);
					productQty = productQty.subtract(usableQTY);
					if (productQty.compareTo(BigDecimal.ZERO) <= 0) {
						break;
					}
				}
			}
			if (productQty.compareTo(BigDecimal.ZERO) > 0) {
				promoMatch.addGiftWithFixed(productUid, productQty);
			}
		}
		return true;
	}

	/**
	 * A match counts as found when it holds at least one require or gift entry; recorded
	 * shortfalls alone do not count.
	 */
	private boolean hasMatchQuantity(PromotionGiftMatch promoMatch) {
		return promoMatch.getRequireDict().size() > 0 || promoMatch.getGiftDict().size() > 0;
	}

	/**
	 * Accepts every pair, so each new match is merged into the first accumulated one.
	 */
	private boolean isMergeMatch(PromotionGiftMatch promoMatch, PromotionGiftMatch matchedPromotion) {
		return true;
	}

	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.PROMOTION_GIFT;
	}

	@Override
	public void init() {
		DiscountRegistrator.getInstance().addRule(this);

	}

	/**
	 * Returns the data provider's gift promotions under the caller's element type without a
	 * runtime check.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends PromotionRuleConfiguration> List<T> loadPromotions(PromotionQuery promotionQuery) {
		return (List<T>) DataProviderManager.getDataProvider().getPromotionGifts(promotionQuery);
	}

}
