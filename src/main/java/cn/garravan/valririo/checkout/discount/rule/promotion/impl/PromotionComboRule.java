/*
 * Applies combo-group promotions at checkout. Each rule holds option packages of products with
 * required quantities, and the basket earns one "set" only when every package is satisfied.
 * filterPromotionsWithBasket and filterBasketItems first cut rules and items down to what the
 * basket can supply, and getStackableTimes caps how many sets may be taken. tryDoPromotion then
 * matches sets one at a time, lowering each basket item's usable quantity as units are claimed.
 * Along the way it assigns pass products or privilege-card items, merges sets that share a model
 * key, and finally splits basket items and spreads the discount money over packages and items.
 * ComboGroupContext keeps the pass-product and card pools for one tryDoPromotion call, so later
 * sets see what earlier sets used up.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.BasketItemSortType;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.domain.CustomerPrivilegeRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionCombo;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;
import cn.garravan.valririo.checkout.util.StringUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionComboGroupMatch;
import cn.garravan.valririo.checkout.vo.PromotionComboMatch;
import cn.garravan.valririo.checkout.vo.PromotionComboPackageMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SelectPassProduct;
import cn.garravan.valririo.checkout.vo.SelectPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rule handler for DiscountModelType.PROMOTION_COMBO. Every PromotionRuleConfiguration it receives
 * is cast to PromotionComboGroup, so it must only be given combo-group configurations.
 */
public class PromotionComboRule extends PromotionDSLRule{

	@Override
	public void init() {
		// Registers this instance with the DiscountRegistrator singleton; the rule takes part in
		// calculation only after this runs.
		DiscountRegistrator.getInstance().addRule(this);
	}

	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.PROMOTION_COMBO;
	}

	@Override
	public boolean isInScope(DiscountContext context,
			PromotionRuleConfiguration rule, BasketItem basketItem) {
		// True as soon as the item's product uid equals the product uid of any combo in any
		// package, whether the package is fixed or selectable.
		PromotionComboGroup promotion = (PromotionComboGroup) rule;
		for (PromotionOptionPackage optionPackage : promotion
				.getPromotionOptionPackages()) {
			for (PromotionCombo combo : optionPackage.getPromotionCombos()) {
				if (combo.getProductUid() == basketItem.getProductUid()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void filterPromotionsWithBasket(DiscountContext context,
			DiscountHandlerContext handlerContext,
			List<PromotionRuleConfiguration> rules) {
		// An empty rule list leaves nothing to filter.
		if (rules.size()<=0){
			return;
		}
		
		List<Long> productUids = BasketItemUtil.getProductUids(context.getBasket().getBasketItems());
		
		// Expected items are looked up by promotion-rule uid in addOrgProductUids, so this map
		// tells which rules carry bind items that swap in other products.
		Map<Long,ExpectedMatchingRuleItem> expectWithproductUids = context.getExpectedRule().getEnableRuleItemDict(this.getDiscountModelType());

		// Walks backwards because rules are replaced or removed by index; a forward walk would
		// skip the element after each removal.
		for (int i = rules.size() - 1; i >= 0; i--) {
			PromotionComboGroup promotion = (PromotionComboGroup)rules.get(i);

			// Adds the original product uids of expected bind items, so a combo product that is
			// present only through a bound substitute still counts as present.
			List<Long> discountProductUids = addOrgProductUids(promotion,productUids,expectWithproductUids);

			List<PromotionOptionPackage> optionPackages = new ArrayList();
			for (PromotionOptionPackage combo : promotion
					.getPromotionOptionPackages()) {
				List<PromotionCombo> productUidSelectlist = new ArrayList();
				for (PromotionCombo childCombo : combo.getPromotionCombos()) {
					// Keeps each combo whose product is available. In a selectable package
					// (non-zero option quantity) a missing combo is simply dropped. In a fixed
					// package (option quantity zero) one missing combo empties the whole package.
					if (discountProductUids.contains(childCombo.getProductUid())) {
						productUidSelectlist.add(childCombo);
						
					} else if (BigDecimal.ZERO.compareTo(combo
							.getOptionQuantity()) == 0) {
						productUidSelectlist.clear();
						break;
					} 
				}
				
				// An empty package sinks the whole rule. Example: package A fixed {p1,p2}, package
				// B select 1 of {p3,p4}, basket p1,p2,p4 gives A={p1,p2}, B={p4}, and the rule is
				// kept; if p2 is missing, A empties and the rule is removed with a BasketItem
				// reason.
				if (productUidSelectlist.size() <= 0) {
					optionPackages.clear();
					break;
				}

				// The trimmed combo list is set on the package's clone rather than on the
				// configured package, and likewise the group below is cloned before its packages
				// are replaced.
				PromotionOptionPackage optionPackage = combo
						.clone();
				optionPackage.setPromotionCombos(productUidSelectlist);
				optionPackages.add(optionPackage);
			}

			if (optionPackages.size() > 0) {
				PromotionComboGroup combo = (PromotionComboGroup) promotion
						.clone();
				combo.setPromotionOptionPackages(optionPackages);

				// The trimmed clone takes the original's slot, so later steps work only with
				// combos the basket can supply.
				rules.set(i, combo);
			} else {
				handlerContext.addPromotionReason(new PromotionReason(
						promotion, PromotionReasonType.BasketItem));
				rules.remove(i);
			}
		}
	}

	/**
	 * Returns the basket uid list itself when the rule has no expected entry, no bind items, or no
	 * non-zero original uid. Otherwise it returns a new list: the original uids first, then all
	 * basket uids. Duplicates may appear, which does not matter to the contains checks that use
	 * it.
	 */
	private List<Long> addOrgProductUids(PromotionComboGroup promotion,List<Long> productUids,Map<Long,ExpectedMatchingRuleItem> expectWithproductUids){
		ExpectedMatchingRuleItem expect = expectWithproductUids.get(promotion.getPromotionRule().getUid());
		if (expect==null){
			return productUids;
		}
		
		if (expect.getBindItems().size()<=0){
			return productUids;
		}
		
		List<Long> orgUids = new ArrayList();
		for (ExpectedMatchingBindItem bindItem:expect.getBindItems()){
			List<ExpectedMatchingBasketItem> bindInnerItems = bindItem.getBasketItems().getDatas();
			for (ExpectedMatchingBasketItem bindInnerItem:bindInnerItems){
				long orgProductUid = bindInnerItem.getOrgProductUid();
				if (orgProductUid!=0){
					orgUids.add(orgProductUid);
				}
			}
		}
		
		if (orgUids.size()>0){
			orgUids.addAll(productUids);
		}else{
			return productUids;
		}
		
		return orgUids;
	}
	
	@Override
	public PromotionProductScope getProductScope(DiscountContext context,
			PromotionRuleConfiguration promotion) {
		PromotionComboGroup combo = (PromotionComboGroup) promotion;

		// The scope covers every combo product of every package, with no regard to option
		// quantities.
		PromotionProductScope scope = new PromotionProductScope(combo);
		for (PromotionOptionPackage optionPackage : combo
				.getPromotionOptionPackages()) {
			for (PromotionCombo childCombo : optionPackage
					.getPromotionCombos()) {
				scope.getIncludeProductUids().add(childCombo.getProductUid());
			}
		}

		return scope;
	}

	@Override
	public int getStackableTimes(DiscountContext context,
			DiscountResult result, PromotionRuleConfiguration promotion,
			ExpectedMatchingRuleItem expectedRuleItem) {
		PromotionComboGroup combo = (PromotionComboGroup) promotion;

		// Starts unlimited, and each following check can only lower the cap.
		int maxTimes = Integer.MAX_VALUE;
		// Coupons cap the count only when the coupon does not supply its own combo price; when it
		// does, handleMatch manages coupon uses set by set instead. Example: 2 coupons held with a
		// usage number of 3 give at most 6 sets.
		if (combo.isOpenPromotionCoupon()
				&& !combo.isOpenCouponComboPrice()) {
			// 优惠券可叠加次数
			maxTimes = getCouponStackableTimes(context, combo);
		}

		// Use type 3 and a pass-product-only context both limit sets to the summed remaining
		// pass-product times. When no pass product applies, the sum is null and the cap becomes 0.
		// Example: coupon cap 6 and 4 remaining pass uses give 4.
		if (combo.getPromotionRule().getUseType() == 3) {
			// 只能使用通票，判断所持有的通票张数
			Integer s = getPassProductTimeCount(result, combo);
			if (s != null) {
				maxTimes = Math.min(maxTimes, s);
			} else {
				maxTimes = Math.min(maxTimes, 0);
			}
		} else if (context.isOnlyPassProduct()) { 
            // 如果排除了优惠券和会员卡，则无法参加
			Integer s = getPassProductTimeCount(result, combo);
			if (s != null) {
				maxTimes = Math.min(maxTimes, s);
			} else {
				maxTimes = Math.min(maxTimes, 0);
			}
		}

		return maxTimes;
	}

	@Override
	public List<BasketItem> filterBasketItems(DiscountContext context,
			DiscountHandlerContext handlerContext,
			PromotionRuleConfiguration rule,
			List<BasketItem> filterBasketItems,
			ExpectedMatchingRuleItem expect) {
		PromotionComboGroup promotion = (PromotionComboGroup) rule;
		// Built without cloning the promotion (init false), because it only feeds the rule filter
		// here and is not stored.
		DiscountCompositeGroup discountModelItem = this
				.initDiscountCompositeGroup(context, promotion, false);

		// 过滤结账项，不能参加促销折扣模型的
		List<BasketItem> discountBasketItems = handlerContext.getRuleFilter()
				.basketItemsEnjoyDiscountModel(filterBasketItems,
						discountModelItem);
		if (discountBasketItems.size() <= 0) {
			return discountBasketItems;
		}

		// Allowed products are the combo products plus, for bind items with a non-zero original
		// uid, the bound item's own product uid. addOrgProductUids adds the original uid instead,
		// because there the test is whether the combo product is reachable, while here the
		// substitute basket items themselves must pass.
		List<Long> includeProductUids = new ArrayList<Long>();
		for (PromotionOptionPackage optionPackage : promotion
				.getPromotionOptionPackages()) {
			for (PromotionCombo combo : optionPackage.getPromotionCombos()) {
				includeProductUids.add(combo.getProductUid());
			}
		}

		if (expect!=null){
			for (ExpectedMatchingBindItem bindItem:expect.getBindItems()){
				List<ExpectedMatchingBasketItem> bindInnerItems = bindItem.getBasketItems().getDatas();
				for (ExpectedMatchingBasketItem bindInnerItem:bindInnerItems){
					long orgProductUid = bindInnerItem.getOrgProductUid();
					if (orgProductUid!=0){
						includeProductUids.add(bindInnerItem.getProductUid());
					}
				}
			}
		}
		
		// Backward walk so that removal by index does not skip items.
		for (int i = discountBasketItems.size() - 1; i >= 0; i--) {
			BasketItem basketItem = discountBasketItems.get(i);
			if (!includeProductUids.contains(basketItem.getProductUid())) {
				discountBasketItems.remove(i);
			}
		}

		return discountBasketItems;
	}

	@Override
	public boolean checkCalculate(DiscountContext context,
			DiscountResult result, PromotionRuleConfiguration promotion,
			ExpectedMatchingRuleItem expectedRuleItem) {
		// Explicit bind items force calculation even when the rule would not auto-match.
		if (expectedRuleItem!=null&&!expectedRuleItem.getBindItems().isEmpty()){
			return true;
		} 
		
		return isAutoMatch(context, promotion);
	}

	@Override
	public DiscountCompositeGroup initDiscountCompositeGroup(
			DiscountContext context, PromotionRuleConfiguration promotion,
			boolean init) {
		// With init true the configuration is cloned, so doPromotion can write the pass-product
		// uid and privilege rule on it without touching the shared rule; with false the shared
		// configuration is wrapped directly.
		DiscountModel discountModel = new DiscountModel(
				getDiscountModelType(), init ? promotion.clone() : promotion);

		DiscountCompositeGroup discountModelItem = new DiscountCompositeGroup(
				discountModel);

		// Product discounts may combine with the combo only when super promotion is switched off
		// for this user and the combo-specific switch is on.
		if (!DiscountSwitch.openSuperPromotion(context.getUserId())) {
			if (DiscountSwitch.comboSuperProductDiscount(context.getUserId())) {
				DiscountModel combinedDiscountModel = new DiscountModel(
						DiscountModelType.PROMOTION_PRODUCT_DISCOUNT);
				discountModelItem
						.addCombinedDiscountModel(combinedDiscountModel);
			}
		}

		if (promotion.getPromotionRule().isEnjoyCustomerDiscount()) {
			DiscountModel customerDiscountModel = new DiscountModel(
					DiscountModelType.CUSTOMER_DISCOUNT);
			discountModelItem.addCombinedDiscountModel(customerDiscountModel);
		}

		PromotionComboGroup comboGroup = (PromotionComboGroup) promotion;
		// When the POS may not change the price, whole-order discount is added as a model that
		// does not combine with this one.
		if (!comboGroup.isAllowPosChangePrice()) {
			DiscountModel discountModel2 = new DiscountModel(
					DiscountModelType.ENTIRE_DISCOUNT);
			discountModelItem.addUncombinedDiscountModel(discountModel2);
		}

		return discountModelItem;
	}

	@Override
	public boolean tryDoPromotion(DiscountPretreatorContext pretreatorContext) {
		DiscountContext context = pretreatorContext.getDiscountContext();
		DiscountResult result = pretreatorContext.getDiscountResult();
		PromotionComboGroup promotion = (PromotionComboGroup) pretreatorContext
				.getPromotionRule();
		List<BasketItem> gbBasketItems = pretreatorContext.getBasketItems();
		ExpectedMatchingRuleItem expectedRuleItem = pretreatorContext
				.getExpectedRuleItem();
		int maxCount = pretreatorContext.getStackableTimes();

		// The same list the pretreator context holds, so the sort below reorders the caller's list
		// in place.
		List<BasketItem> basketItems = gbBasketItems;

		// Sorting before grouping keeps every per-product list in ascending sort order, and
		// tryMatchPromotionCombo consumes items in that order.
		result.getHandlerContext().getSortCalculator().sort(basketItems, BasketItemSortType.ASC);
		// This dictionary is shared state for the loop: handleUsableQuantity removes exhausted
		// items and empty products from it after each set.
		Map<Long, List<BasketItem>> productUidDict = BasketItemUtil.groupItemsByProductUid(basketItems);

		boolean isAuto = isAutoMatch(context, promotion);

		List<ExpectedMatchingBindItem> expectedRuleBindItems = new ArrayList<ExpectedMatchingBindItem>();
		List<PromotionComboGroupMatch> matchs = new ArrayList<PromotionComboGroupMatch>();
		ComboGroupContext comboContext = new ComboGroupContext(context, result,
				promotion, expectedRuleItem);
		// Each pass tries to build exactly one set (quantity 1), up to the stackable cap.
		for (int i = 0; i < maxCount; i++) {
			ExpectedMatchingBindItem expectedRuleBindItem = matchOneExpectBindItem(
					matchs, expectedRuleItem, expectedRuleBindItems);
			// Without a bind item left to try, only auto-matching rules may go on searching the
			// basket freely.
			if (expectedRuleBindItem == null) {
				if (!isAuto) {
					break;
				}
			}

			PromotionComboGroupMatch match = new PromotionComboGroupMatch(
					promotion, 1, expectedRuleBindItem);
			if (tryMatchPromotionOptionPackages(context, match, productUidDict,
					expectedRuleBindItem)) {
                // When the pretreator only asks whether the rule applies, one found set answers
                // it; no assignments, merging or quantity changes happen.
                if (!pretreatorContext.isDoPromotion()) {
                    // 不参加计算，找到一次即可
                    matchs.add(match);
                    break;
                }

				// handleMatch must come first because it sets the pass product, card and model key
				// that mergeMatch compares. mergeMatch then lowers usable quantities, so the next
				// pass cannot reuse the same units.
				handleMatch(comboContext, matchs, match);
				mergeMatch(matchs, match, productUidDict);
			} else {
				// A failed bind item is put on the skip list so matchOneExpectBindItem does not
				// offer it again, though the attempt still uses up one pass of the loop. A failed
				// free match means the basket cannot supply another set, so the loop stops.
				if (expectedRuleBindItem != null) {
					expectedRuleBindItems.add(expectedRuleBindItem);
				} else {
					break;
				}
			}
		}

        boolean reval = matchs.size() > 0;
        if (reval) {
            if (pretreatorContext.isDoPromotion()) {
                // For each merged set the items are split to their exact quantities before
                // positioning and pricing, because both later steps read the split items.
                for (PromotionComboGroupMatch match : matchs) {
                    splitAvailableBasketItems(pretreatorContext, match);
                    setComboBasketItemPosition(pretreatorContext, match);
                    doPromotion(context, result, match, expectedRuleItem);
                }
            }
        } else {
            result.getHandlerContext().addPromotionReason(result, new PromotionReason(promotion, PromotionReasonType.BasketItem));
        }

        return reval;
	}

	private List<BasketItem> getComboBasketItems(PromotionCombo combo,
			Map<Long, List<BasketItem>> productUidDict,
			ExpectedMatchingBindItem bindItem) {
		// Copies the product's list so that appending bound substitutes never changes the shared
		// dictionary; an absent product starts from an empty list.
		List<BasketItem> comboBasketItems = productUidDict.get(combo
				.getProductUid());
		if (comboBasketItems == null) {
			comboBasketItems = new ArrayList<BasketItem>();
		} else {
			comboBasketItems = new ArrayList<BasketItem>(comboBasketItems);
		}
		
		if (bindItem != null) {
			if (bindItem.getBasketItems().size() > 0) {
				List<Long> bindOrgPuili = new ArrayList();
				// Collects, once each, the product uids that the bind item maps onto this combo's
				// product, then appends their basket items after the combo product's own items.
				for (ExpectedMatchingBasketItem bindInnerItem:bindItem.getBasketItems().getDatas()){
					long orgUid = bindInnerItem.getOrgProductUid();
					long bindPuid = bindInnerItem.getProductUid();
					if (orgUid == combo.getProductUid()&&!bindOrgPuili.contains(bindPuid)){
						bindOrgPuili.add(bindPuid);
					}
				}
				
				for (Long productUid:bindOrgPuili){
					List<BasketItem> tbask = productUidDict.get(productUid);
					if (tbask!=null){
						comboBasketItems.addAll(tbask);
					}
				}
			}
		}
		
		return comboBasketItems;
	}

	private boolean tryMatchPromotionOptionPackages(DiscountContext context,
			PromotionComboGroupMatch match,
			Map<Long, List<BasketItem>> productUidDict,
			ExpectedMatchingBindItem bindItem) {
		// An empty dictionary means every usable unit is already used, so no set can form.
		if (productUidDict.isEmpty()) {
			return false;
		}

		for (PromotionOptionPackage optionPackage : match.getPromotion()
				.getPromotionOptionPackages()) {
			PromotionComboPackageMatch packageMatch = new PromotionComboPackageMatch(
					optionPackage);

			// Option quantity zero marks a fixed package, where every combo is required; otherwise
			// the package asks for that many combo picks.
			if (BigDecimal.ZERO.compareTo(optionPackage
					.getOptionQuantity()) == 0) { // 固定匹配某个组合商品
				if (!tryMatchFixedPromotionOptionPackage(match, packageMatch,
						productUidDict, bindItem)) {
					return false;
				}
			} else {
				if (!tryMatchSelectPromotionOptionPackage(match, packageMatch,
						productUidDict, bindItem)) {
					return false;
				}
			}

			// The package match joins the set only after the package succeeds. Until then its
			// usage sits in packageMatch, which is why getUseQuantity adds both.
			match.getPackageMatchSort().addData(packageMatch.getComboPackage(),
					packageMatch);
		}

		return true;
	}

	/**
	 * 固定组合商品，所有组合中的商品必定要全部找到
	 */
	private boolean tryMatchFixedPromotionOptionPackage(
			PromotionComboGroupMatch match,
			PromotionComboPackageMatch packageMatch,
			Map<Long, List<BasketItem>> productUidDic,
			ExpectedMatchingBindItem bindItem) {
		for (PromotionCombo combo : packageMatch.getComboPackage()
				.getPromotionCombos()) {
			if (!tryMatchPromotionCombo(match, packageMatch, combo,
					productUidDic, bindItem)) {
				return false;
			}
		}

		return true;
	}

	private boolean tryMatchSelectPromotionOptionPackage(
			PromotionComboGroupMatch match,
			PromotionComboPackageMatch packageMatch,
			Map<Long, List<BasketItem>> productUidDic,
			ExpectedMatchingBindItem bindItem) {
		PromotionOptionPackage optionPackage = packageMatch.getComboPackage();

		// The count runs across all combos of the package and is not reset per combo, and a single
		// combo may be picked several times.
		BigDecimal count = BigDecimal.ZERO;
		for (PromotionCombo combo : optionPackage.getPromotionCombos()) {
			// Repeats the same combo while units remain, stopping once the option quantity is
			// reached. Example: option quantity 2 and c1 with 3 units available gives c1 twice,
			// and c2 is never tried; with only 1 unit of c1, c1 counts 1 and c2 supplies the
			// second.
			while (tryMatchPromotionCombo(match, packageMatch, combo,
					productUidDic, bindItem)) {
				count = count.add(BigDecimal.ONE);
				if (count.compareTo(optionPackage.getOptionQuantity()) == 0) {
					break;
				}
			}

			if (count.compareTo(optionPackage.getOptionQuantity()) == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 组合商品
	 */
	private boolean tryMatchPromotionCombo(PromotionComboGroupMatch match,
			PromotionComboPackageMatch packageMatch, PromotionCombo combo,
			Map<Long, List<BasketItem>> productUidDict,
			ExpectedMatchingBindItem bindItem) {
		List<BasketItem> comboBasketItems = getComboBasketItems(combo,
				productUidDict, bindItem);
		if (comboBasketItems.size() <= 0) {
			return false;
		}

		// Selections stay pending until the combo's full quantity is found, and this list is
		// passed to getUsableQuantity so the bind-item budget counts them.
		List<PromotionComboMatch> getPromotionCombos = new ArrayList<PromotionComboMatch>();
		BigDecimal useQuantity = combo.getProductQuantity();
		// Takes from items in list order, each giving min(remaining need, usable). Example: need
		// 3, items with 2 and 5 usable give picks of 2 and 1.
		for (BasketItem basketItem : comboBasketItems) {
			BigDecimal usableQuantity = getUsableQuantity(basketItem, match,
                    packageMatch, getPromotionCombos, bindItem);
			if (usableQuantity.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}

			if (useQuantity.compareTo(usableQuantity) < 0) {
				usableQuantity = useQuantity;
			}

			PromotionComboMatch comboMatch = new PromotionComboMatch(combo,
                    basketItem, usableQuantity);
			getPromotionCombos.add(comboMatch);

			useQuantity = useQuantity.subtract(usableQuantity);
			if (useQuantity.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}

		boolean reval = useQuantity.compareTo(BigDecimal.ZERO) <= 0;
		// Partial picks are thrown away, so a failed combo leaves the package usage unchanged.
		if (reval) {
			for (PromotionComboMatch comboMatch : getPromotionCombos) {
				packageMatch.addComboMatch(comboMatch);
			}
		}

		return reval;
	}

	private BigDecimal getUsableQuantity(BasketItem basketItem,
			PromotionComboGroupMatch match, PromotionComboPackageMatch packageMatch,
			List<PromotionComboMatch> matchs, ExpectedMatchingBindItem expectedRuleBindItem) {
		// With a bind item that lists basket items, only those items (looked up by batch uid) may
		// be used. The amount is the bind's quantity minus what this set, this package and the
		// pending picks already took of it, and never more than the item's own usable quantity.
		if (expectedRuleBindItem != null&&expectedRuleBindItem.getBasketItems().getDatas().size()>0) {
			ExpectedMatchingBasketItem mbBasketItem = expectedRuleBindItem
					.getBasketItems().getData(basketItem.getBatchUid());
			if (mbBasketItem == null) {
				return BigDecimal.ZERO;
			}

			BigDecimal miQuantity = mbBasketItem.getQuantity();
            miQuantity = miQuantity.subtract(match.getUseQuantity(mbBasketItem))
                    .subtract(packageMatch.getUseQuantity(mbBasketItem));
			for (PromotionComboMatch comboMatch : matchs) {
				miQuantity = miQuantity.subtract(comboMatch
						.getUseQuantity(mbBasketItem));
			}

			BigDecimal usableQuantity = getUsableQuantity(basketItem, match,
                    packageMatch);
			if (miQuantity.compareTo(usableQuantity) <= 0) {
				return miQuantity;
			}

			return usableQuantity;
		}

		return getUsableQuantity(basketItem, match, packageMatch);
	}

	private BigDecimal getUseQuantity(BasketItem basketItem,
			PromotionComboGroupMatch match, PromotionComboPackageMatch packageMatch) {
		BigDecimal useQuantity = BigDecimal.ZERO;
		// The current package is not yet part of the match, so adding both counts the units this
		// set has claimed so far exactly once.
		useQuantity = useQuantity.add(match.getUseQuantity(basketItem));
		useQuantity = useQuantity.add(packageMatch.getUseQuantity(basketItem));
		return useQuantity;
	}

	/**
	 * 获取可用数量
	 */
	private BigDecimal getUsableQuantity(BasketItem basketItem,
			PromotionComboGroupMatch match, PromotionComboPackageMatch packageMatch) {
		// The item's usable quantity already excludes earlier committed sets through
		// handleUsableQuantity, so subtracting only this set's usage gives what is still free.
		return basketItem.getUsableQuantity().subtract(
				getUseQuantity(basketItem, match, packageMatch));
	}

	private boolean isAutoMatch(DiscountContext context,
			PromotionRuleConfiguration promotion) {
		// Card- or coupon-enabled rules always auto-match. Otherwise the rule's not-auto flag
		// wins, and failing that the per-user switch decides.
		if (promotion.isOpenCard() || promotion.isOpenCoupon()) {
			return true;
		}

		PromotionComboGroup combo = (PromotionComboGroup) promotion;
		if (combo.isNotAutoMatchCombo())
			return false;

		return DiscountSwitch.comboShallAutoMatch(context.getUserId());
	}

	private boolean isMergeMatch(PromotionComboGroupMatch match1,
			PromotionComboGroupMatch match2) {
		// Sets merge only when their model keys are equal.
		if (!match1.getModelKey().equals(match2.getModelKey())) {
			return false;
		}

		return true;
	}

	private void handleMatch(ComboGroupContext context,
			List<PromotionComboGroupMatch> matchs,
			PromotionComboGroupMatch match) {
		// Pass products load on first use and are then kept in the context. The first one is given
		// to the set and its remaining uses drop by the set quantity, and it leaves the pool at
		// zero.
		List<SelectPassProduct> passProducts = context.getPassProducts();
		if (passProducts == null) {
			passProducts = getAvailablePassProduct(context.getContext(),
					context.getResult(), context.getPromotion(),
					context.getExpectedRuleItem());
			context.setPassProducts(passProducts);
		}

		if (passProducts.size() > 0) {
			SelectPassProduct passProduct = passProducts.get(0);
			match.setPassProduct(passProduct.getPassProduct());
			passProduct.setUseTimes(passProduct.getUseTimes()
					- match.getQuantity());
			if (passProduct.getUseTimes() <= 0) {
				passProducts.remove(0);
			}
		}

		// When the coupon supplies the combo price, coupon uses left are the stackable times minus
		// all earlier sets. Example: 3 allowed with earlier sets totalling 3 leaves 0, which is
		// less than 1, so this set gets a clone of the rule with a fresh empty PromotionCoupon
		// while the shared rule stays unchanged.
		if (match.getPromotion().isOpenCouponComboPrice()) { // 优惠券叠加
			int maxTimes = getCouponStackableTimes(context.getContext(),
					match.getPromotion());
			for (PromotionComboGroupMatch comboGroupMatch : matchs) {
				maxTimes -= comboGroupMatch.getQuantity();
			}

			if (maxTimes < match.getQuantity()) {
				PromotionComboGroup combo = (PromotionComboGroup) match
						.getPromotion().clone();
				combo.setPromotionCoupon(new PromotionCoupon());

				match.setPromotion(combo);
			}
		}

		List<SelectPrivilegeCardItem> privilegeCardItems = context
				.getPrivilegeCardItems();
		if (privilegeCardItems == null) {
			privilegeCardItems = getAvailablePrivilegeCardItems(context);
			context.setPrivilegeCardItems(privilegeCardItems);
		}

		// A card item that is chosen loses the set quantity from its remaining uses and is removed
		// from the pool when exhausted.
		if (privilegeCardItems.size() > 0) {
			SelectPrivilegeCardItem privilegeCardItem = getPrivilegeCardItem(
					context, matchs, match);
			if (privilegeCardItem != null) {
				match.setPrivilegeCard(privilegeCardItem.getCard());
				match.setPrivilegeCardItem(privilegeCardItem.getCardItem());
				privilegeCardItem.setUseTimes(privilegeCardItem.getUseTimes()
						- match.getQuantity());
				if (privilegeCardItem.getUseTimes() <= 0) {
					privilegeCardItems.remove(privilegeCardItem);
				}
			}
		}

		// Computed last, because the key reads the promotion (possibly swapped above), the pass
		// product and the card item.
		match.setModelKey(getModelKey(context.getContext(), match));
	}

	private BigDecimal getPrivilegeCardDiscountMoney(DiscountResult result,
			DiscountContext context, DiscountCompositeGroup discountModelItem,
			PromotionComboGroupMatch match, CustomerPrivilegeCard privilegeCard,
			CustomerPrivilegeCardItem privilegeCardItem) {
		// Saving from the card is the normal combo money minus the card-priced money for the same
		// quantity.
		BigDecimal originalMoney = this.getComboMoneyByNormal(result, context,
				discountModelItem, match);
		BigDecimal preMoney = getComboMoneyByPrivilegeCard(result, context,
				discountModelItem, match, privilegeCard, privilegeCardItem);

		return originalMoney.subtract(preMoney);
	}

	private SelectPrivilegeCardItem getPrivilegeCardItem(
			ComboGroupContext context, List<PromotionComboGroupMatch> matchs,
			PromotionComboGroupMatch match) {
		DiscountContext discountContext = context.getContext();
		DiscountResult result = context.getResult();
		// Built without cloning, only for pricing the candidate card.
		DiscountCompositeGroup discountModelItem = this
				.initDiscountCompositeGroup(discountContext,
						match.getPromotion(), false);

		// Tries card items in pool order and returns the first that still has room under its
		// maximum discount; items that are out of room are removed from the pool for good.
		while (context.getPrivilegeCardItems().size() > 0) {
			SelectPrivilegeCardItem privilegeCardItem = context
					.getPrivilegeCardItems().get(0);

			CustomerPrivilegeCard privilegeCard = privilegeCardItem.getCard();

			BigDecimal maxDiscount = privilegeCard.getMaxDiscountAmount();
			// Without a maximum discount, or when the card gives no saving, the card item is taken
			// with no cap check.
			if (maxDiscount == null) {
				return privilegeCardItem;
			}

			BigDecimal discountMoney = getPrivilegeCardDiscountMoney(result,
					discountContext, discountModelItem, match, privilegeCard,
					privilegeCardItem.getCardItem());
			if (discountMoney.compareTo(BigDecimal.ZERO) <= 0) { // 没有优惠也使用
				return privilegeCardItem;
			}

			// Room left = maximum minus what the result already holds for this card rule, minus
			// the savings of earlier sets in this call that carry the same card. Example: maximum
			// 50, result 20, earlier sets 30 leaves 0, so this item is dropped. Earlier sets are
			// priced here with the current card item.
			BigDecimal foreTimesDiscountMoneys = result
					.getPrivilegeCardDiscountMoney(privilegeCard
							.getCardRuleUid());
			maxDiscount = maxDiscount.subtract(foreTimesDiscountMoneys);

			for (PromotionComboGroupMatch groupMatch : matchs) {
				if (groupMatch.getPrivilegeCard() == null) {
					continue;
				}

				if (groupMatch.getPrivilegeCard().getUid() != privilegeCard
						.getUid()) {
					continue;
				}

				discountMoney = getPrivilegeCardDiscountMoney(result,
						discountContext, discountModelItem, groupMatch,
						privilegeCard, privilegeCardItem.getCardItem());
				maxDiscount = maxDiscount.subtract(discountMoney);
			}

			if (maxDiscount.compareTo(BigDecimal.ZERO) <= 0) {
				context.getPrivilegeCardItems().remove(0);
				continue;
			}

			return privilegeCardItem;
		}

		return null;
	}

	private String getModelKey(DiscountContext context,
			PromotionComboGroupMatch match) {
		PromotionComboGroup promotion = match.getPromotion();
		StringBuilder builder = new StringBuilder();
		// Promotion uid, coupon uid, pass product and card item are part of the key, so sets that
		// differ in any of them never merge.
		builder.append(promotion.getUid());
		builder.append(promotion.getPromotionCoupon().getUid());

		PassProduct passProduct = match.getPassProduct();
		if (passProduct != null) {
			builder.append(passProduct.getCustomerPassProductUid());
		}

		CustomerPrivilegeCardItem privilegeCardItem = match
				.getPrivilegeCardItem();
		if (privilegeCardItem != null) {
			builder.append(privilegeCardItem.getId());
		}

		// In SPLIT mode the set's hashCode is added, which makes each set's key unique so sets
		// stay separate.
		if (context.getMergeOrSplitType() == BasketItemDiscountMergeType.SPLIT) {
			builder.append(match.hashCode());
		}

		for (PromotionComboPackageMatch packageMatch : match.getPackageMatchs()) {
			builder.append(packageMatch.getComboPackage().getUid());

			// TreeMap keeps basket-item keys in sorted order, so the same selections always build
			// the same string whatever order they were picked in.
			Map<String, BigDecimal> basketItemKey = new TreeMap<String, BigDecimal>();
			for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
				for (SelectBasketItem basketItem : comboMatch
						.getBasketMatchs()) {
					BasketItem sourceItem = basketItem.getBasketItem();
					String key = sourceItem.getMatchKey()+sourceItem.hashCode();
					BigDecimal useQuantity = basketItemKey.get(key);
					if (useQuantity == null) {
						useQuantity = BigDecimal.ZERO;
					}

					useQuantity = useQuantity.add(basketItem.getUseQuantity());
					basketItemKey.put(key, useQuantity);
				}
			}

			// Quantities are divided by the set count, so a merged set of 2 using 4 units and a
			// single set using 2 units give the same per-set figure.
			for (Map.Entry<String, BigDecimal> item : basketItemKey.entrySet()) {
				builder.append(NumberUtil
						.numberToString(item
								.getValue()
								.divide(new BigDecimal(match.getQuantity()),
										NumberUtil.DefaultDigit,
										BigDecimal.ROUND_HALF_UP)));
				builder.append(item.getKey());
			}
		}

		// The MD5 digest gives a key of fixed length whatever the number of packages and items.
		return StringUtil.stringToMD5(builder.toString());
	}

	private void mergeMatch(List<PromotionComboGroupMatch> matchs,
			PromotionComboGroupMatch match,
			Map<Long, List<BasketItem>> productUidDict) {
		boolean found = false;
		// Merges into the first set with an equal key, or else appends as a new set.
		for (PromotionComboGroupMatch mergeMatch : matchs) {
			if (isMergeMatch(mergeMatch, match)) {
				doMergeMatch(mergeMatch, match);
				found = true;
				break;
			}
		}

		if (!found) {
			matchs.add(match);
		}

		// Always lowers quantities from the new set's own selections, because those hold exactly
		// the units just claimed, even after they are folded into an older set.
		handleUsableQuantity(match, productUidDict);
	}

	private void doMergeMatch(PromotionComboGroupMatch mergeMatch,
			PromotionComboGroupMatch addMatch) {
		// Quantities and use quantities add up level by level (package, combo, basket item).
		// Sub-matches found only in the new set are attached as they are, so both sets then refer
		// to the same objects.
		mergeMatch.addQuantity(addMatch.getQuantity());

		for (PromotionComboPackageMatch addPackageMatch : addMatch
				.getPackageMatchs()) {
			PromotionOptionPackage key = addPackageMatch.getComboPackage();
			PromotionComboPackageMatch mergePackageMatch = mergeMatch
					.getPackageMatchSort().getData(key);
			if (mergePackageMatch == null) {
				mergeMatch.getPackageMatchSort().addData(key, addPackageMatch);
				continue;
			}

			for (PromotionComboMatch addComboMatch : addPackageMatch
					.getComboMatchs()) {
				PromotionCombo combo = addComboMatch.getCombo();

				PromotionComboMatch mergeComboMatch = mergePackageMatch
						.getComboMatchSort().getData(combo);
				if (mergeComboMatch == null) {
					mergePackageMatch.getComboMatchSort().addData(combo,
							addComboMatch);
					continue;
				}

				for (SelectBasketItem addBasketMatch : addComboMatch
						.getBasketMatchs()) {
					BasketItem addBasketItem = addBasketMatch.getBasketItem();

					SelectBasketItem mergeBasketMatch = mergeComboMatch.getBasketMatchSort().getData(addBasketItem);
					if (mergeBasketMatch == null) {
						mergeComboMatch.getBasketMatchSort().addData(addBasketItem, addBasketMatch);
						continue;
					}

					mergeBasketMatch.addUseQuantity(addBasketMatch
							.getUseQuantity());
				}
			}
		}

        // Bind-item counts are added up so matchOneExpectBindItem knows how often each bind item
        // has already been used.
        for (Map.Entry<ExpectedMatchingBindItem, Integer> expectBindItem : addMatch.getExpectedItemDict().entrySet()) {
            mergeMatch.addExpectBindItem(expectBindItem.getKey(), expectBindItem.getValue());
        }
	}

	private void handleUsableQuantity(PromotionComboGroupMatch match,
			Map<Long, List<BasketItem>> productUidDict) {
		for (PromotionComboPackageMatch packageMatch : match.getPackageMatchs()) {
			for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
				for (SelectBasketItem basketMatch : comboMatch
						.getBasketMatchs()) {
					BasketItem basketItem = basketMatch.getBasketItem();

					// Subtracts the units this set claimed. An item that reaches exactly zero
					// leaves its product list, and an empty product leaves the dictionary, so
					// later searches skip it.
					basketItem.setUsableQuantity(basketItem
							.getUsableQuantity().subtract(
									basketMatch.getUseQuantity()));
					if (basketItem.getUsableQuantity().compareTo(
							BigDecimal.ZERO) == 0) {
						List<BasketItem> basketItems = productUidDict.get(basketItem.getProductUid());
						if (basketItems != null) {
							basketItems.remove(basketItem);
						}

						if (basketItems.isEmpty()) {
							productUidDict.remove(basketItem.getProductUid());
						}
					}
				}
			}
		}
	}
    
	private void doPromotion(DiscountContext context, DiscountResult result,
            PromotionComboGroupMatch match, ExpectedMatchingRuleItem expectedRuleItem) {
		// init true clones the configuration, so the per-set writes below stay on this group only.
		DiscountCompositeGroup promotion = this.initDiscountCompositeGroup(context,
				match.getPromotion(), true);

		PassProduct passProduct = match.getPassProduct();
		if (passProduct != null) {
			PromotionRuleConfiguration combo = promotion.getDiscountModel().getPromotionRuleConfiguration();
			// The pass product's uid and the card's rule and card uids are written on the clone,
			// tying the recorded discount to the credential that paid for this set.
			combo.getCustomerPassProduct().setUid(
					passProduct.getCustomerPassProductUid());
		}
		
		CustomerPrivilegeCardItem privilegeCardItem = match
				.getPrivilegeCardItem();
		if (privilegeCardItem != null) {
			PromotionRuleConfiguration combo = promotion.getDiscountModel().getPromotionRuleConfiguration();

			CustomerPrivilegeRule rule = combo.getCustomerPrivilegeRule();
			rule.setCardRuleUid(match.getPrivilegeCard().getCardRuleUid());
			rule.setCardUid(privilegeCardItem.getCardUid());
			
			// Card saving is also recorded on the group, which is where later card-cap checks read
			// earlier use through the result.
			BigDecimal discountMoney = getPrivilegeCardDiscountMoney(result, context, promotion, match, match.getPrivilegeCard(), match.getPrivilegeCardItem());
			promotion.addPrivilegeCardDiscountMoney(discountMoney);
		}

		promotion.getDiscountModel().setModelKey(match.getModelKey());
		promotion.addUseCount(match.getQuantity());
		
		if (expectedRuleItem != null) {
			ExpectedMatchedRuleItem expectedMatchedRuleItem = new ExpectedMatchedRuleItem(
					expectedRuleItem, match.getExpectQuantity());
			expectedMatchedRuleItem.setBindItemDict(match
					.getExpectedItemDict());

			promotion.addExpectedRuleItem(expectedMatchedRuleItem);
		}

		// The combo's own price is used as it stands, and customer-price lowering is turned off
		// for this group.
		promotion.setExeLowerCustomerPrice(false);

		// The discount equals original goods money minus combo money, capped at the money that may
		// be discounted.
		BigDecimal canDiscountMoney = match.getTotalMoney(
				promotion.getDiscountModel(), null, SubjectType.Goods);
		BigDecimal discountMoney = this.getComboMoney(result, context,
				promotion, match);
		discountMoney = match.getTotalOriginalMoney(
				promotion.getDiscountModel(), null, SubjectType.Goods)
				.subtract(discountMoney);
		if (discountMoney.compareTo(canDiscountMoney) > 0) {
			discountMoney = canDiscountMoney;
		}

		// 按各组合包金额占比分摊优惠，最后一项取余额
		BigDecimal totalCanDiscountMoney = canDiscountMoney;
		BigDecimal totalDiscountMoney = discountMoney;
		for (Iterator<PromotionComboPackageMatch> it = match
				.getPackageMatchs().iterator(); it.hasNext();) {
			PromotionComboPackageMatch packageMatch = it.next();

			BigDecimal pmServiceCharge = packageMatch.getTotalMoney(
					promotion.getDiscountModel(), null, SubjectType.Goods);
			canDiscountMoney = canDiscountMoney.subtract(pmServiceCharge);
			if (canDiscountMoney.compareTo(BigDecimal.ZERO) == 0) {
				this.doPromotionOptionPackageSelect(context, result, promotion,
						match, packageMatch, discountMoney);

				discountMoney = BigDecimal.ZERO;
			} else {
				BigDecimal discountMapountMoney = BigDecimal.ZERO;
				// A zero total would divide by zero, so in that case the package share stays zero.
				if (totalCanDiscountMoney.compareTo(BigDecimal.ZERO) != 0) {
					discountMapountMoney = totalDiscountMoney.multiply(
							pmServiceCharge).divide(totalCanDiscountMoney,
							NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
					discountMapountMoney = NumberUtil
							.getMoneyAfterRound(discountMapountMoney);
				}

				this.doPromotionOptionPackageSelect(context, result, promotion,
						match, packageMatch, discountMapountMoney);

				discountMoney = discountMoney.subtract(discountMapountMoney);
			}
		}

		result.addDiscountCompositeGroup(promotion);
	}

	private void doPromotionOptionPackageSelect(DiscountContext context,
			DiscountResult result, DiscountCompositeGroup promotion,
			PromotionComboGroupMatch match,
			PromotionComboPackageMatch packageMatch, BigDecimal discountMoney) {
		BigDecimal canDiscountMoney = packageMatch.getTotalMoney(
				promotion.getDiscountModel(), null, SubjectType.Goods);

		// 按各结账项金额占比分摊优惠，最后一项取余额
		BigDecimal totalCanDiscountMoney = canDiscountMoney;
		BigDecimal totalDiscountMoney = discountMoney;
		for (Iterator<PromotionComboMatch> itc = packageMatch
				.getComboMatchs().iterator(); itc.hasNext();) {
			PromotionComboMatch combo = itc.next();

			for (Iterator<SelectBasketItem> itb = combo.getBasketMatchs()
					.iterator(); itb.hasNext();) {
				SelectBasketItem basketItem = itb.next();

				BigDecimal pbServiceCharge = basketItem.getTotalMoney(
						promotion.getDiscountModel(), null, SubjectType.Goods);
				canDiscountMoney = canDiscountMoney.subtract(pbServiceCharge);
				if (canDiscountMoney.compareTo(BigDecimal.ZERO) == 0) {
					addDiscountComposites(result, promotion, match, combo,
							basketItem, discountMoney);

					discountMoney = BigDecimal.ZERO;
				} else {
					BigDecimal discountBaputMoney = BigDecimal.ZERO;
					if (totalCanDiscountMoney.compareTo(BigDecimal.ZERO) != 0) {
						discountBaputMoney = totalDiscountMoney
								.multiply(pbServiceCharge)
								.divide(totalCanDiscountMoney,
										NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
						discountBaputMoney = NumberUtil
								.getMoneyAfterRound(discountBaputMoney);
					}

					addDiscountComposites(result, promotion, match, combo,
							basketItem, discountBaputMoney);

					discountMoney = discountMoney.subtract(discountBaputMoney);
				}
			}
		}
	}

	private BigDecimal getComboMoney(DiscountResult result,
			DiscountContext context, DiscountCompositeGroup discountModelItem,
			PromotionComboGroupMatch match) {
		// A pass product takes priority over a privilege card, and the normal combo price applies
		// only when neither is present.
		if (match.getPassProduct() == null) {
			if (match.getPrivilegeCardItem() == null) {
				return this.getComboMoneyByNormal(result, context,
						discountModelItem, match);
			} else {
				return this.getComboMoneyByPrivilegeCard(result, context,
						discountModelItem, match, match.getPrivilegeCard(),
						match.getPrivilegeCardItem());
			}
		} else {
			return this.getComboMoneyByPassCard(context, result, match);
		}
	}

	private BigDecimal getComboMoneyByNormal(DiscountResult result,
			DiscountContext context, DiscountCompositeGroup discountModelItem,
			PromotionComboGroupMatch match) {
		BigDecimal price = this.getComboPriceByNormal(context, result,
				discountModelItem, match);
		int quantity = match.getQuantity();
		// Per-set price times set count, rounded as money.
		BigDecimal moneyAfterRound = price.multiply(new BigDecimal(quantity));

		return NumberUtil.getMoneyAfterRound(moneyAfterRound);
	}

	private BigDecimal getComboMoneyByPrivilegeCard(DiscountResult result,
			DiscountContext context, DiscountCompositeGroup discountModelItem,
			PromotionComboGroupMatch match, CustomerPrivilegeCard privilegeCard,
			CustomerPrivilegeCardItem privilegeCardItem) {
		BigDecimal price = this.getComboPriceByNormal(context, result,
				discountModelItem, match);
		BigDecimal normalPrice = price;
		int quantity = match.getQuantity();

		// Type 1 is a percentage of the set price (for example 80 gives 80 percent); type 2 is a
		// fixed set price; any other type keeps the normal price.
		int discountType = privilegeCardItem.getDiscountType();
		if (discountType == 1) {
			price = price
					.multiply(
							privilegeCardItem.getDiscountPrice()).divide(
							NumberUtil.OneHundred, NumberUtil.DefaultDigit,
							BigDecimal.ROUND_HALF_UP);
		} else if (discountType == 2) {
			price = privilegeCardItem.getDiscountPrice();
		}

		BigDecimal discountPrice = price.multiply(new BigDecimal(quantity));
		discountPrice = NumberUtil.getMoneyAfterRound(discountPrice);

		BigDecimal maxDiscount = privilegeCard.getMaxDiscountAmount();
		// Saving above the card's remaining cap is added back to the price. Example: 2 sets at 100
		// with 80 percent give 160 for a saving of 40; cap 50 minus 20 already used leaves 30, so
		// 10 is added back and the money is 170.
		if (maxDiscount != null) {
			BigDecimal originalMoney = NumberUtil.getMoneyAfterRound(normalPrice.multiply(new BigDecimal(quantity)));
			BigDecimal foreTimesDiscountMoneys = result.getPrivilegeCardDiscountMoney(privilegeCard.getCardRuleUid());
			maxDiscount = maxDiscount.subtract(foreTimesDiscountMoneys);

			BigDecimal discountMoney = originalMoney.subtract(discountPrice);
			if (discountMoney.compareTo(maxDiscount) > 0) {
				discountMoney = discountMoney.subtract(maxDiscount);
				discountPrice = discountPrice.add(discountMoney);
			}
		}

		return discountPrice;
	}

	private BigDecimal getComboMoneyByPassCard(DiscountContext context,
			DiscountResult result, PromotionComboGroupMatch match) {
		PassProduct passProduct = match.getPassProduct();
		int quantity = match.getQuantity();

		// Actual price is used when set, otherwise list price, and it is divided evenly over the
		// pass product's times.
		BigDecimal actualPrice = passProduct.getActualPrice();
		if (actualPrice == null) {
			actualPrice = passProduct.getPrice();
		}

		int cardItemTimes = passProduct.getTimes(context);

		BigDecimal moneyAfterRound = actualPrice.divide(new BigDecimal(cardItemTimes),
				NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
		moneyAfterRound = NumberUtil.getMoneyAfterRound(moneyAfterRound);

		// When this set uses the last available times, the final use takes the remainder so the
		// uses add up to the full price. Example: actual 100 over 3 times rounding to 33.33 makes
		// the remainder 100 − 33.33×2 = 33.34, so 1 last set costs 33.34 and 2 last sets cost
		// 33.33 + 33.34.
		boolean containRemainder = (passProduct.getTotalAvailableTimes()
				- result.getPassProductCount(passProduct) - quantity) == 0;
		if (containRemainder) {
			BigDecimal remainderPrice = actualPrice.subtract(moneyAfterRound
					.multiply(new BigDecimal(--cardItemTimes)));
			moneyAfterRound = moneyAfterRound.multiply(new BigDecimal(
					--quantity)).add(remainderPrice);
		} else {
			moneyAfterRound = moneyAfterRound.multiply(new BigDecimal(quantity));
		}

		return moneyAfterRound;
	}

	/**
	 * 组合价加上各组合商品按每套数量分摊的加价
	 */
	private BigDecimal getComboPriceByNormal(DiscountContext context,
			DiscountResult result, DiscountCompositeGroup discountModelItem,
			PromotionComboGroupMatch match) {
		int quantity = match.getQuantity();
		PromotionComboGroup combo = (PromotionComboGroup) discountModelItem
				.getDiscountModel().getPromotionRuleConfiguration();

		BigDecimal price;
		// The coupon combo price replaces the normal combo price only when both the coupon and the
		// coupon-price option are on.
		if (combo.isOpenCoupon() && combo.isOpenCouponComboPrice()) {
			price = combo.getCouponComboPrice();
		} else {
			price = combo.getComboPrice();
		}

		for (PromotionComboPackageMatch packageMatch : match.getPackageMatchs()) {
			for (PromotionComboMatch comboMatch : packageMatch.getComboMatchs()) {
				for (SelectBasketItem basketMatch : comboMatch.getBasketMatchs()) {
					// Each selection adds its combo's addition money times its per-set quantity,
					// rounded. Example: price 50, addition 3, use quantity 2 in a single set gives
					// 56.
					BigDecimal rate = basketMatch.getUseQuantity().divide(
							new BigDecimal(quantity), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP);
					price = price.add(NumberUtil.getMoneyAfterRound(comboMatch
							.getCombo().getAdditionMoney().multiply(rate)));
				}
			}
		}

		return price;
	}

	/**
	 * 初步处理促销商品项
	 */
	private void splitAvailableBasketItems(DiscountPretreatorContext context,
			PromotionComboGroupMatch match) {
		DiscountResult result = context.getDiscountResult();
		for (PromotionComboPackageMatch packageMatch : match.getPackageMatchs()) {
			for (PromotionComboMatch comboMatch: packageMatch.getComboMatchs()) {
				for (SelectBasketItem basketMatch : comboMatch.getBasketMatchs()) {
					// 分拆指定数量至单独结账项
					BasketItem basketItem = basketMatch.getBasketItem();
					// Splits each selected item to exactly its use quantity and points the
					// selection at the new item, so pricing and discount composites cover only the
					// units in the combo; the new item moves to the context's target list.
					BasketItem newBasketItem = BasketItemUtil.splitBasketItem(
							result, basketItem, basketMatch.getUseQuantity(),
							false);
					basketMatch.setBasketItem(newBasketItem);

					context.moveToTrg(newBasketItem);
				}
			}
		}
	}

    private void setComboBasketItemPosition(DiscountPretreatorContext context,
            PromotionComboGroupMatch match) {
        List<BasketItem> basketItems = context.getDiscountResult().getDiscountBasketItems();
        // Tracks the furthest position seen so far, so that the items of one set end up gathered
        // after it.
        int previousPosition = -1;
        for (PromotionComboPackageMatch packageMatch : match.getPackageMatchs()) {
            for (PromotionComboMatch comboMatch: packageMatch.getComboMatchs()) {
                for (SelectBasketItem basketMatch : comboMatch.getBasketMatchs()) {
                    BasketItem basketItem = basketMatch.getBasketItem();
                    int currentPosition = basketItems.indexOf(basketItem);
                    // An item found before the furthest one is removed and put back at that index,
                    // which after the shift lands it just behind that item. Example: seen 5, then
                    // an item at 2: removing index 2 moves the item from 5 to 4, and inserting at
                    // 5 places the moved item right behind it.
                    if (previousPosition > currentPosition) {
                        // 当前位置在前面，调整到最前一个组合项的后面
                        basketItems.remove(currentPosition);
                        if (basketItems.size() <= previousPosition) {
                            basketItems.add(basketItem);
                        } else {
                            basketItems.add(previousPosition, basketItem);
                        }
                    }
                    if (previousPosition < currentPosition) {
                        // 只保留最后一个组合项的位置
                        previousPosition = currentPosition;
                    }
                }
            }
        }
    }

	private void addDiscountComposites(DiscountResult result,
			DiscountCompositeGroup discountModelItem,
			PromotionComboGroupMatch match,
			PromotionComboMatch comboMatch, SelectBasketItem basketItem,
			BigDecimal discountMoney) {
		BasketItem discountBasketItem = basketItem.getBasketItem();
		// Money and price here are the split item's goods total before this composite, which is
		// the base for the discount rate and unit price.
		BigDecimal serviceMoney = discountBasketItem.getTotalMoney(
				discountModelItem.getDiscountModel(), null, SubjectType.Goods);
		BigDecimal servicePrice = discountBasketItem.getTotalPrice(
				discountModelItem.getDiscountModel(), null, SubjectType.Goods);

		PromotionRuleConfiguration configuration = discountModelItem.getDiscountModel().getPromotionRuleConfiguration();
		// With a pass product the combo composite records no saving (rate 100, money 0), and a
		// second composite of pass-product type carries the whole discount money.
		if (configuration.isOpenCustomerPassProduct()) {
			DiscountComposite discountItem = new DiscountComposite(
					discountModelItem, discountBasketItem);
			discountItem.setDiscountMode(DiscountMode.Enjoy_Promotion);
			discountItem.setSubjectType(SubjectType.Goods);
			discountItem.setCalculateType(CalculateType.Money);
			discountItem.setDiscountType(DiscountType.PROMOTION_COMBO);
			discountItem.setQuantity(discountBasketItem.getQuantity());

			discountItem.setDiscountPrice(BigDecimal.ZERO);
			discountItem.setDiscount(NumberUtil.OneHundred);
			discountItem.setDiscountMoney(BigDecimal.ZERO);

			discountItem.setCredentialPrice(servicePrice);
			discountItem.setCredentialMoney(serviceMoney);

			discountBasketItem.addDiscountComposite(discountItem);

			DiscountComposite passProductDiscountItem = new DiscountComposite(
					discountModelItem, discountBasketItem);
			passProductDiscountItem
					.setDiscountMode(DiscountMode.Enjoy_Promotion);
			passProductDiscountItem.setSubjectType(SubjectType.Goods);
			passProductDiscountItem.setCalculateType(CalculateType.Money);
			passProductDiscountItem
					.setDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
			passProductDiscountItem.setQuantity(discountBasketItem
					.getQuantity());

			// Rate = (money − discount) / money × 100, with 100 when the money is zero to avoid
			// dividing by zero. Example: money 30 for 2 units and discount 6 give rate 80, unit
			// price 12, and a per-unit discount of 15 − 12 = 3.
			BigDecimal discount =  serviceMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred : NumberUtil
					.getRateAfterRound(serviceMoney.subtract(discountMoney)
							.divide(serviceMoney, NumberUtil.DefaultDigit,
									BigDecimal.ROUND_HALF_UP).multiply(
									NumberUtil.OneHundred));
			passProductDiscountItem.setDiscount(discount);
			passProductDiscountItem.setDiscountMoney(discountMoney);

			BigDecimal price = serviceMoney.subtract(discountMoney).divide(
					discountBasketItem.getQuantity(), NumberUtil.DefaultDigit,
					BigDecimal.ROUND_HALF_UP);
			price = NumberUtil.getPriceAfterRound(price);

			price = servicePrice.subtract(price);

			passProductDiscountItem.setDiscountPrice(price);
			passProductDiscountItem.setCredentialPrice(servicePrice);
			passProductDiscountItem.setCredentialMoney(serviceMoney);

			discountBasketItem.addDiscountComposite(passProductDiscountItem);
		} else {
			DiscountComposite discountItem = new DiscountComposite(
					discountModelItem, discountBasketItem);
			discountItem.setDiscountMode(DiscountMode.Enjoy_Promotion);
			discountItem.setSubjectType(SubjectType.Goods);
			discountItem.setCalculateType(CalculateType.Money);
			discountItem.setDiscountType(DiscountType.PROMOTION_COMBO);
			discountItem.setQuantity(discountBasketItem.getQuantity());

			BigDecimal discount = serviceMoney.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred : NumberUtil
					.getRateAfterRound(serviceMoney.subtract(discountMoney)
							.divide(serviceMoney, NumberUtil.DefaultDigit,
									BigDecimal.ROUND_HALF_UP).multiply(
									NumberUtil.OneHundred));
			discountItem.setDiscount(discount);
			discountItem.setDiscountMoney(discountMoney);
			discountItem.setDiscountPrice(servicePrice
					.subtract(NumberUtil
							.getPriceAfterRound(serviceMoney
									.subtract(discountMoney).divide(
											discountBasketItem.getQuantity(),
											NumberUtil.DefaultDigit,
											BigDecimal.ROUND_HALF_UP))));

			discountItem.setCredentialPrice(servicePrice);
			discountItem.setCredentialMoney(serviceMoney);

			// Card uid and item id are stamped on the composite so the card use can be traced to
			// this item.
			CustomerPrivilegeCardItem privilegeCardItem = match
					.getPrivilegeCardItem();
			if (privilegeCardItem != null) {
				discountItem.setCustomerPrivilegeCardUid(privilegeCardItem
						.getCardUid());
				discountItem.setCustomerPrivilegeCardItemId(privilegeCardItem
						.getId());
			}

			discountBasketItem.addDiscountComposite(discountItem);
		}
	}

	@Override
	public <T extends PromotionRuleConfiguration> List<T> loadPromotions(
			PromotionQuery query) {
		// The raw cast lets the provider's combo-group list be returned as the generic list the
		// caller asks for.
		return (List<T>) (List) DataProviderManager.getDataProvider()
				.getPromotionComboGroups(query);
	}

	private int getCouponStackableTimes(DiscountContext context,
			PromotionComboGroup combo) {
		// Coupons held for this coupon uid times its usage number; a null usage number means
		// unlimited, and holding no coupon means 0 sets.
		int count = context.getDiscountCredential().getCouponSize(
				combo.getPromotionCoupon().getUid());
		if (count > 0) {
			Integer pccCount = combo.getCouponUsageNum();
			if (pccCount == null) {
				return Integer.MAX_VALUE;
			}

			return count * pccCount;
		}

		return 0;
	}

	private ExpectedMatchingBindItem matchOneExpectBindItem(
			List<PromotionComboGroupMatch> matchs,
			ExpectedMatchingRuleItem expectedRuleItem,
			List<ExpectedMatchingBindItem> expectedRuleBindItems) {
		if (expectedRuleItem == null) {
			return null;
		}

		Map<ExpectedMatchingBindItem, Integer> expectedItems = new HashMap<ExpectedMatchingBindItem, Integer>();
		// Counts how many sets already merged used each bind item.
		for (PromotionComboGroupMatch match : matchs) {
			for (Map.Entry<ExpectedMatchingBindItem, Integer> expectBindItem : match
					.getExpectedItemDict().entrySet()) {
				Integer quantity = expectedItems.get(expectBindItem.getKey());
				if (quantity == null) {
					quantity = 0;
				}

				expectedItems.put(expectBindItem.getKey(), quantity
						+ expectBindItem.getValue());
			}
		}

		// Returns the first bind item not on the skip list whose match count is still above its
		// use count. Example: match count 2 and used 1 returns it again; used 2 moves on to the
		// next.
		for (ExpectedMatchingBindItem expectedRuleBindItem : expectedRuleItem
				.getBindItems()) {
			if (expectedRuleBindItems.contains(expectedRuleBindItem)) {
				continue;
			}

			Integer expected = expectedItems.get(expectedRuleBindItem);
			if (expected == null) {
				return expectedRuleBindItem;
			} else {
				if (expectedRuleBindItem.getMatchCount() > expected) {
					return expectedRuleBindItem;
				}
			}
		}

		return null;
	}

	private ExpectedCustomerPassProduct getExpectedCustomerPassProduct(
			DiscountContext context, PassProduct passProduct) {
		for (ExpectedCustomerPassProduct customerPassProduct : context
				.getExpectedCustomerPassProducts()) {
			// Linear search by customer pass-product uid; null when the customer pass product is
			// not listed.
			if (customerPassProduct.getCustomerPassProductUid() == passProduct
					.getCustomerPassProductUid()) {
				return customerPassProduct;
			}
		}

		return null;
	}

	private boolean isMatchExpectedRuleItem(
			ExpectedCustomerPassProduct expectedCustomerPassProduct,
			ExpectedMatchingRuleItem expectedRuleItem) {
		// Permissive: no rule item, no listed pass product, or an empty list all allow use;
		// otherwise the rule item must be in the list.
		if (expectedRuleItem == null || expectedCustomerPassProduct == null) {
			return true;
		}

		List<ExpectedMatchingRuleItem> items = expectedCustomerPassProduct
				.getExpectedRuleItems();
		if (items.size() == 0) {
			return true;
		}

		if (items.contains(expectedRuleItem)) {
			return true;
		}

		return false;
	}

	private List<SelectPassProduct> getAvailablePassProduct(
			DiscountContext context, DiscountResult result,
			PromotionComboGroup promotion, ExpectedMatchingRuleItem expectedRuleItem) {
		List<SelectPassProduct> selectPassProducts = new ArrayList<SelectPassProduct>();
		// Guests (uid of zero or less) and contexts without pass-product use get an empty pool.
		if (context.getCustomer().getUid() <= 0 || !context.getApplyPassProduct()) {
			return selectPassProducts;
		}

		List<PassProduct> passProducts = DiscountService.getInstance()
				.getAvailablePassProducts(result.getDiscountContext());
		if (passProducts == null) {
			return selectPassProducts;
		}
		for (PassProduct passProduct : passProducts) {
			// A null rule uid becomes 0 and is skipped like any uid of zero or less; only pass
			// products tied to this promotion rule stay.
			long promotionRuleUid = passProduct.getPromotionRuleUid() == null ? 0
					: passProduct.getPromotionRuleUid();
			if (promotionRuleUid <= 0) {
				continue;
			}

			if (passProduct.getPromotionRuleUid() != promotion
					.getPromotionRule().getUid()) {
				continue;
			}

			// Remaining times are the available times minus those this result already spent, and
			// pass products with none left are skipped.
			int passProductCount = result.getPassProductCount(passProduct);
			int availableTimes = passProduct.getAvailableTimes()
					- passProductCount;
			if (availableTimes <= 0) {
				continue;
			}

			if (!isMatchExpectedRuleItem(
					getExpectedCustomerPassProduct(context, passProduct),
					expectedRuleItem)) {
				continue;
			}

			selectPassProducts.add(new SelectPassProduct(passProduct,
					availableTimes));
		}

		return selectPassProducts;
	}

	private Integer getPassProductTimeCount(DiscountResult result,
			PromotionComboGroup combo) {
		DiscountContext context = result.getDiscountContext();
		if (context.getCustomer().getUid() <= 0 || !context.getApplyPassProduct()) {
			return null;
		}

		List<PassProduct> passProducts = DiscountService.getInstance()
				.getAvailablePassProducts(result.getDiscountContext());
		if (passProducts == null) {
			return null;
		}

		// Stays null when nothing applies, which getStackableTimes turns into a cap of 0;
		// otherwise it is the sum of remaining times over this rule's pass products.
		Integer count = null;
		for (PassProduct passProduct : passProducts) {
			long promotionRuleUid = passProduct.getPromotionRuleUid() == null ? 0
					: passProduct.getPromotionRuleUid();
			if (promotionRuleUid <= 0) {
				continue;
			}

			if (passProduct.getPromotionRuleUid() != combo.getPromotionRule()
					.getUid()) {
				continue;
			}

			int passProductCount = result.getPassProductCount(passProduct);
			int availableTimes = passProduct.getAvailableTimes()
					- passProductCount;
			count = count == null ? availableTimes : count + availableTimes;
		}

		return count;
	}

	private List<SelectPrivilegeCardItem> getAvailablePrivilegeCardItems(
			ComboGroupContext context) {
		List<SelectPrivilegeCardItem> availableItems = new ArrayList<SelectPrivilegeCardItem>();
		long promotionRuleUid = context.getPromotion().getPromotionRule().getUid();

		for (CustomerPrivilegeCard privilegeCard : context.getContext()
				.getDiscountCredential().getCustomerPrivilegeCards()) {
			// Limits belonging to this card decide whether the card may be used at all.
			List<CustomerPrivilegeLimit> ptLimits = new ArrayList<CustomerPrivilegeLimit>();
			for (CustomerPrivilegeLimit limit : context.getContext()
					.getCustomerPrivilegeLimits()) {
				if (limit.getCardUid() == privilegeCard.getUid()) {
					ptLimits.add(limit);
				}
			}
			if (!privilegeCard.isEnableTicket(ptLimits)) {
				continue;
			}

			for (CustomerPrivilegeCardItem privilegeCardItem : privilegeCard
					.getItems()) {
				if (privilegeCardItem.getTargetRuleUid() != promotionRuleUid) {
					continue;
				}

				// The first limit whose item id matches this card item sets that item's own usable
				// times.
				CustomerPrivilegeLimit ptLimit = null;
				for (CustomerPrivilegeLimit limit : context.getContext()
						.getCustomerPrivilegeLimits()) {
					if (limit.getCardItemId() == privilegeCardItem.getId()) {
						ptLimit = limit;
						break;
					}
				}

				int useTimes = privilegeCardItem.getEnableTimes(ptLimit);
				// When the card has limits, item times are also capped by the card's total enable
				// times, given the uses already counted for this card in the result.
				if (ptLimits.size() > 0) { // 存在会员卡项记录限制，则需要限制会员卡总参加次数
					int usedTimes = 0;
					for (CustomerPrivilegeCard privilegeCard2 : context
							.getResult().getCustomerPrivilegeCardUsedResult()) {
						if (privilegeCard2.getUid() != privilegeCard.getUid()) {
							continue;
						}
						usedTimes += privilegeCard2.getUseTimes();
					}

					useTimes = Math.min(useTimes,
							privilegeCard.getEnableTimes(ptLimits, usedTimes));
				}

				if (useTimes <= 0) {
					continue;
				}

				availableItems.add(new SelectPrivilegeCardItem(privilegeCard,
						privilegeCardItem, useTimes));
			}
		}

		return availableItems;
	}

	/**
	 * Per-call state for one tryDoPromotion run. The pools start null and are filled on first use
	 * by handleMatch, then shrink as sets take uses, so later sets never reuse pass-product times
	 * or card uses taken by earlier sets.
	 */
	private class ComboGroupContext {
		private DiscountContext context;
		private DiscountResult result;
		/**
		 * Null means not yet loaded; an empty list means loaded with nothing available.
		 */
		private List<SelectPassProduct> passProducts;
		/**
		 * Same null-or-loaded convention as passProducts; getPrivilegeCardItem also removes items
		 * that have no room left under the card's maximum discount.
		 */
		private List<SelectPrivilegeCardItem> privilegeCardItems;
		private PromotionComboGroup promotion;
		private ExpectedMatchingRuleItem expectedRuleItem;

		public ComboGroupContext(DiscountContext context,
				DiscountResult result, PromotionComboGroup promotion,
				ExpectedMatchingRuleItem expectedRuleItem) {
			super();

			this.context = context;
			this.result = result;
			this.promotion = promotion;
			this.expectedRuleItem = expectedRuleItem;
		}

		public DiscountContext getContext() {
			return context;
		}

		public ExpectedMatchingRuleItem getExpectedRuleItem() {
			return expectedRuleItem;
		}

		public List<SelectPassProduct> getPassProducts() {
			return passProducts;
		}

		public List<SelectPrivilegeCardItem> getPrivilegeCardItems() {
			return privilegeCardItems;
		}

		public PromotionComboGroup getPromotion() {
			return promotion;
		}

		public DiscountResult getResult() {
			return result;
		}

		public void setContext(DiscountContext context) {
			this.context = context;
		}

		public void setExpectedRuleItem(
				ExpectedMatchingRuleItem expectedRuleItem) {
			this.expectedRuleItem = expectedRuleItem;
		}

		public void setPassProducts(List<SelectPassProduct> passProducts) {
			this.passProducts = passProducts;
		}

		public void setPrivilegeCardItems(
				List<SelectPrivilegeCardItem> privilegeCardItems) {
			this.privilegeCardItems = privilegeCardItems;
		}

		public void setPromotion(PromotionComboGroup promotion) {
			this.promotion = promotion;
		}

		public void setResult(DiscountResult result) {
			this.result = result;
		}
	}
}
