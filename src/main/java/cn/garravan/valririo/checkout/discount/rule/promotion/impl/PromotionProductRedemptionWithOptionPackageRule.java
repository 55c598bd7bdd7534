/*
 * Applies a product redemption promotion with option packages: once the basket holds enough of the
 * main-purchase (consume) products, by amount or by quantity, the customer may take products from
 * each option package at a redemption price. Framework hooks prune promotions and basket lines,
 * report scope, and sort each package's options by basket price. tryDoPromotion runs
 * tryMatchRedemptionProducts, which calls tryMatchRedemptionProduct repeatedly. Each attempt fills
 * the packages first, then checks the consume requirement; on a shortfall it reserves more consume
 * quantity and retries. Reserved quantities and the match count live in
 * PromotionRedemptionContext, and each BasketItem's usable quantity is lowered as matches are
 * accepted. When posting, the merged match's redemption lines share the discount and the consume
 * lines are booked at full price.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.PromotionQuery;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatorContext;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionProductSelectionFilter;
import cn.garravan.valririo.checkout.domain.PromotionOptionPackage;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionNew;
import cn.garravan.valririo.checkout.domain.PromotionProductScope;
import cn.garravan.valririo.checkout.domain.PromotionProductSelectionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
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
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.PromotionRedemptionContext;
import cn.garravan.valririo.checkout.vo.PromotionRedemptionMatch;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SortData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 产品兑换，多选一
 */
public class PromotionProductRedemptionWithOptionPackageRule extends PromotionDSLRule {
	/**
	 * 所有参与本次多选一促销计算的商品，以不减免、权重促销的形式入账
	 * 
	 * @param dpContext
	 * @param bItems
	 * @param group
	 */
	private void addBasketItemNormalDiscounts(DiscountPretreatorContext dpContext, List<BasketItem> bItems, DiscountCompositeGroup group) {
		// Each consume line is taken with its whole remaining usable quantity. In tryDoPromotion,
		// mergeMatch has already lowered the usable quantity of lines taken as redemption items,
		// so only the rest of each line is booked here.
		List<SelectBasketItem> sbItems = new ArrayList<>();
		for (BasketItem bItem : bItems) {
			sbItems.add(new SelectBasketItem(bItem, bItem.getUsableQuantity()));
		}
		// Splitting passes newItemAfterSplit as true, whereas the redemption path passes false.
		// Each split line is moved to the target through moveToTrg inside
		// splitAvailableBasketItems.
		List<BasketItem> sbList = this.splitAvailableBasketItems(dpContext, sbItems, true);
		for (int i = sbList.size() - 1; i >= 0; i--) {
			// 此商品没有折扣，只做权重计算
			BasketItem bItem = sbList.get(i);
			DiscountComposite dc = new DiscountComposite(group, bItem);
			DiscountMode discountMode = DiscountMode.Enjoy_Promotion;
			dc.setDiscountMode(discountMode);
			dc.setCalculateType(CalculateType.MoneyAfter);
			dc.setDiscountType(DiscountType.NONE);
			dc.setQuantity(bItem.getQuantity());
			// A zero discount price, a rate of 100 and zero discount money record the line at full
			// price, so it joins the group only for weighting.
			dc.setDiscountPrice(BigDecimal.ZERO);
			dc.setDiscount(NumberUtil.OneHundred);
			dc.setDiscountMoney(BigDecimal.ZERO);
			// The credential price and money are the split line's own totals under the group's
			// discount model, in promotion mode.
			dc.setCredentialPrice(bItem.getTotalPrice(group.getDiscountModel(), discountMode, null));
			dc.setCredentialMoney(bItem.getTotalMoney(group.getDiscountModel(), discountMode, null));
			bItem.addDiscountComposite(dc);
		}
	}

	/**
	 * 多选一促销所选的商品统一计算优惠优惠分摊
	 * 
	 * @param dpContext
	 * @param sbItems
	 * @param group
	 */
	private void addBasketItemRedemptionDiscounts(DiscountPretreatorContext dpContext, List<SelectBasketItem> sbItems, DiscountCompositeGroup group) {
		// These are the selections from the merged match. Each is split off at its selected
		// quantity, and the split lines are what share the discount.
		List<BasketItem> bItems = this.splitAvailableBasketItems(dpContext, sbItems, false);
		PromotionProductRedemptionGroup rule = (PromotionProductRedemptionGroup) dpContext.getPromotionRule();
		BigDecimal totalMoney = BasketItemUtil.totalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null, bItems);
		// The discount to share is the redeemed lines' value minus what the customer pays for
		// them. For example, lines worth 90 with a redemption price of 30 and a use count of 1
		// give 60 to share.
		BigDecimal discountMoney = totalMoney.subtract(rule.getRedemptionPrice().multiply(new BigDecimal(group.getUseCount())));
		BigDecimal calcMoney = discountMoney;
		// Lines are walked from last to first, and index 0 takes whatever is left. This makes the
		// shares add up to exactly discountMoney despite per-line rounding. Example: A money 60
		// and B money 30 share 60. B gets 60×30/90 = 20, leaving 40, and A at index 0 gets that
		// 40.
		for (int i = bItems.size() - 1; i >= 0; i--) {
			BasketItem bItem = bItems.get(i);
			BigDecimal m = bItem.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			BigDecimal p = bItem.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
			BigDecimal subUsedMoney = BigDecimal.ZERO;
			if (i == 0) {
				subUsedMoney = calcMoney;
			} else {
				// A zero total would divide by zero. Every line before the last then gets no
				// share, and the last line (index 0) takes the whole discountMoney.
				if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
					subUsedMoney = BigDecimal.ZERO;
				} else {
					// The share is proportional to the line's money, divided to DefaultDigit
					// places and then rounded as money.
					subUsedMoney = NumberUtil.getMoneyAfterRound(discountMoney.multiply(m).divide(totalMoney, NumberUtil.DefaultDigit, RoundingMode.HALF_UP));
				}
				calcMoney = calcMoney.subtract(subUsedMoney);
			}
			DiscountComposite dc = new DiscountComposite(group, bItem);
			dc.setDiscountMode(DiscountMode.Enjoy_Promotion);
			dc.setCalculateType(CalculateType.MoneyAfter);
			dc.setDiscountType(DiscountType.PROMOTION_PRODUCT_REDEMPTION);
			dc.setQuantity(bItem.getQuantity());
			// The rate is 100 minus the share as a percentage of the line money. For B, 20/30 ≈
			// 0.6667, giving about 33.33. A line with zero money keeps a rate of 100, which also
			// avoids dividing by zero.
			dc.setDiscount(
					m.compareTo(BigDecimal.ZERO) == 0 ? NumberUtil.OneHundred : NumberUtil
							.getRateAfterRound(NumberUtil.OneHundred.subtract(subUsedMoney.divide(m, NumberUtil.DefaultDigit, RoundingMode.HALF_UP)
									.multiply(NumberUtil.OneHundred))));
			dc.setDiscountMoney(subUsedMoney);
			// The discount price is the unit price minus the new rounded unit price, which is
			// (money − share)/quantity. For B with quantity 1 and price 30: 30 − (30 − 20)/1 = 20.
			dc.setDiscountPrice(p.subtract(NumberUtil.getPriceAfterRound(m.subtract(subUsedMoney).divide(bItem.getQuantity(), NumberUtil.DefaultDigit,
					RoundingMode.HALF_UP))));
			dc.setCredentialPrice(p);
			dc.setCredentialMoney(m);
			bItem.addDiscountComposite(dc);
		}
	}

	/**
	 * 匹配单个多选一
	 * 
	 * @param discountContext
	 * @param optionPackage
	 * @param redemptionContext
	 * @param matchRedemptionProduct
	 * @return
	 */
	private boolean addOptionPackageProducts(DiscountContext discountContext, PromotionOptionPackage optionPackage,
			PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch matchRedemptionProduct) {
		// This is the need for a single match. Unlike the two-argument buildRedemptionProducts, it
		// is not multiplied by the match quantity.
		BigDecimal optionQty = optionPackage.getOptionQuantity();
		boolean limitSameProduct = redemptionContext.getPromotion().isLimitSameProduct();
		for (PromotionProductRedemptionNew redemptionProduct : optionPackage.getPromotionProductRedemptions()) {
			// 限制同商品时，多选一商品必须是主购商品
			if (limitSameProduct && !redemptionContext.getConsumeProductUids().contains(redemptionProduct.getProductUid())) {
				continue;
			}
			// The candidate lines come from the UID grouping of allBasketItems built in
			// tryDoPromotion. Options with no such line are skipped.
			List<BasketItem> redBItems = redemptionContext.getRedemptionBasketItems().get(redemptionProduct.getProductUid());
			if (redBItems == null || redBItems.size() <= 0) {
				continue;
			}
			for (BasketItem redemptionBasketItem : redBItems) {
				// This excludes quantity already taken by this match for earlier options or
				// packages, and quantity the context has reserved as consume.
				BigDecimal usableQty = getAvailableQuantity(redemptionBasketItem, redemptionContext, matchRedemptionProduct);
				if (usableQty.compareTo(BigDecimal.ZERO) == 0) {
					continue;
				}
				// The step takes the smaller of what is available and what is still needed.
				// Example: need 2, line X has 1 available and line Y has 3. X gives 1, leaving 1;
				// Y gives 1, leaving 0, and the loops stop.
				if (usableQty.compareTo(optionQty) <= 0) {
					matchRedemptionProduct.addBasketItem(redemptionBasketItem, usableQty);
					optionQty = optionQty.subtract(usableQty);
				} else {
					matchRedemptionProduct.addBasketItem(redemptionBasketItem, optionQty);
					optionQty = BigDecimal.ZERO;
				}
				if (optionQty.compareTo(BigDecimal.ZERO) <= 0) {
					break;
				}
			}
			if (optionQty.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}
		// The result is true only when the need reached zero. On false, tryMatchRedemptionItems
		// fails and tryMatchRedemptionProduct discards the whole match, partial fills included.
		return optionQty.compareTo(BigDecimal.ZERO) <= 0;
	}

	private void addSelectBasketItem(SelectBasketItem selectBasketItem, SortData<BasketItem, SelectBasketItem> dict) {
		BasketItem bItem = selectBasketItem.getBasketItem();
		SelectBasketItem dictItem = dict.getData(bItem);
		if (dictItem == null) {
			dict.addData(bItem, selectBasketItem);
		} else {
			dictItem.addUseQuantity(selectBasketItem.getUseQuantity());
		}
	}

	/**
	 * 将所有可用商品（排序商品）填入消费金额
	 * 
	 * @param matchRedemptionProduct
	 * @param sortAvailableBasketItems
	 * @param availableBasketItems
	 * @return
	 */
	private boolean buildConsumeProducts(PromotionRedemptionMatch matchRedemptionProduct, List<BasketItem> sortAvailableBasketItems,
			List<BasketItem> availableBasketItems) {
		// The consume requirement scales with the match quantity, e.g. a requirement of 100 over 2
		// matches needs 200. In quantity mode it needs 2 × the required count.
		PromotionProductRedemptionGroup promotion = matchRedemptionProduct.getPromotion();
		DiscountModel dm = new DiscountModel(getDiscountModelType(), promotion);
		BigDecimal constConsumeAmount = promotion.getRequireTotalAmount().multiply(new BigDecimal(matchRedemptionProduct.getQuantity()));
		BigDecimal toAvaliableMoney = constConsumeAmount;
		// requireType 0 measures the requirement in money. Any other value measures it in items,
		// and toAvaliableMoney then holds a remaining quantity.
		if (promotion.getRequireType() == 0) {
			// 优先使用不在兑换商品中的商品
			for (BasketItem bItem : sortAvailableBasketItems) {
				if (availableBasketItems.contains(bItem)) {
					continue;
				}
				// 使用输入金额：满100多选1
				toAvaliableMoney = buildConsumeUseAmount(matchRedemptionProduct, dm, bItem, toAvaliableMoney);
				if (toAvaliableMoney.compareTo(BigDecimal.ZERO) <= 0) {
					return true;
				}
			}
			for (BasketItem bItem : sortAvailableBasketItems) {
				if (!availableBasketItems.contains(bItem)) {
					continue;
				}
				// 使用输入金额：满100多选1
				toAvaliableMoney = buildConsumeUseAmount(matchRedemptionProduct, dm, bItem, toAvaliableMoney);
				if (toAvaliableMoney.compareTo(BigDecimal.ZERO) <= 0) {
					return true;
				}
			}
		} else {
			// 优先使用不在兑换商品中的商品
			for (BasketItem bItem : sortAvailableBasketItems) {
				if (availableBasketItems.contains(bItem)) {
					continue;
				}
				// 使用输入数量：满2件多选1
				toAvaliableMoney = buildConsumeUseQty(matchRedemptionProduct, dm, bItem, toAvaliableMoney);
				if (toAvaliableMoney.compareTo(BigDecimal.ZERO) <= 0) {
					return true;
				}
			}
			for (BasketItem bItem : sortAvailableBasketItems) {
				if (!availableBasketItems.contains(bItem)) {
					continue;
				}
				// 使用输入数量：满2件多选1
				toAvaliableMoney = buildConsumeUseQty(matchRedemptionProduct, dm, bItem, toAvaliableMoney);
				if (toAvaliableMoney.compareTo(BigDecimal.ZERO) <= 0) {
					return true;
				}
			}
		}
		// Both passes ran through every line and the requirement is still unmet.
		return false;
	}

	/**
	 * Records on the consume dict how much of bItem is used toward the money requirement, and
	 * returns the money still missing.
	 */
	private BigDecimal buildConsumeUseAmount(PromotionRedemptionMatch matchRedemptionProduct, DiscountModel dm, BasketItem bItem,
			BigDecimal toAvaliableMoney) {
		DiscountMode discountMode = DiscountMode.Enjoy_Promotion;
		BigDecimal item_total_money = bItem.getTotalMoney(dm, discountMode, null);
		BigDecimal itemPrice = bItem.getTotalPrice(dm, discountMode, null);
		// A zero unit price cannot be divided into. The whole usable quantity is recorded, and the
		// remaining money is unchanged.
		if (itemPrice.compareTo(BigDecimal.ZERO) == 0) {
			// 单价为0时直接使用全部可用数量
			matchRedemptionProduct.getConsumeDict().put(bItem, bItem.getUsableQuantity());
		} else {
			// The quantity that would cover the rest is capped by what the line has. Example: 100
			// remaining at unit price 25 gives 4. With 6 usable, 4 are used and 100 is subtracted,
			// leaving 0.
			BigDecimal needQty = toAvaliableMoney.divide(itemPrice, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
			needQty = NumberUtil.getQtyAfterRound(needQty);
			BigDecimal qty = bItem.getUsableQuantity();
			qty = qty.compareTo(needQty) <= 0 ? qty : needQty;
			matchRedemptionProduct.getConsumeDict().put(bItem, qty);
			// When the whole line is used, its total money is subtracted so line-level rounding
			// matches. Otherwise the rounded price × quantity is subtracted.
			if (qty.compareTo(bItem.getQuantity()) != 0) {
				toAvaliableMoney = toAvaliableMoney.subtract(NumberUtil.getMoneyAfterRound(itemPrice.multiply(qty)));
			} else {
				toAvaliableMoney = toAvaliableMoney.subtract(item_total_money);
			}
		}
		return toAvaliableMoney;
	}

	/**
	 * Quantity-mode counterpart: takes the smaller of the usable quantity and the remaining count.
	 * Example: 2 remaining and 5 usable record 2 and return 0.
	 */
	private BigDecimal buildConsumeUseQty(PromotionRedemptionMatch matchRedemptionProduct, DiscountModel dm, BasketItem bItem, BigDecimal toAvaliableQty) {
		BigDecimal qty = bItem.getUsableQuantity();
		if (qty.compareTo(toAvaliableQty) > 0) {
			qty = toAvaliableQty;
		}
		matchRedemptionProduct.getConsumeDict().put(bItem, qty);
		toAvaliableQty = toAvaliableQty.subtract(qty);
		return toAvaliableQty;
	}

	/**
	 * 填写兑换商品（多选一）
	 * 
	 * @param dpContext
	 * @param promotion
	 * @param availableBasketItems
	 * @param filterRedemptionBasketItems
	 * @param limitTimes
	 * @return
	 */
	private PromotionRedemptionMatch buildRedemptionProducts(DiscountContext dpContext, PromotionProductRedemptionGroup promotion,
			List<BasketItem> availableBasketItems, List<BasketItem> filterRedemptionBasketItems, int limitTimes) {
		// 1.计算此次填充应该匹配的次数：多选一不计算倍数时，次数为1
		limitTimes = getLimitTimes(promotion, limitTimes, availableBasketItems);
		// getLimitTimes has already capped the count by what the consume lines can fund. Without
		// wholeMulti the match covers only one.
		limitTimes = !promotion.isWholeMulti() ? 1 : limitTimes;
		// The match quantity scales both the consume requirement in buildConsumeProducts and the
		// per-package need in buildRedemptionProducts.
		PromotionRedemptionMatch matchRedemptionProduct = new PromotionRedemptionMatch(promotion, limitTimes, null);
		// 2.填充购物篮中的商品到本次匹配产品的消费品
		if (!buildConsumeProducts(matchRedemptionProduct, availableBasketItems, filterRedemptionBasketItems)) {
			return null;
		}
		// 3.在购物篮中匹配兑换商品
		if (!buildRedemptionProducts(matchRedemptionProduct, filterRedemptionBasketItems)) {
			return null;
		}
		return matchRedemptionProduct;
	}

	private void doMergeMatch(PromotionRedemptionMatch dest, PromotionRedemptionMatch src) {
		// Merging adds the source's match quantity, its redemption selections and its expected
		// bind-item counts to the destination.
		dest.addQuantity(src.getQuantity());
		// 1.填充兑换商品
		for (SelectBasketItem sbItem : src.getRedemptionBasketItemDict().getDatas()) {
			dest.addBasketItem(sbItem);
		}
		// 2.填充预期匹配项
		for (Map.Entry<ExpectedMatchingBindItem, Integer> item : src.getExpectedItemDict().entrySet()) {
			dest.addExpectBindItem(item.getKey(), item.getValue());
		}
	}

	private List<BasketItem> filterRedemptionProducts(DiscountContext dpContext, List<BasketItem> availableBasketItems) {
		// With the redemption super-promotion switch off, every line is a candidate and a new list
		// is returned. With it on, lines already carrying a PROMOTION_COMBO discount are left out.
		if (!DiscountSwitch.redemptionSuperPromotion(dpContext.getUserId())) {
			return new ArrayList<BasketItem>(availableBasketItems);
		}
		List<BasketItem> newBItems = new ArrayList<BasketItem>();
		for (BasketItem bItem : availableBasketItems) {
			// 跳过已参与组合促销的商品
			if (bItem.hasDiscountType(DiscountType.PROMOTION_COMBO)) {
				continue;
			}
			newBItems.add(bItem);
		}
		return newBItems;
	}

	/**
	 * Example: usable 5, with 1 already selected in this match and 2 reserved as consume, leaves
	 * 2.
	 */
	private BigDecimal getAvailableQuantity(BasketItem basketItem, PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch redemptionMatch) {
		return basketItem.getUsableQuantity() // 商品使用数量
				.subtract(redemptionMatch.getMatchQuantity(basketItem)) // 减去单次匹配使用掉的数量
				.subtract(redemptionContext.getConsumeProductQuantity(basketItem));// 减去最终消费品消耗的数量
	}

	/**
	 * 获取消费金额
	 * 
	 * @param redemptionContext
	 * @param matchRedemptionProduct
	 * @return
	 */
	private BigDecimal getConsumeAmount(PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch matchRedemptionProduct) {
		// Reserved consume quantities are not subtracted here: they stay set aside for consuming,
		// so they count toward the requirement. Only the quantity this match selected for
		// redemption is excluded.
		DiscountModel dm = new DiscountModel(getDiscountModelType(), redemptionContext.getPromotion());
		BigDecimal constConsumeAmount = BigDecimal.ZERO;
		for (BasketItem bItem : redemptionContext.getConsumeBasketItems()) {
			// 本次使用数量 = 商品使用数量 - 单次匹配使用掉的数量
			BigDecimal useQty = bItem.getUsableQuantity().subtract(matchRedemptionProduct.getMatchQuantity(bItem));
			// 逐行四舍五入后累计
			constConsumeAmount = constConsumeAmount.add(NumberUtil.getMoneyAfterRound(bItem.getTotalPrice(dm, DiscountMode.Enjoy_Promotion, null).multiply(useQty)));
		}
		return constConsumeAmount;
	}

	/**
	 * Quantity counterpart of getConsumeAmount: sums each consume line's usable quantity minus
	 * what this match selected from it.
	 */
	private BigDecimal getConsumeQty(PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch matchRedemptionProduct) {
		BigDecimal constConsumeQty = BigDecimal.ZERO;
		for (BasketItem bItem : redemptionContext.getConsumeBasketItems()) {
			// 本次使用数量 = 商品使用数量 - 单次匹配使用掉的数量
			BigDecimal useQty = bItem.getUsableQuantity().subtract(matchRedemptionProduct.getMatchQuantity(bItem));
			constConsumeQty = constConsumeQty.add(useQty);
		}
		return constConsumeQty;
	}

	private int getLimitTimes(PromotionProductRedemptionGroup promotion, int limitTimes, List<BasketItem> availableBasketItems) {
		// Without wholeMulti the caller's limit stands unchanged.
		if (!promotion.isWholeMulti()) {
			return limitTimes;
		}
		DiscountModel dm = null;
		BigDecimal useTotalMoney = null;
		if (promotion.getRequireType() == 0) {
			dm = new DiscountModel(getDiscountModelType(), promotion);
			useTotalMoney = BasketItemUtil.totalUsableMoney(dm, DiscountMode.Enjoy_Promotion, null, availableBasketItems);
		} else {
			useTotalMoney = BasketItemUtil.getBasketTotalUsableQuantity(availableBasketItems);
		}
		// A zero total leaves the limit unchanged instead of capping it at zero.
		if (useTotalMoney.compareTo(BigDecimal.ZERO) == 0) {
			return limitTimes;
		}
		// The cap is the total divided by the requirement, rounded down. Example: 250 usable money
		// with a requirement of 100 gives 2, so a limit of 5 becomes 2.
		int maxLimitTimes = useTotalMoney.divide(promotion.getRequireTotalAmount(), 0, RoundingMode.DOWN).intValue();
		return limitTimes <= maxLimitTimes ? limitTimes : maxLimitTimes;
	}

	private PromotionProductSelectionRule getPromotionProductSelectionRule(DiscountContext dContext,
			PromotionProductRedemptionGroup promotionProductRedemptionGroup) {
		// The selection rule is loaded once by its UID and the user ID, then stored on the
		// promotion object. Later calls on the same promotion reuse it.
		if (promotionProductRedemptionGroup.getPromotionProductSelectionRule() == null) {
			promotionProductRedemptionGroup.setPromotionProductSelectionRule(DataProviderManager.getDataProvider().getPromotionProductSelectionRule(
					promotionProductRedemptionGroup.getPromotionProductSelectionRuleUid(), dContext.getUserId()));
		}
		return promotionProductRedemptionGroup.getPromotionProductSelectionRule();
	}

	/**
	 * 权重
	 * 
	 * @param availableBasketItems
	 * @return
	 */
	private Map<Long, BigDecimal> getWeight(List<BasketItem> availableBasketItems) {
		// Each product UID is weighted by the original price of the first basket line seen for it.
		// Later lines of the same product are ignored.
		Map<Long, BigDecimal> dict = new HashMap<Long, BigDecimal>();
		for (BasketItem bItem : availableBasketItems) {
			long proudctUid = bItem.getProductUid();
			if (dict.containsKey(proudctUid)) {
				continue;
			}
			// 以原价作为权重
			dict.put(proudctUid, bItem.getTotalOriginalPrice(null, DiscountMode.Enjoy_Promotion, null));
		}
		return dict;
	}

	/**
	 * 如果处理同一个商品，只保留第一个有效的商品为主购商品
	 * 
	 * @param redemptionContext
	 */
	private void handleLimitSameProduct(PromotionRedemptionContext redemptionContext) {
		// Only applies with limitSameProduct. One unit of each distinct consume product is
		// reserved, and getAvailableQuantity subtracts it, so that amount stays out of redemption
		// matching.
		if (!redemptionContext.getPromotion().isLimitSameProduct()) {
			return;
		}
		List<Long> pUids = new ArrayList<Long>();
		for (BasketItem bItem : redemptionContext.getConsumeBasketItems()) {
			if (pUids.contains(bItem.getProductUid())) {
				continue;
			}
			int precision = NumberUtil.getDecimalDigit(bItem.getUsableQuantity());
			// 可用数量无小数点时，只能买一个完整的
			BigDecimal useQty = precision == 0 ? BigDecimal.ONE : BigDecimal.ONE.movePointLeft(precision);
			redemptionContext.addConsumeProduct(bItem, useQty);
			pUids.add(bItem.getProductUid());
		}
	}

	private void handleUsableQuantity(PromotionRedemptionMatch matchRedemptionProduct, PromotionRedemptionContext redemptionContext) {
		// Only the selections of the match passed in are applied, even when it was merged into an
		// earlier match. Each unit is therefore deducted once.
		for (SelectBasketItem sbItem : matchRedemptionProduct.getRedemptionBasketItemDict().getDatas()) {
			BasketItem bItem = sbItem.getBasketItem();
			bItem.setUsableQuantity(bItem.getUsableQuantity().subtract(sbItem.getUseQuantity()));
			// 全部使用完毕，则将此商品从可用商品上移除
			if (bItem.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
				redemptionContext.removeBasketItem(bItem);
			}
		}
	}

	private void mergeMatch(List<PromotionRedemptionMatch> matchRedemptionProducts, PromotionRedemptionMatch matchRedemptionProduct,
			PromotionRedemptionContext redemptionContext) {
		// isMergeMatch returns true for every pair. The first match is added and each later one is
		// folded into it, so the list holds at most one element.
		boolean done = false;
		for (PromotionRedemptionMatch dest : matchRedemptionProducts) {
			if (isMergeMatch(dest, matchRedemptionProduct)) {
				doMergeMatch(dest, matchRedemptionProduct);
				done = true;
				break;
			}
		}
		if (!done) {
			matchRedemptionProducts.add(matchRedemptionProduct);
		}
		handleUsableQuantity(matchRedemptionProduct, redemptionContext);
	}

	/**
	 * 使用可用商品填充消费商品的消费金额
	 * 
	 * @param redemptionContext
	 * @param matchRedemptionProduct
	 * @param redemptionAmount
	 * @return
	 */
	private boolean parseToConsumeProduct(PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch matchRedemptionProduct,
			BigDecimal redemptionAmount) {
		// Shortfall handler for the money requirement. It moves redemption selections that are
		// also consume lines into the context's reserved consume quantity, most recently added
		// first. A true result makes tryMatchRedemptionProduct retry with a fresh match that sees
		// less available quantity.
		DiscountModel dm = new DiscountModel(getDiscountModelType(), redemptionContext.getPromotion());
		List<SelectBasketItem> basketItems = matchRedemptionProduct.getRedemptionBasketItemDict().getDatas();
		for (int i = basketItems.size() - 1; i >= 0; i--) {
			SelectBasketItem sbItem = basketItems.get(i);
			BasketItem bItem = sbItem.getBasketItem();
			// 只处理主购商品
			if (!redemptionContext.getConsumeBasketItems().contains(bItem)) {
				continue;
			}
			BigDecimal itemPrice = bItem.getTotalPrice(dm, DiscountMode.Enjoy_Promotion, null);
			int precision = NumberUtil.getDecimalDigit(sbItem.getUseQuantity());
			BigDecimal newUseQty = null;
			if (itemPrice.compareTo(BigDecimal.ZERO) == 0) {
				// 商品单价为0的时候
				newUseQty = BigDecimal.ONE;
			} else {
				// 仅取需要的可用商品，数量向上取整
				newUseQty = NumberUtil.ceiling(redemptionAmount.divide(itemPrice, NumberUtil.DefaultDigit, RoundingMode.HALF_UP), precision);
			}
			// If the selection covers the shortfall, it is trimmed to exactly that quantity and
			// reserved. Otherwise all of it is reserved, its rounded value is taken off the
			// shortfall, and the scan continues to earlier selections.
			if (sbItem.getUseQuantity().compareTo(newUseQty) >= 0) {
				sbItem.setUseQuantity(newUseQty);
				redemptionContext.addConsumeProduct(bItem, sbItem.getUseQuantity());

				return true;
			} else {
				redemptionContext.addConsumeProduct(bItem, sbItem.getUseQuantity());
				// 扣除已使用商品的金额
				redemptionAmount = redemptionAmount.subtract(NumberUtil.getMoneyAfterRound(itemPrice.multiply(sbItem.getUseQuantity())));
				if (redemptionAmount.compareTo(BigDecimal.ZERO) <= 0) {
					return true;
				}
			}
		}
		// 所有可用商品均已使用完，点单的金额仍然未达到促销要求
		return false;
	}

	/**
	 * Quantity counterpart of parseToConsumeProduct. Example: shortfall 2 with a last selection of
	 * 1 reserves 1 and leaves 1, which the next earlier consume selection must cover.
	 */
	private boolean parseToConsumeProductByQty(PromotionRedemptionContext redemptionContext, PromotionRedemptionMatch matchRedemptionProduct, BigDecimal qty) {
		List<SelectBasketItem> basketItems = matchRedemptionProduct.getRedemptionBasketItemDict().getDatas();
		for (int i = basketItems.size() - 1; i >= 0; i--) {
			SelectBasketItem sbItem = basketItems.get(i);
			BasketItem bItem = sbItem.getBasketItem();
			// 只处理主购商品
			if (!redemptionContext.getConsumeBasketItems().contains(bItem)) {
				continue;
			}
			if (sbItem.getUseQuantity().compareTo(qty) >= 0) {
				sbItem.setUseQuantity(qty);
				redemptionContext.addConsumeProduct(bItem, sbItem.getUseQuantity());

				return true;
			} else {
				redemptionContext.addConsumeProduct(bItem, sbItem.getUseQuantity());
				qty = qty.subtract(sbItem.getUseQuantity());
				if (qty.compareTo(BigDecimal.ZERO) <= 0) {
					return true;
				}
			}
		}
		// 所有可用商品均已使用完，点单的数量仍然未达到促销要求
		return false;
	}

	/**
	 * One split line is produced per selection, at its use quantity, in input order. Each is moved
	 * to the target list of the pretreat context.
	 */
	private List<BasketItem> splitAvailableBasketItems(DiscountPretreatorContext dpContext, List<SelectBasketItem> sbItems, boolean newItemAfterSplit) {
		DiscountResult discountResult = dpContext.getDiscountResult();
		List<BasketItem> splitedBItems = new ArrayList<BasketItem>();
		for (SelectBasketItem sbItem : sbItems) {
			BasketItem splitBItem = BasketItemUtil.splitBasketItem(discountResult, sbItem.getBasketItem(), sbItem.getUseQuantity(), newItemAfterSplit);
			dpContext.moveToTrg(splitBItem);
			splitedBItems.add(splitBItem);
		}
		return splitedBItems;
	}

	/**
	 * Every option package must be filled within the same match. The first package that cannot be
	 * filled fails the whole attempt.
	 */
	private boolean tryMatchRedemptionItems(DiscountContext dpContext, PromotionRedemptionContext redemptionContext,
			PromotionRedemptionMatch matchRedemptionProduct) {
		// 一次填充所有的多选一商品
		List<PromotionOptionPackage> optionPackages = redemptionContext.getPromotion().getPromotionOptionPackages();
		for (PromotionOptionPackage optionPackage : optionPackages) {
			if (!addOptionPackageProducts(dpContext, optionPackage, redemptionContext, matchRedemptionProduct)) {
				// 有一个多选一的兑换商品未填满
				return false;
			}
		}
		return true;
	}

	/**
	 * 填充单个案例
	 * 
	 * @param dpContext
	 * @param redemptionContext
	 * @return
	 */
	private PromotionRedemptionMatch tryMatchRedemptionProduct(DiscountContext dpContext, PromotionRedemptionContext redemptionContext) {
		// Each pass starts a new single-quantity match and fills all packages. It then measures
		// the consume lines left outside the match against the requirement. The loop ends only by
		// meeting the requirement (break) or by returning null.
		PromotionProductRedemptionGroup promotion = redemptionContext.getPromotion();
		BigDecimal amount = null;
		int mul = 0;
		PromotionRedemptionMatch matchRedemptionProduct = null;
		while (true) {
			mul = 1;
			matchRedemptionProduct = new PromotionRedemptionMatch(promotion, 1, null);
			// 不能满足一个条件
			if (!tryMatchRedemptionItems(dpContext, redemptionContext, matchRedemptionProduct)) {
				return null;
			}
			if (promotion.getRequireType() == 0) {
				amount = getConsumeAmount(redemptionContext, matchRedemptionProduct);
				// With wholeMulti, the requirement grows with accepted matches. After one accepted
				// match, a requirement of 100 becomes 200 for the next.
				mul = redemptionContext.getPromotion().isWholeMulti() ? redemptionContext.getMatchCount() + mul : mul;
				// amount becomes the shortfall. Example: A at price 60 with 3 usable, selling 1 of
				// A: 1 is matched, 60×2 = 120 remains, and 100 − 120 ≤ 0 succeeds.
				amount = promotion.getRequireTotalAmount().multiply(new BigDecimal(mul)).subtract(amount);
				if (amount.compareTo(BigDecimal.ZERO) <= 0) {
					break;
				}
				// A covered shortfall does not end the loop. The reserved quantity changes
				// availability, so the packages are refilled on the next pass.
				if (!parseToConsumeProduct(redemptionContext, matchRedemptionProduct, amount)) {
					return null;
				}
			} else {
				amount = getConsumeQty(redemptionContext, matchRedemptionProduct);
				mul = redemptionContext.getPromotion().isWholeMulti() ? redemptionContext.getMatchCount() + mul : mul;
				amount = promotion.getRequireTotalAmount().multiply(new BigDecimal(mul)).subtract(amount);
				if (amount.compareTo(BigDecimal.ZERO) <= 0) {
					break;
				}
				if (!parseToConsumeProductByQty(redemptionContext, matchRedemptionProduct, amount)) {
					return null;
				}
			}
		}
		return matchRedemptionProduct;
	}

	private List<PromotionRedemptionMatch> tryMatchRedemptionProducts(DiscountPretreatorContext dpContext, PromotionProductRedemptionGroup promotion,
			List<BasketItem> availableBasketItems, Map<Long, List<BasketItem>> filterRedemptionBasketItems) {

		List<PromotionRedemptionMatch> matchRedemptionProducts = new ArrayList<PromotionRedemptionMatch>();
		// The context holds the consume lines, the redemption candidates by UID, reserved consume
		// quantities and the match count.
		PromotionRedemptionContext redemptionContext = new PromotionRedemptionContext(promotion, availableBasketItems, filterRedemptionBasketItems);
		// The limit starts from the pretreat context's stackable times, capped by what the consume
		// lines can fund.
		redemptionContext.setLimitTimes(getLimitTimes(promotion, dpContext.getStackableTimes(), availableBasketItems));

		// 1.处理商品的限制同商品
		handleLimitSameProduct(redemptionContext);
		PromotionRedemptionMatch matchRedemptionProduct = null;
		for (int i = 0; i < redemptionContext.getLimitTimes(); i++) {
			// 2.填充单个匹配
			matchRedemptionProduct = tryMatchRedemptionProduct(dpContext.getDiscountContext(), redemptionContext);
			if (matchRedemptionProduct == null) {
				// 无更多的案例
				break;
			}
			redemptionContext.addMatchCount(1);
			// In a trial run only the first match is kept. mergeMatch is not reached, so usable
			// quantities are not lowered.
			if (!dpContext.isDoPromotion()) {
				// 未入账只拿第一次计算的结果即可
				matchRedemptionProducts.add(matchRedemptionProduct);
				break;
			}
			// 3.合并单个结果
			mergeMatch(matchRedemptionProducts, matchRedemptionProduct, redemptionContext);
		}
		// 试算时只返回第一次匹配的结果，入账时返回合并后的结果
		return matchRedemptionProducts;
	}

	/**
	 * 构建兑换促销的匹配结果
	 * 
	 * @param dContext
	 * @param discountResult
	 * @param promotion
	 * @param availableBasketItems
	 * @param stepMultiCount
	 * @return
	 */
	public PromotionRedemptionMatch buildPromotion(DiscountContext dContext, DiscountResult discountResult, PromotionProductRedemptionGroup promotion,
			List<BasketItem> availableBasketItems, int stepMultiCount) {
		// The times still allowed are those available for this promotion minus the steps already
		// used. None left means no result.
		int limitTimes = getAvaliableTimes(dContext, discountResult, promotion, null) - stepMultiCount;
		if (limitTimes <= 0) {
			return null;
		}
		// Each call starts from full quantities. Any reduction left by earlier matching is
		// overwritten on these lines.
		for (BasketItem bItem : availableBasketItems) {
			bItem.setUsableQuantity(bItem.getQuantity());
		}
		// 设置可用商品
		List<BasketItem> selectedBasketItems = PromotionProductSelectionFilter.filter(availableBasketItems,
				getPromotionProductSelectionRule(dContext, promotion), promotion);
		if (selectedBasketItems.size() <= 0) {
			return null;
		}
		// 1.确定可兑换的商品
		List<BasketItem> availablePromotionBasketItems = filterRedemptionProducts(dContext, availableBasketItems);
		// 2.尽可能多的填入消费品，依次填入兑换品
		return buildRedemptionProducts(dContext, promotion, selectedBasketItems, availablePromotionBasketItems, limitTimes);
	}

	@Override
	public List<BasketItem> filterBasketItems(DiscountContext dContext, DiscountHandlerContext handlerContext, PromotionRuleConfiguration promotionRule,
			List<BasketItem> aBasketItems, ExpectedMatchingRuleItem expectedRuleItem) {
		PromotionProductRedemptionGroup promotion = (PromotionProductRedemptionGroup) promotionRule;
		// The group is built without cloning the promotion. It is used only to ask the rule filter
		// which lines may take this discount model.
		DiscountCompositeGroup dcGroup = initDiscountCompositeGroup(dContext, promotion, false);
		List<BasketItem> bItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(aBasketItems, dcGroup);
		// 没有消费额的：满100多选1 但是商品都是0元
		for (int i = bItems.size() - 1; i >= 0; i--) {
			BasketItem bItem = bItems.get(i);
			// A line with zero money cannot help meet a requirement, e.g. spending 100 when every
			// product is free, so it is dropped.
			if (BigDecimal.ZERO.compareTo(bItem.getTotalMoney(dcGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null)) == 0) {
				bItems.remove(i);
			}
		}
		if (bItems.size() <= 0) {
			return bItems;
		}
		// The list is built from the consume products that pass the selection rule plus every
		// option of every package. Lines of any other product are removed below.
		List<Long> pUids = new ArrayList<Long>();// 本次点单商品和多选商品
		for (BasketItem bItem : PromotionProductSelectionFilter.filter(bItems, getPromotionProductSelectionRule(dContext, promotion), promotionRule)) {
			pUids.add(bItem.getProductUid());
		}
		List<PromotionProductRedemptionNew> optionPackageItems = null;
		for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
			optionPackageItems = optionPackage.getPromotionProductRedemptions();
			for (PromotionProductRedemptionNew redemptionProduct : optionPackageItems) {
				pUids.add(redemptionProduct.getProductUid());
			}
		}
		for (int i = bItems.size() - 1; i >= 0; i--) {
			if (pUids.contains(bItems.get(i).getProductUid())) {
				continue;
			}
			bItems.remove(i);
		}
		return bItems;
	}

	/**
	 * 移除购物篮无法满足的促销：没有主购商品，或某个多选一的商品都不在购物篮中
	 */
	@Override
	public void filterPromotionsWithBasket(DiscountContext dContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotionRules) {
		List<BasketItem> aBasketItems = dContext.getBasket().getBasketItems();
		List<Long> pUids = BasketItemUtil.getProductUids(aBasketItems);
		PromotionProductRedemptionGroup promotion = null;
		// The list is walked backwards so that remove(i) and set(i) do not shift entries not yet
		// visited.
		for (int i = promotionRules.size() - 1; i >= 0; i--) {
			promotion = (PromotionProductRedemptionGroup) promotionRules.get(i);
			// 优先判断是否存在主购商品
			if (PromotionProductSelectionFilter.filter(aBasketItems, getPromotionProductSelectionRule(dContext, promotion), promotion).size() <= 0) {
				handlerContext.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
				promotionRules.remove(i);
				continue;
			}
			List<PromotionOptionPackage> availPackages = new ArrayList<PromotionOptionPackage>();
			for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
				PromotionOptionPackage newOptionPackage = null;
				List<PromotionProductRedemptionNew> newPromotionProductRedemptions = null;
				for (PromotionProductRedemptionNew redemptionProduct : optionPackage.getPromotionProductRedemptions()) {
					if (pUids.contains(redemptionProduct.getProductUid())) {
						if (newPromotionProductRedemptions == null) {
							newPromotionProductRedemptions = new ArrayList<PromotionProductRedemptionNew>();
						}
						newPromotionProductRedemptions.add(redemptionProduct);
					}
				}
				// If any package has no option present in the basket, the promotion cannot be
				// completed. The kept packages are discarded and the promotion is removed.
				if (newPromotionProductRedemptions == null || newPromotionProductRedemptions.size() <= 0) {
					// 此促销活动不能使用，有一个多选一的商品一个都没有
					availPackages.clear();
					break;
				}
				// The package is cloned, and its option list is replaced by only the options whose
				// product is in the basket.
				newOptionPackage = optionPackage.clone();
				newOptionPackage.setPromotionProductRedemptions(newPromotionProductRedemptions);
				availPackages.add(newOptionPackage);
			}
			if (availPackages.size() > 0) {
				// The promotion is replaced at the same index by promotion.clone() carrying the
				// pruned packages.
				PromotionProductRedemptionGroup newPromotion = (PromotionProductRedemptionGroup) promotion.clone();
				newPromotion.setPromotionOptionPackages(availPackages);
				promotionRules.set(i, newPromotion);
			} else {
				handlerContext.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
				promotionRules.remove(i);
			}
		}
	}

	@Override
	public PromotionProductScope getProductScope(DiscountContext dContext, PromotionRuleConfiguration promotionRule) {
		PromotionProductRedemptionGroup promotion = (PromotionProductRedemptionGroup) promotionRule;
		// The scope is the selection rule's product scope, with every option product of every
		// package added to its included UIDs.
		PromotionProductScope scope = new PromotionProductScope(promotion);
		PromotionProductSelectionRule promotionProductSelectionRule = getPromotionProductSelectionRule(dContext, promotion);
		PromotionProductSelectionFilter.buildProductScope(scope, promotionProductSelectionRule);
		List<PromotionProductRedemptionNew> redemptionProducts = null;
		for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
			redemptionProducts = optionPackage.getPromotionProductRedemptions();
			for (PromotionProductRedemptionNew redemptionProduct : redemptionProducts) {
				scope.getIncludeProductUids().add(redemptionProduct.getProductUid());
			}
		}
		return scope;
	}

	@Override
	public int getStackableTimes(DiscountContext dContext, DiscountResult discountResult, PromotionRuleConfiguration promotionRule,
			ExpectedMatchingRuleItem expectedRuleItem) {
		Integer stackableTimes = ((PromotionProductRedemptionGroup) promotionRule).getLimitTimes();
		// An unset limit is treated as one stacking.
		return stackableTimes == null ? 1 : stackableTimes.intValue();
	}

	@Override
	public DiscountCompositeGroup initDiscountCompositeGroup(DiscountContext dContext, PromotionRuleConfiguration promotionRule, boolean clone) {
		// tryDoPromotion asks for a clone of the promotion rule, and filterBasketItems does not.
		DiscountModel dm = new DiscountModel(getDiscountModelType(), clone ? promotionRule.clone() : promotionRule);
		DiscountCompositeGroup dcGroup = new DiscountCompositeGroup(dm);
		// 是否计算日常会员折扣
		if (promotionRule.getPromotionRule().isEnjoyCustomerDiscount()) {
			dcGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
		}
		// 未开启超级促销但开启兑换叠加时，可与以下促销同时享受
		if (!DiscountSwitch.openSuperPromotion(dContext.getUserId()) && DiscountSwitch.redemptionSuperPromotion(dContext.getUserId())) {
			dcGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GIFT));
			dcGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_COMBO));
			dcGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
			dcGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
			dcGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
			dcGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.PROMOTION_CASH_BACK));
		}
		return dcGroup;
	}

	@Override
	public boolean isInScope(DiscountContext dContext, PromotionRuleConfiguration promotionRule, BasketItem bItem) {
		PromotionProductRedemptionGroup promotion = (PromotionProductRedemptionGroup) promotionRule;
		// A line is in scope when it passes the consume selection rule or when its product is an
		// option in any package.
		if (PromotionProductSelectionFilter.filter(Collections.singletonList(bItem), getPromotionProductSelectionRule(dContext, promotion), promotionRule)
				.size() > 0) {
			return true;
		}
		List<PromotionProductRedemptionNew> redemptionProducts = null;
		for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
			redemptionProducts = optionPackage.getPromotionProductRedemptions();
			for (PromotionProductRedemptionNew redemptionProduct : redemptionProducts) {
				if (redemptionProduct.getProductUid() == bItem.getProductUid()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void sortPromotions(DiscountContext dContext, DiscountHandlerContext handlerContext, List<PromotionRuleConfiguration> promotionRules) {
		// An empty list skips both the base sort and the option sort.
		if (promotionRules.size() <= 0) {
			return;
		}
		super.sortPromotions(dContext, handlerContext, promotionRules);
		// 多选一内的选项按照价格权重排序
		PromotionProductRedemptionGroup promotion = null;
		List<PromotionProductRedemptionNew> redemptionProducts = null;
		// Weights come from the whole basket, not only lines available to this promotion.
		Map<Long, BigDecimal> dict = getWeight(dContext.getBasket().getBasketItems());
		for (PromotionRuleConfiguration promotionRule : promotionRules) {
			promotion = (PromotionProductRedemptionGroup) promotionRule;
			for (PromotionOptionPackage optionPackage : promotion.getPromotionOptionPackages()) {
				redemptionProducts = optionPackage.getPromotionProductRedemptions();
				// Each package's option list is sorted in place, cheapest first, with products
				// absent from the basket last. Option matching tries options in this order.
				Collections.sort(redemptionProducts, new PromotionProductRedemptionHelper(dict));
			}
		}
	}

	@Override
	public boolean tryDoPromotion(DiscountPretreatorContext dpContext) {
		DiscountContext dContext = dpContext.getDiscountContext();
		DiscountResult discountResult = dpContext.getDiscountResult();
		PromotionProductRedemptionGroup promotion = (PromotionProductRedemptionGroup) dpContext.getPromotionRule();
		List<BasketItem> availableBasketItems = dpContext.getBasketItems();
		ExpectedMatchingRuleItem expectedRuleItem = dpContext.getExpectedRuleItem();
		// 设置可用商品
		availableBasketItems = PromotionProductSelectionFilter.filter(availableBasketItems, getPromotionProductSelectionRule(dContext, promotion), promotion);
		if (availableBasketItems.size() <= 0) {
			discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotion, PromotionReasonType.BasketItem));
			return false;
		}
		List<BasketItem> allBasketItems = filterRedemptionProducts(dContext, dpContext.getBasketItems());
		// 1.在可用商品中填入兑换品
		List<PromotionRedemptionMatch> matchRedemptionProducts = tryMatchRedemptionProducts(dpContext, promotion, availableBasketItems,
				BasketItemUtil.groupItemsByProductUid(allBasketItems));
		if (matchRedemptionProducts.isEmpty()) {
			// 商品不够
			discountResult.getHandlerContext().addPromotionReason(discountResult, new PromotionReason(promotion, PromotionReasonType.BasketItem));
			return false;
		}
		if (dpContext.isDoPromotion()) {
			// 2.0.取第一个案例
			PromotionRedemptionMatch matchRedemptionProduct = matchRedemptionProducts.get(0);
			// 2.1.入账
			// 2.1.1.满足多选一的商品入账
			DiscountCompositeGroup dcGroup = initDiscountCompositeGroup(dContext, promotion, true);
			// The use count is the merged match quantity. addBasketItemRedemptionDiscounts
			// multiplies it by the redemption price.
			dcGroup.addUseCount(matchRedemptionProduct.getQuantity());
			// 2.1.1.1.预期匹配项
			if (expectedRuleItem != null) {
				dcGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, matchRedemptionProduct.getExpectMatchCount()));
			}
			// 2.1.1.2.分摊优惠
			addBasketItemRedemptionDiscounts(dpContext, matchRedemptionProduct.getRedemptionBasketItemDict().getDatas(), dcGroup);
			// 2.1.2.参与此多选一评选的商品计算不减免
			addBasketItemNormalDiscounts(dpContext, availableBasketItems, dcGroup);
			discountResult.addDiscountCompositeGroup(dcGroup);
		}
		return true;
	}

	/**
	 * 
	 * @param matchRedemptionProduct
	 * @param availablePromotionBasketItems
	 *            兑换可用商品
	 * @return
	 */
	private boolean buildRedemptionProducts(PromotionRedemptionMatch matchRedemptionProduct, List<BasketItem> availablePromotionBasketItems) {
		// 1.获取购物篮商品映射表
		Map<Long, List<BasketItem>> productBasketDict = BasketItemUtil.groupItemsByProductUid(availablePromotionBasketItems);
		// 2.已经消耗的总商品UID
		Set<Long> consumeProductIdDict = new HashSet<Long>();
		for (Map.Entry<BasketItem, BigDecimal> item : matchRedemptionProduct.getConsumeDict().entrySet()) {
			consumeProductIdDict.add(item.getKey().getProductUid());
		}
		// 3.单个多选一（只处理第一个多选一）
		PromotionOptionPackage optionPackage = null;
		List<PromotionProductRedemptionNew> optionPackageItems = null;
		List<BasketItem> validBasketItems = null;
		BigDecimal availQty = null;
		BigDecimal useQty = null;
		BigDecimal needQty = null;
		long productUid = 0;
		PromotionProductRedemptionGroup rule = matchRedemptionProduct.getPromotion();
		// The return at the end of the body ends the method after the first package, so later
		// packages are not filled here.
		for (int i = 0, length = rule.getPromotionOptionPackages().size(); i < length; i++) {
			optionPackage = rule.getPromotionOptionPackages().get(i);
			optionPackageItems = optionPackage.getPromotionProductRedemptions();
			// 单个多选需要的商品
			needQty = optionPackage.getOptionQuantity().multiply(new BigDecimal(matchRedemptionProduct.getQuantity()));
			for (PromotionProductRedemptionNew redemptionProduct : optionPackageItems) {
				// 必须是能够消耗的商品（主购商品）才能领取赠品
				productUid = redemptionProduct.getProductUid();
				if (rule.isLimitSameProduct() && !consumeProductIdDict.contains(productUid)) {
					continue;
				}
				// The UID is recorded as needed whether or not the candidate list has a line for
				// it.
				matchRedemptionProduct.getRedemptionUidNeed().add(productUid);
				validBasketItems = productBasketDict.get(productUid);
				if (validBasketItems != null && validBasketItems.size() > 0) {
					for (BasketItem bItem : validBasketItems) {
						// 此商品可用数量 = 可用数量 - 消费品占用的商品数量
						availQty = bItem.getUsableQuantity().subtract(matchRedemptionProduct.getConsumeQty(bItem));
						if (availQty.compareTo(BigDecimal.ZERO) == 0) {
							continue;
						}
						// 可用数量小于需求数量
						if (availQty.compareTo(needQty) <= 0) {
							matchRedemptionProduct.addBasketItem(bItem, availQty);// 匹配所有可用商品
							needQty = needQty.subtract(availQty);// 更新需要买的商品数量
						} else {
							matchRedemptionProduct.addBasketItem(bItem, needQty);// 匹配需要的数量
							needQty = BigDecimal.ZERO;
						}
						if (needQty.compareTo(BigDecimal.ZERO) <= 0) {
							// 当前这个多选已经满足，跳出商品查询
							break;
						}
					}
					if (needQty.compareTo(BigDecimal.ZERO) <= 0) {
						// 当前这个多选已经满足，跳出多选一查询
						break;
					}
				}
			}
			// Whatever is still unmet is stored on the match instead of failing. The method
			// returns true either way.
			matchRedemptionProduct.setRedemptionQtyNeed(needQty);
			return true;
		}
		return true;
	}

	private boolean isMergeMatch(PromotionRedemptionMatch dest, PromotionRedemptionMatch src) {
		return true;
	}

	/**
	 * Orders options by the weight map built in getWeight, lowest first.
	 */
	private class PromotionProductRedemptionHelper implements Comparator<PromotionProductRedemptionNew> {
		private Map<Long, BigDecimal> weight;

		public PromotionProductRedemptionHelper(Map<Long, BigDecimal> weight) {
			this.weight = weight;
		}

		private BigDecimal getWeight(long productUid) {
			BigDecimal w = this.weight.get(productUid);
			// Products without a weight, i.e. not in the basket, get Integer.MAX_VALUE and so sort
			// after the weighted products.
			return w == null ? new BigDecimal(Integer.MAX_VALUE) : w;
		}

		@Override
		public int compare(PromotionProductRedemptionNew redemptionProduct1, PromotionProductRedemptionNew redemptionProduct2) {
			return getWeight(redemptionProduct1.getProductUid()).compareTo(getWeight(redemptionProduct2.getProductUid()));
		}
	}

	@Override
	public DiscountModelType getDiscountModelType() {
		// This type is used for the discount models built throughout this rule, and it matches the
		// DiscountType set on redemption lines.
		return DiscountModelType.PROMOTION_PRODUCT_REDEMPTION;
	}

	@Override
	public void init() {
		// Registers this rule with the DiscountRegistrator singleton.
		DiscountRegistrator.getInstance().addRule(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends PromotionRuleConfiguration> List<T> loadPromotions(PromotionQuery query) {
		// The raw cast lets the redemption groups be returned as whatever configuration type the
		// caller asks for.
		return (List<T>) (List) DataProviderManager.getDataProvider().getPromotionProductRedemptionGroups(query);
	}
}
