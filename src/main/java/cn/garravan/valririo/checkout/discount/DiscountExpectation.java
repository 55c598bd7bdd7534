/*
 * Works out which discounts the basket would get if the credentials it holds (promotion coupons,
 * cash coupons, shopping cards, customer privilege cards) were all applied. The add*Expecting
 * methods turn those credentials into selected ExpectedMatchingRuleItem entries, reusing entries
 * already in the context's expected rule. getExpectContext then lets each adjustable handler on
 * the result run its expected calculation against a deep copy of the basket. It reads the outcome
 * into an ExpectDiscountContext and restores the result's calculator, basket, groups and promotion
 * reasons. Items and handlers are paired by a string key made of the discount model type followed
 * by the rule uid.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionRuleDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.SingleDiscountHandler;
import cn.garravan.valririo.checkout.discount.pretreator.DiscountPretreatCalculator;
import cn.garravan.valririo.checkout.discount.pretreator.ExpectDiscountContext;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.ShoppingCardDiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CashCouponRule;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.ShoppingCardRule;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountExpectation {

	/**
	 * Shared instance handed out by getInstance; the private constructor stops any other from
	 * being made. The class keeps no other state, so every call works only on the context and
	 * result passed in.
	 */
	private static DiscountExpectation instance = new DiscountExpectation();
	
	/**
	 * Runs a rule-level handler only when the dict holds an item under its model type followed by
	 * its rule uid, the key format getExpectContext uses to fill the dict. A handler with no
	 * promotion configuration is skipped.
	 */
	private void doExpectPromotionRuleHandler(DiscountContext context, DiscountResult result,
			Map<String, ExpectedMatchingRuleItem> expectingItemDict, PromotionRuleDiscountHandler promotionRuleHandler) {
		
		PromotionRuleConfiguration promotionCredential = promotionRuleHandler.getPromotion();
		if(promotionCredential == null) {
			return;
		}
		
		DiscountModelType type = promotionRuleHandler.getDiscountRule().getDiscountModelType();
		long ruleUid = promotionCredential.getPromotionRule().getUid();
		String saveKey = "" + type + ruleUid;
		
		ExpectedMatchingRuleItem item = expectingItemDict.get(saveKey);
		if(item == null) {
			return;
		}
		
		promotionRuleHandler.calculateExpected(result, item);
	}
	
	/**
	 * This handler carries several configurations, so each one is looked up on its own.
	 * calculateExpected runs once per configuration that has a matching item; configurations
	 * without one are passed over.
	 */
	private void doExpectPromotionTypeHandler(DiscountContext context, DiscountResult result,
			Map<String, ExpectedMatchingRuleItem> expectingItemDict, PromotionTypeDiscountHandler promotionTypeHandler) {
		
		if(promotionTypeHandler.getPromotions().isEmpty()) {
			return;
		}
		
		DiscountModelType type = promotionTypeHandler.getDiscountRule().getDiscountModelType();
		long ruleUid = 0;
		String saveKey = "";
		
		for(PromotionRuleConfiguration promotionCredential : promotionTypeHandler.getPromotions()) {
			ruleUid = promotionCredential.getPromotionRule().getUid();
			saveKey = "" + type + ruleUid;
		
			ExpectedMatchingRuleItem item = expectingItemDict.get(saveKey);
			if(item == null) {
				continue;
			}
			
			promotionTypeHandler.calculateExpected(result, promotionCredential, item);
		}
	}
	
	/**
	 * Single-rule handlers have no rule uid, so the key is the model type followed by "0". That
	 * matches items created with rule uid 0, such as the cash coupon items and the
	 * shopping-card-only items.
	 */
	private void doExpectSingleHandler(DiscountContext context, DiscountResult result,
			Map<String, ExpectedMatchingRuleItem> expectingItemDict, SingleDiscountHandler singleHandler) {
		
		DiscountRule rule = (SingleDiscountRule) singleHandler.getDiscountRule();
		String saveKey =  rule.getDiscountModelType() + "0";
		
		ExpectedMatchingRuleItem item = expectingItemDict.get(saveKey);
		// A shopping card rule is calculated even when no item matches, and its handler then
		// receives a null item; any other single rule is skipped in that case.
		if(item == null && !(rule instanceof ShoppingCardDiscountRule)) {
			return;
		}
		singleHandler.calculateExpected(result, item);
	}
	
	/**
	 * Merges the matched items of all composite groups by the matching item they refer to. Counts
	 * are summed and bind items collected, e.g. counts 2 and 3 for the same item in two groups
	 * give one entry with count 5.
	 */
	private Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> getResultRuleItems(DiscountResult result) {
		
		Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> expectingItemDict = new HashMap<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem>();
		ExpectedMatchedRuleItem expectItem = null;
		
		for(DiscountCompositeGroup group : result.getDiscountCompositeGroups()) {
			for(ExpectedMatchedRuleItem item : group.getExpectedRuleItems()) {
				ExpectedMatchingRuleItem key = item.getExpectedRuleItem();
				expectItem = expectingItemDict.get(key);
				if(expectItem == null) {
					expectItem = new ExpectedMatchedRuleItem(key, 0);
					expectingItemDict.put(key, expectItem);
				}
				expectItem.setExpectedCount(expectItem.getExpectedCount() + item.getExpectedCount());
				expectItem.addBindItem(item.getBindItemDict());
			}
		}
		
		return expectingItemDict;
	}
	
	/**
	 * Runs only when the credential applies cash coupons, and handles each cash coupon rule uid
	 * once. Every entry uses PROMOTION_CASH_BACK with rule uid 0. An existing selected entry is
	 * reused, an unselected one is skipped, and otherwise a new selected entry named after the
	 * coupon rule is added. Two distinct rules without an existing entry therefore add two items
	 * under one key, and the dict in getExpectContext keeps the later one.
	 */
	public void addCashCouponForceExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectingItems) {
		
		if(!context.getDiscountCredential().isApplyCashCoupon()) {
			return;
		}
		
		List<Long> addedEedIds = new ArrayList<Long>();
		ExpectedMatchingRuleItem expectingItem = null;
		DiscountModelType modelType = DiscountModelType.PROMOTION_CASH_BACK;
		
		for(CashCoupon coupon : context.getDiscountCredential().getCashCoupons()) {
			
			CashCouponRule couponRule = coupon.getCashCouponRule();
			
			if(addedEedIds.contains(couponRule.getUid())) {
				continue;
			}
			addedEedIds.add(couponRule.getUid());
			
			ExpectedMatchingRule expectingRule = context.getExpectedRule();
			expectingItem = expectingRule.matchRuleItem(modelType, 0);
			if(expectingItem == null) {
				expectingItem = new ExpectedMatchingRuleItem();
				expectingItem.setSelected(true);
				expectingItem.setDiscountType(modelType);
				expectingItem.setRuleUid(0);
				expectingItem.setRuleName(couponRule.getName());
			}
			else if(!expectingItem.getSelected()) {
				continue;
			}
			
			expectingItems.add(expectingItem);
		}
	}
	
	/**
	 * Each card rule uid is handled once, and inside it each promotion rule uid once across all
	 * cards; uids of zero or below are ignored. Every rule follows the same reuse,
	 * skip-if-unselected or create-selected pattern, keyed by the type mapped from the rule's type
	 * and the rule uid.
	 */
	public void addCustomerPrivilegeCardExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectingItems) {
		
		List<CustomerPrivilegeCard> cards = context.getDiscountCredential().getCustomerPrivilegeCards();
		if(cards.size() <= 0) {
			return;
		}
		
		List<Long> addedEedIds = new ArrayList<Long>();
		List<Long> addedCardRuleUids = new ArrayList<Long>();
		
		for(CustomerPrivilegeCard card : cards) {
			long cardRuleUid = card.getCardRuleUid();
			
			if(addedCardRuleUids.contains(cardRuleUid)) {
				continue;
			}
			addedCardRuleUids.add(cardRuleUid);
			
			for(CustomerPrivilegeCardItem item : card.getItems()) {
				PromotionRule promotionRule = item.getPromotionRule();
				long uid = promotionRule.getUid();
				if(uid <= 0 || addedEedIds.contains(uid)){
					continue;
				}
				addedEedIds.add(uid);
				
				DiscountModelType type = DiscountModelTypeUtil.getDiscountModelType(promotionRule.getType());
				ExpectedMatchingRuleItem expectItem = context.getExpectedRule().matchRuleItem(type, uid);
				
				if(expectItem == null) {
					expectItem = new ExpectedMatchingRuleItem();
					expectItem.setSelected(true);
					expectItem.setDiscountType(type);
					expectItem.setRuleUid(uid);
					expectItem.setRuleName(promotionRule.getName());
				}
				else if(!expectItem.getSelected()) {
					continue;
				}
				
				expectingItems.add(expectItem);
			}
		}
	}
	
	/**
	 * The call order fixes the order of items in the list. Because getExpectContext puts them into
	 * a dict, a later item with the same type and uid replaces an earlier one there.
	 */
	public final void addForceExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectingItems) {
		
		addPromotionCouponForceExpecting(context, expectingItems);
		addCashCouponForceExpecting(context, expectingItems);
		addShoppingCardExpecting(context, expectingItems);
		addCustomerPrivilegeCardExpecting(context, expectingItems);
	}
	
	/**
	 * The uid is recorded before the uid <= 0 test, so duplicates and non-positive uids are both
	 * skipped.
	 */
	public void addPromotionCouponForceExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectingItems) {
		
		List<Long> addedEedIds = new ArrayList<Long>();
		
		for(Coupon coupon : context.getDiscountCredential().getCoupons()) {
			PromotionRule rule = coupon.getPromotionCoupon().getPromotionRule();
			if(addedEedIds.contains(rule.getUid())) {
				continue;
			}
			addedEedIds.add(rule.getUid());
			
			if(rule.getUid() <= 0) {
				continue;
			}
			
			DiscountModelType type = DiscountModelTypeUtil.getDiscountModelType(rule.getType());
			ExpectedMatchingRuleItem item = context.getExpectedRule().matchRuleItem(type, rule.getUid());
			
			if(item == null) {
				item = new ExpectedMatchingRuleItem();
				item.setSelected(true);
				item.setDiscountType(DiscountModelTypeUtil.getDiscountModelType(rule.getType()));
				item.setRuleUid(rule.getUid());
				item.setRuleName(rule.getName());
			}
			else if(!item.getSelected()) {
				continue;
			}
			
			expectingItems.add(item);
		}
	}
	
	/**
	 * Runs only when shopping cards are applied, once per card rule uid. A card whose promotion
	 * rule has a positive uid is expected under that rule's type and uid. Any other card is
	 * expected as SHOPPING_CARD with uid 0, which doExpectSingleHandler looks up.
	 */
	public void addShoppingCardExpecting(DiscountContext context, List<ExpectedMatchingRuleItem> expectingItems) {
		
		if(!context.getDiscountCredential().isApplyShoppingCard()) {
			return;
		}
		
		List<Long> addedEedIds = new ArrayList<Long>();
		
		for(ShoppingCard card : context.getDiscountCredential().getShoppingCards()) {
			ShoppingCardRule cardRule = card.getShoppingCardRule();
			
			if(addedEedIds.contains(cardRule.getUid())) {
				continue;
			}
			addedEedIds.add(cardRule.getUid());
			
			PromotionRule rule = cardRule.getPromotionRule();
			if(rule.getUid() > 0) {
				DiscountModelType type = DiscountModelTypeUtil.getDiscountModelType(rule.getType());
				ExpectedMatchingRuleItem item = context.getExpectedRule().matchRuleItem(type, rule.getUid());
				
				if(item == null) {
					item = new ExpectedMatchingRuleItem();
					item.setSelected(true);
					item.setDiscountType(DiscountModelTypeUtil.getDiscountModelType(rule.getType()));
					item.setRuleUid(rule.getUid());
					item.setRuleName(rule.getName());
				}
				else if(!item.getSelected()) {
					continue;
				}
				
				expectingItems.add(item);
			}
			else {
				ExpectedMatchingRuleItem item = null;
				DiscountModelType type = DiscountModelType.SHOPPING_CARD;
				
				ExpectedMatchingRule expectingRule = context.getExpectedRule();
				item = expectingRule.matchRuleItem(type, 0);
				if(item == null) {
					item = new ExpectedMatchingRuleItem();
					item.setSelected(true);
					item.setDiscountType(type);
					item.setRuleName(cardRule.getName());
				}
				else if(!item.getSelected()) {
					continue;
				}
				
				expectingItems.add(item);
			}
		}
	}
	
	/**
	 * Runs the expected calculation on scratch state. The result's pretreat calculator, basket
	 * items and composite groups are set aside and replaced by a new calculator and a deep copy of
	 * the basket, and promotion reasons are emptied. The outcome is read while the copy is in
	 * place, then the saved values are put back.
	 */
	public ExpectDiscountContext getExpectContext(DiscountContext context, DiscountResult result, List<ExpectedMatchingRuleItem> expectingItems) {
		
		DiscountPretreatCalculator oldCalculator = result.getPretreatCalculator();
		List<BasketItem> oldBasketItems = result.getDiscountBasketItems();
		List<DiscountCompositeGroup> oldCompositeGroups = result.getDiscountCompositeGroups();
		
		result.setPretreatCalculator(new DiscountPretreatCalculator(result));
		// Handlers modify this copy, while oldBasketItems keeps the original list for the restore
		// below.
		BasketCompositeGroup group = BasketItemUtil.deepcopy(oldBasketItems);
		result.reset(group.getBasketItems(), group.getDiscountCompositeGroups());
		
		// clear promotion reasons, keeping the previous ones
		Map<String, PromotionReason> oldReasons = result.getHandlerContext().resetPromotionReasons(new HashMap<String, PromotionReason>());
		
		Map<String, ExpectedMatchingRuleItem> expectingItemDict = new HashMap<String, ExpectedMatchingRuleItem>();
		
		for(ExpectedMatchingRuleItem item : expectingItems) {
			// For one type and rule uid, a later item in the list overwrites an earlier one.
			String saveKey = "" + item.getDiscountType() + item.getRuleUid();
			expectingItemDict.put(saveKey, item);
		}
		
		for(DiscountHandler handler : result.getHandlerContext().getAdjustableHandlers()) {
			// A stop request is checked before each handler and ends the loop by throwing
			// StopCalculateException.
			if(context.isStopCalculate()) {
				throw new StopCalculateException();
			}
			if(handler instanceof SingleDiscountHandler) {
				doExpectSingleHandler(context, result, expectingItemDict, (SingleDiscountHandler) handler);
			}
			else if(handler instanceof PromotionRuleDiscountHandler) {
				doExpectPromotionRuleHandler(context, result, expectingItemDict, (PromotionRuleDiscountHandler) handler);
			}
			else if(handler instanceof PromotionTypeDiscountHandler) {
				doExpectPromotionTypeHandler(context, result, expectingItemDict, (PromotionTypeDiscountHandler) handler);
			}
		}
		
		ExpectedMatchingRule expectingRule = new ExpectedMatchingRule();
		expectingRule.setExpectedRuleItems(expectingItems);
		// The outcome must be read here, while the result still holds the copied basket and
		// groups; after the restore below it would describe the original basket.
		ExpectDiscountContext expectContext = getExpectContext(context, result);
		
		result.setPretreatCalculator(oldCalculator);
		result.reset(oldBasketItems, oldCompositeGroups);
		// reset promotion reasons
		result.getHandlerContext().resetPromotionReasons(oldReasons);
		
		return expectContext;
	}
	
	/**
	 * Collects items from every credential kind. With none collected, it returns an empty context
	 * and leaves the result untouched.
	 */
	public ExpectDiscountContext getForceExpectContext(DiscountContext context, DiscountResult result) {
		
		List<ExpectedMatchingRuleItem> expectingItems = new ArrayList<ExpectedMatchingRuleItem>();
		addForceExpecting(context, expectingItems);
		if(expectingItems.size() <= 0) {
			return new ExpectDiscountContext();
		}
		
		return getExpectContext(context, result, expectingItems);
	}
	
	/**
	 * Builds the context from whatever basket items and groups the result holds at call time. It
	 * adds the merged rule items and the shopping card money bound to basket items, computed by
	 * DiscountShoppingCardCalculation.
	 */
	public ExpectDiscountContext getExpectContext(DiscountContext context, DiscountResult result) {
		
		ExpectDiscountContext expectContext = new ExpectDiscountContext();
		
		expectContext.setDiscountBasketItems(result.getDiscountBasketItems());
		expectContext.setExpectedRuleItems(getResultRuleItems(result));
		
		DiscountShoppingCardCalculation calc = new DiscountShoppingCardCalculation(context, result);
		expectContext.setShoppingCardUseMoney(calc.getShoppingCardBasketItemBindUseMoney());
		
		return expectContext;
	}
	
	private DiscountExpectation() {
		super();
	}

	public static DiscountExpectation getInstance() {
		return instance;
	}
}
