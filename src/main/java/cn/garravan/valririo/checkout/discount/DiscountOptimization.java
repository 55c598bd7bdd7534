/*
 * Answers what-if questions about one finished DiscountResult by recalculating through
 * DiscountService with its context changed for a while. It covers adding cash coupons, using
 * customer points, which coupons combine, and which coupon or cash coupon codes would actually be
 * used. Each question sets a credential flag, coupon list or expected rule on the shared context,
 * recalculates, and sets the old value back. The cash coupon and point results are cached on first
 * request. The scene marketing query passes the result's used coupons and configuration counts to
 * SceneMarketingCalculator.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleContext;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.CombineResult;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CouponResult;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountOptimization {

	private DiscountContext discountContext;
	private DiscountResult discountResult;
	
	/**
	 * Filled lazily; null means not yet requested, and once set the same result is returned on
	 * every later call.
	 */
	private DiscountResult applyingCustomerPointDiscountResult;
	private DiscountResult applyingCashCouponDiscountResult;
	
	public DiscountOptimization(DiscountResult discountResult) {
		this.discountResult = discountResult;
		this.discountContext = discountResult.getDiscountContext();
	}
	
	/**
	 * If cash coupons are already applied, or there are none, the original result is the answer.
	 * Otherwise it recalculates with the apply flag set to true.
	 */
	public DiscountResult getApplyingCashCoupon() {
		if(applyingCashCouponDiscountResult == null) {
			boolean applyCashCoupon = discountContext.getDiscountCredential().isApplyCashCoupon();
			if(applyCashCoupon) {
				applyingCashCouponDiscountResult = discountResult;
				return applyingCashCouponDiscountResult;
			}
			List<CashCoupon> coupons = discountContext.getDiscountCredential().getCashCoupons();
			if(coupons.isEmpty()) {
				applyingCashCouponDiscountResult = discountResult;
			}
			else {
				discountContext.getDiscountCredential().setApplyCashCoupon(true);
				try {
					DiscountService service = DiscountService.getInstance();
					applyingCashCouponDiscountResult = service.calculateDiscountForInner(discountContext);
				}
				finally {
					// Resetting in finally returns the flag to false even when the recalculation
					// throws, so the shared context is not left applying cash coupons.
					discountContext.getDiscountCredential().setApplyCashCoupon(false);
				}
			}
		}
		return applyingCashCouponDiscountResult;
	}
	
	/**
	 * The original result is the answer when points are already applied or the customer's balance
	 * is zero or below, e.g. a balance of 0. Otherwise it recalculates with both point flags on
	 * and resets them in finally.
	 */
	public DiscountResult getApplyingCustomerPoint() {
		if(applyingCustomerPointDiscountResult == null) {
			if(discountContext.getApplyCustomerPoint()) {
				applyingCustomerPointDiscountResult = discountResult;
				return applyingCustomerPointDiscountResult;
			}
			BigDecimal point = discountContext.getCustomer().getPoint();
			if(point.compareTo(BigDecimal.ZERO) <= 0) {
				applyingCustomerPointDiscountResult = discountResult;
			}
			else {
				discountContext.setApplyCustomerPoint(true);
				discountContext.setApplyPointExchangeMoney(true);
				try {
					DiscountService service = DiscountService.getInstance();
					applyingCustomerPointDiscountResult = service.calculateDiscountForInner(discountContext);
				}
				finally {
					discountContext.setApplyCustomerPoint(false);
					discountContext.setApplyPointExchangeMoney(false);
				}
			}
		}
		return applyingCustomerPointDiscountResult;
	}
	
	/**
	 * Swaps in the given coupons and turns their promotion rules into the context's expected
	 * items. It asks DiscountSelector for the rule combinations, then restores the previous
	 * expected items and coupon list. An empty coupon list returns an empty list without touching
	 * the context.
	 */
	public List<CombineResult> getCombineCouponRules(List<Coupon> coupons) {
		List<CombineResult> combineRules = new ArrayList<CombineResult>();
		
		if(coupons.size() <= 0) {
			return combineRules;
		}
		
		List<Coupon> oldCoupons = discountContext.getDiscountCredential().getCoupons();
		discountContext.getDiscountCredential().setCoupons(coupons);
		DiscountService.getInstance().attachBeforeCalculate(discountContext);
		List<ExpectedMatchingRuleItem> expectingItems = new ArrayList<ExpectedMatchingRuleItem>();
		DiscountExpectation.getInstance().addPromotionCouponForceExpecting(discountContext, expectingItems);
		
		List<ExpectedMatchingRuleItem> oldExpectedItems = discountContext.getExpectedRule().getExpectedRuleItems();
		discountContext.getExpectedRule().setExpectedRuleItems(expectingItems);
		
		List<Long[]> existedRuleItems = new ArrayList<Long[]>();
		combineRules = DiscountSelector.getInstance().getCombineExpectedRules(discountContext);
		
		{
			// Keyed by rule uid, so when several coupons share a rule the last one is attached to
			// each combination containing that rule. Coupons without a promotion coupon or rule
			// are left out.
			Map<Long, PromotionCoupon> promotionCouponDic = new HashMap<Long, PromotionCoupon>();
			for(Coupon coupon : coupons) {
				PromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
				if(promotionCoupon == null) {
					continue;
				}
				PromotionRule rule = promotionCoupon.getPromotionRule();
				if(rule == null) {
					continue;
				}
				promotionCouponDic.put(rule.getUid(), promotionCoupon);
			}
			for(CombineResult item : combineRules) {
				for(ExpectedMatchingRuleItem ruleItem : item.getExpectedItems()) {
					PromotionCoupon coupon = promotionCouponDic.get(ruleItem.getRuleUid());
					if(coupon != null) {
						item.getPromotionCoupons().add(coupon);
					}
				}
			}
		}
		
		discountContext.getExpectedRule().setExpectedRuleItems(oldExpectedItems);
		discountContext.getDiscountCredential().setCoupons(oldCoupons);
		return combineRules;
	}
	
	/**
	 * Tests each cash coupon alone on top of the context's existing codes. The code is added, a
	 * full recalculation checks whether it ends up among the used codes, and it is removed again
	 * in finally even if the calculation fails.
	 */
	public List<String> getPotentialCashCouponCodes(List<CashCoupon> coupons) {
		
		List<String> existedCashCouponCodes = new ArrayList<String>();
		DiscountService discountService = DiscountService.getInstance();
		
		for(CashCoupon coupon : coupons) {
			try {
				discountContext.getDiscountCredential().addCashCouponCode(
						coupon.getCashCouponRuleUid(), coupon.getCode(), coupon.getExpiredDate());
				
				DiscountResult discountResult = discountService.calculateDiscountForInner(discountContext);	
				// 获取使用的现金券
				List<String> usedCashCouponCodes = discountResult.getUsedCashCouponCodes();
				if(usedCashCouponCodes.contains(coupon.getCode())) {
					existedCashCouponCodes.add(coupon.getCode());
				}
			}
			finally {
				discountContext.getDiscountCredential().removeCashCouponCode(
						coupon.getCashCouponRuleUid(), coupon.getCode());
			}
		}
		return existedCashCouponCodes;
	}
	
	/**
	 * Reports which coupons would actually be used. The handler context is built once from the
	 * whole candidate list, then each coupon is calculated alone against those handlers, and the
	 * original coupon list is restored at the end.
	 */
	public List<CouponResult > getPotentialCouponCodes(List<Coupon> coupons) {
		
		if(coupons.size() <= 0) {
			return new ArrayList<CouponResult>();
		}
		
		List<Coupon> oldCoupons = discountContext.getDiscountCredential().getCoupons();
		discountContext.getDiscountCredential().setCoupons(coupons);
		DiscountService.getInstance().attachBeforeCalculate(discountContext);
		
		DiscountHandlerContext handlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(discountContext);
		handlerContext.initChoosePromotionHandlers(discountContext, true);
		
		Map<Long, CouponResult> checkedRules = new HashMap<Long, CouponResult>();
		List<CouponResult> result = new ArrayList<CouponResult>();
		
		for(Coupon coupon : coupons) {
			PromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
			if(promotionCoupon == null) {
				continue;
			}
			PromotionRule rule = promotionCoupon.getPromotionRule();
			if(rule == null) {
				continue;
			}
			
			// Results are reused per rule uid, e.g. coupons A and B on rule 7 with A usable: B
			// copies A's totals and configuration without recalculating. If A was not usable, the
			// stored CouponResult(null) makes B be skipped.
			CouponResult existedRule = checkedRules.get(rule.getUid());
			if(existedRule != null) {
				if(existedRule.getCoupon() != null) {
					CouponResult newResult = new CouponResult(coupon);
					newResult.setTotalMoney(existedRule.getTotalMoney());
					newResult.setTotalAmountAfterDiscountAppliedWithAdditionalPrice(existedRule.getTotalAmountAfterDiscountAppliedWithAdditionalPrice());
					newResult.setConfiguration(existedRule.getConfiguration());
					result.add(newResult);
				}
				continue;
			}
			
			List<Coupon> testCoupons = new ArrayList<Coupon>();
			testCoupons.add(coupon);
			discountContext.getDiscountCredential().setCoupons(testCoupons);
			
			DiscountService discountService = DiscountService.getInstance();
			DiscountResult discountResult = discountService.calculateWithRules(discountContext, handlerContext);
			discountService.attachAfterCalculate(discountContext, discountResult);
			if(discountResult.getUsedCouponCodes().size() > 0) {
				CouponResult newResult = new CouponResult(coupon);
				newResult.setTotalMoney(discountResult.getTotalBasketAmount());
				newResult.setTotalAmountAfterDiscountAppliedWithAdditionalPrice(discountResult.getTotalAmount());
				// Only one coupon is in play here, so the first used configuration is the one it
				// matched.
				newResult.setConfiguration(discountResult.getUsedCouponConfigurations().get(0));
				checkedRules.put(rule.getUid(), newResult);
				result.add(newResult);
			}
			else {
				checkedRules.put(rule.getUid(), new CouponResult(null));
			}
		}
		
		discountContext.getDiscountCredential().setCoupons(oldCoupons);
		return result;
	}
	
	/**
	 * Returns an empty result when promotions are off or the calculation is customer-only.
	 * Otherwise it passes the user, date, basket items, payment methods and this result's used
	 * coupon codes and configuration counts to SceneMarketingCalculator.
	 */
	public SceneMarketingRuleMatchResult getSceneMarketingRuleMatchedBasketItems() {
		if(!discountContext.isUsePromotion() || discountContext.isOnlyCustomer()){
			return new SceneMarketingRuleMatchResult();
		}
		
		SceneMarketingRuleContext ruleContext = new SceneMarketingRuleContext();
		ruleContext.setUserId(discountContext.getUserId());
		ruleContext.setDiscountDate(discountContext.getDiscountDate());
		ruleContext.setBasketItems(discountContext.getBasket().getBasketItems());
		ruleContext.setUsedCouponCodes(discountResult.getUsedCouponCodes());
		ruleContext.setPaymethods(discountContext.getPaymethods());
		ruleContext.setCredentials(discountResult.getPromotionRuleConfigurationCount());
		
		return SceneMarketingCalculator.getInstance().calculate(ruleContext);
	}
}
