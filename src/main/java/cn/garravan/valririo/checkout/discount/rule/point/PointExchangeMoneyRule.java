/*
 * Turns a customer's remaining points into a money deduction on the eligible basket items, and
 * records how many points that deduction uses. calculate checks the context flags and the
 * customer's points minus those already applied, loads the customer's point rule and any tiered
 * exchange settings from the data provider, and resolves one exchange ratio into a
 * PointExchangeMoney. From that ratio it caps the deductible money by points, by percentage and by
 * whole-unit rules, then works out the points it costs. It then splits money and points across
 * items by their share of the total, and the last item takes the remainder. Each item's share is
 * split again into an enjoy-promotion part and a no-enjoy-promotion part, each written as a
 * DiscountComposite on the item, and init registers the rule with DiscountRegistrator.
 */
package cn.garravan.valririo.checkout.discount.rule.point;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.CustomerPointExchangeAmount;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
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
import cn.garravan.valririo.checkout.vo.RoundingType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 积分兑换金额
 */
public class PointExchangeMoneyRule implements SingleDiscountRule {

	/**
	 * Holds the resolved exchange settings, taken from either a matching tier or the point rule
	 * itself, so the money and point calculations read a single shape; getPointExchangeMoney
	 * returns it only when both ratio fields are non-null and non-zero, which keeps the later
	 * divisions by them from dividing by zero.
	 */
	private class PointExchangeMoney {

		/**
		 * Only the value 1 is acted on: getEquivalentMoney then applies maxPercentage to the order
		 * money.
		 */
		private Integer amountExchangeMode;
		
		/**
		 * A value of 1 means money is granted only in whole multiples of amountToExchange; any
		 * other value, or null, means a proportional amount.
		 */
		private Integer calculateRule;
		
		/**
		 * Upper bound on the points one calculation may use; null means no bound.
		 */
		private BigDecimal maxExchangePointOnce;

		/**
		 * Percentage of the eligible total that may be deducted, used only when amountExchangeMode
		 * is 1; null or zero leaves the total uncapped.
		 */
		private BigDecimal maxPercentage;

		/**
		 * Copied from the point rule, where 0 means a customer below one exchange unit gets
		 * nothing.
		 */
		private Integer shortfallExchangeable;
		
		/** 兑换时每次需要的积分 */
		private BigDecimal pointExchangeAmount = BigDecimal.ZERO;

		/** 兑换时每次可以兑换的金额 */
		private BigDecimal amountToExchange = BigDecimal.ZERO;

		public Integer getAmountExchangeMode() {
			return amountExchangeMode;
		}

		public BigDecimal getAmountToExchange() {
			return amountToExchange;
		}

		public Integer getCalculateRule() {
			return calculateRule;
		}

		public BigDecimal getMaxExchangePointOnce() {
			return maxExchangePointOnce;
		}

		public BigDecimal getMaxPercentage() {
			return maxPercentage;
		}

		public BigDecimal getPointExchangeAmount() {
			return pointExchangeAmount;
		}

		public Integer getShortfallExchangeable() {
			return shortfallExchangeable;
		}

		public void setAmountExchangeMode(Integer amountExchangeMode) {
			this.amountExchangeMode = amountExchangeMode;
		}

		public void setAmountToExchange(BigDecimal amountToExchange) {
			this.amountToExchange = amountToExchange;
		}

		public void setCalculateRule(Integer calculateRule) {
			this.calculateRule = calculateRule;
		}

		public void setMaxExchangePointOnce(BigDecimal maxExchangePointOnce) {
			this.maxExchangePointOnce = maxExchangePointOnce;
		}

		public void setMaxPercentage(BigDecimal maxPercentage) {
			this.maxPercentage = maxPercentage;
		}

		public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
			this.pointExchangeAmount = pointExchangeAmount;
		}

		public void setShortfallExchangeable(Integer shortfallExchangeable) {
			this.shortfallExchangeable = shortfallExchangeable;
		}
	}

	/**
	 * 添加不可享受优惠的积分兑换金额优惠
	 */
	private DiscountComposite addNoEnjoyDiscountComposite(
			DiscountCompositeGroup discountCompositeGroup, BasketItem item,
			BigDecimal pointExchangeMoney, BigDecimal exchangePoint,
			BigDecimal totalMoney, DiscountComposite preDiscountComposite) {

		// accumulateMoney is the part of the item's money that falls under No_Enjoy_Promotion; if
		// it is zero, this part gets no composite.
		DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
		DiscountMode discountMode = DiscountMode.No_Enjoy_Promotion;
		
		BigDecimal accumulateMoney = item.getTotalMoney(discountModel,
				discountMode, null);
		if (accumulateMoney.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		}
		
		// 扣除可享受优惠部分已兑换的金额和积分
		if (preDiscountComposite != null) {
			pointExchangeMoney = pointExchangeMoney.subtract(preDiscountComposite.getMoneyFromCustomerPoint());
			exchangePoint = exchangePoint.subtract(preDiscountComposite.getCustomerPoint());
		}

		// Nothing is left when the enjoy part took the whole share, for example when the whole
		// item is enjoy-promotion money.
		if (pointExchangeMoney.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		}

		DiscountComposite discountComposite = new DiscountComposite(
				discountCompositeGroup, item);
		discountComposite.setDiscountMode(discountMode);
		discountComposite.setCalculateType(CalculateType.Money);
		discountComposite
				.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
		discountComposite.setQuantity(item.getQuantity());

		// Rate is the percentage of this part's money that remains after the deduction: accumulate
		// 10.00 with 2.50 deducted gives 0.75, stored as 75.
		BigDecimal discount = accumulateMoney.subtract(pointExchangeMoney).divide(
				accumulateMoney, NumberUtil.DefaultDigit,
				RoundingMode.HALF_UP);
		discount = discount.multiply(NumberUtil.OneHundred);
		discountComposite.setDiscount(NumberUtil.getRateAfterRound(discount));
		discountComposite.setDiscountMoney(pointExchangeMoney);
		// Per-unit deduction is the part's money divided by item quantity, then price-rounded.
		discountComposite.setDiscountPrice(NumberUtil.getPriceAfterRound(pointExchangeMoney
				.divide(item.getQuantity(), NumberUtil.DefaultDigit,
						RoundingMode.HALF_UP)));
		discountComposite.setCredentialMoney(item.getTotalMoney(discountCompositeGroup.getDiscountModel(),
				discountMode, null));
		discountComposite.setCredentialPrice(item.getTotalPrice(discountCompositeGroup.getDiscountModel(),
				discountMode, null));
		discountComposite.setMoneyFromCustomerPoint(pointExchangeMoney);
		discountComposite.setCustomerPoint(exchangePoint);

		// Attaching the composite to the item makes it part of the item's discount list, which
		// filterBasketItems and other rules read.
		item.addDiscountComposite(discountComposite);
		
		return discountComposite;
	}
	
	/**
	 * 添加可享受优惠的积分兑换金额优惠
	 */
	private DiscountComposite addEnjoyDiscountComposite(
			DiscountCompositeGroup discountCompositeGroup, BasketItem item,
			BigDecimal pointExchangeMoney, BigDecimal exchangePoint,
			BigDecimal totalMoney) {

		DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
		DiscountMode discountMode = DiscountMode.Enjoy_Promotion;
		
		// accumulateMoney is the part of the item's money under Enjoy_Promotion; if it is zero,
		// the no-enjoy part receives the full share.
		BigDecimal accumulateMoney = item.getTotalMoney(discountModel,
				discountMode, null);
		if (accumulateMoney.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		}
		
		// 按可享受优惠部分占单品总额的比例分摊
		pointExchangeMoney = pointExchangeMoney.multiply(accumulateMoney).divide(totalMoney,
				NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
		pointExchangeMoney = NumberUtil.getMoneyAfterRound(pointExchangeMoney);
		
		// Points are scaled by the same fraction so that money and points stay in step.
		exchangePoint = exchangePoint.multiply(accumulateMoney).divide(totalMoney,
				NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
		
		exchangePoint = NumberUtil.getPointAfterRound(exchangePoint);

		// When the rounded share is zero, returning null hands the whole share to
		// addNoEnjoyDiscountComposite, since it subtracts nothing.
		if (pointExchangeMoney.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		}

		DiscountComposite discountComposite = new DiscountComposite(
				discountCompositeGroup, item);
		discountComposite.setDiscountMode(discountMode);
		discountComposite.setCalculateType(CalculateType.Money);
		discountComposite
				.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
		discountComposite.setQuantity(item.getQuantity());

		BigDecimal discount = accumulateMoney.subtract(pointExchangeMoney).divide(
				accumulateMoney, NumberUtil.DefaultDigit,
				RoundingMode.HALF_UP);
		discount = discount.multiply(NumberUtil.OneHundred);
		discountComposite.setDiscount(NumberUtil.getRateAfterRound(discount));
		discountComposite.setDiscountMoney(pointExchangeMoney);
		discountComposite.setDiscountPrice(NumberUtil.getPriceAfterRound(pointExchangeMoney
				.divide(item.getQuantity(), NumberUtil.DefaultDigit,
						RoundingMode.HALF_UP)));
		discountComposite.setCredentialMoney(item.getTotalMoney(discountCompositeGroup.getDiscountModel(),
				discountMode, null));
		discountComposite.setCredentialPrice(item.getTotalPrice(discountCompositeGroup.getDiscountModel(),
				discountMode, null));
		discountComposite.setMoneyFromCustomerPoint(pointExchangeMoney);
		discountComposite.setCustomerPoint(exchangePoint);

		item.addDiscountComposite(discountComposite);
		
		return discountComposite;
	}

	/**
	 * 积分兑换金额
	 */
	private void doExchangeMoney(DiscountCompositeGroup discountCompositeGroup,
			BasketItem item, BigDecimal pointExchangeMoney,
			BigDecimal exchangePoint) {
		
		// Item total fetched with a null mode, used as the denominator for the enjoy-part share.
		BigDecimal totalMoney = item.getTotalMoney(discountCompositeGroup.getDiscountModel(), null, null);
		
		// The enjoy part must be built first because the no-enjoy part subtracts its money and
		// points to take the remainder.
		DiscountComposite preDiscountComposite = this.addEnjoyDiscountComposite(discountCompositeGroup, item, pointExchangeMoney, exchangePoint, totalMoney);

		this.addNoEnjoyDiscountComposite(discountCompositeGroup, item, pointExchangeMoney, exchangePoint, totalMoney, preDiscountComposite);
	}

	/**
	 * 根据规则判断是否开启此功能.
	 */
	private boolean enableCustomerPointRule(DiscountContext discountContext,
			CustomerPointRule customerPointRule) {

		// With no rule for the user, the feature is off.
		if (customerPointRule == null) {
			return false;
		}
		
		if (customerPointRule.getEnablePointExchange() != 1) {
			return false;
		}
		
		// Exchange type 1 always qualifies, type 3 only when the context asks for point exchange
		// money, and any other type is rejected; a qualifying type must still pass the date check.
		if (customerPointRule.getPointExchangeType() == 1
				|| (discountContext.isApplyPointExchangeMoney() == true && customerPointRule
						.getPointExchangeType() == 3)) {
			if (enableExchangeDate(discountContext, customerPointRule) == false) {
				return false;
			}
		}else {
			return false;
		}

		return true;
	}

	/**
	 * 兑换日期允许. 
	 */
	private boolean enableExchangeDate(DiscountContext discountContext,
			CustomerPointRule customerPointRule) {

		Integer enableLimitDate = customerPointRule.getEnableLimitDate();
		String limitDate = customerPointRule.getLimitDate();
		// 用户积分规则没有设置日期，不限制日期
		if (enableLimitDate == null || enableLimitDate == 0 || limitDate == null || limitDate.isEmpty()) {
			return true;
		}
		
		Date discountDate = discountContext.getDiscountDate();		
		Integer limitDateType = customerPointRule.getLimitDateType();
		// Type 1 is a "start~end" range, type 2 lists days of the month, type 3 lists days of the
		// week, and any other type refuses the exchange.
		if(limitDateType == 1){	
			//按日期段
			String[] dates = limitDate.split("~");
			// A range that does not split into exactly two pieces is treated as having no limit.
			if (dates.length != 2) {
				// 数据非法，不限制日期
				return true;
			}
			// Both ends are parsed with the Date(String) constructor.
			long start = new Date(dates[0]).getTime();
			long end = new Date(dates[1]).getTime();
			// 结束日期只有日期部分时，包含当天全天
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTimeInMillis(end);
			// An end time of exactly midnight is pushed to one millisecond before the next
			// midnight, so a date-only end includes the whole of that day.
			if (endCalendar.get(Calendar.HOUR_OF_DAY) == 0 && endCalendar.get(Calendar.MINUTE) == 0
					&& endCalendar.get(Calendar.SECOND) == 0 && endCalendar.get(Calendar.MILLISECOND) == 0) {
				endCalendar.add(Calendar.DAY_OF_MONTH, 1);
				end = endCalendar.getTimeInMillis() - 1;
			}
			long curr = discountDate.getTime();
			// Both bounds are inclusive.
			if(curr<start || curr>end){
				return false;
			}
		}else if(limitDateType == 2){			
			//按每月的某一日
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(discountDate);
			int discount_day = calendar.get(Calendar.DAY_OF_MONTH);
			// Comma-separated days of the month are compared with the discount date's day; a
			// non-numeric entry makes Integer.parseInt throw NumberFormatException.
			String dates[] = limitDate.split(",");
			boolean enable = false;
			for(String date : dates){
				int date_int = Integer.parseInt(date);
				if(date_int == discount_day){
					enable = true;
					break;
				}
			}
			if(!enable){
				return false;
			}
		}else if(limitDateType == 3){			
			//按每周的某一天
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(discountDate);
			// Calendar counts Sunday as 1 through Saturday as 7, so subtracting 1 and mapping 0 to
			// 7 makes the configured values 1 = Monday through 7 = Sunday.
			int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if(week == 0){
				week = 7;
			}
			boolean enable = false;
			String dates[] = limitDate.split(",");
			for(String date : dates){
				int date_int = Integer.parseInt(date);
				if(date_int == week){
					enable = true;
					break;
				}
			}
			if(!enable){
				return false;
			}
		}else {
			// 未知的限制类型，不可兑换
			return false;
		}
		
		return true;
	}

	/**
	 * 获取会员积分兑换金额设置
	 */
	private CustomerPointExchangeAmount getCustomerPointExchangeAmount(
			CustomerPointRule customerPointRule, BigDecimal customerPoint,
			BigDecimal totalMoney,
			List<CustomerPointExchangeAmount> customerPointExchangeAmounts) {

		Integer calculateRule = customerPointRule.getCalculateRule();
		
		// Returns the first tier, in list order, whose point requirement the customer meets and,
		// under calculate rule 1, whose exchange amount fits within the eligible total, so the
		// list order decides priority.
		for (CustomerPointExchangeAmount customerPointExchangeAmount : customerPointExchangeAmounts) {
			if (customerPoint.compareTo(customerPointExchangeAmount.getPointExchangeAmount()) < 0) {
				continue;
			}
			
			// 按照不超过兑换时可抵扣金额的最大整数倍
			if (calculateRule != null && calculateRule.intValue() == 1) {
				if (totalMoney.compareTo(customerPointExchangeAmount.getAmountToExchange()) < 0) {
					continue;
				}
			}

			return customerPointExchangeAmount;
		}

		// 不足以兑换最小，是否可兑换
		if (customerPointRule.getShortfallExchangeable() != null
				&& customerPointRule.getShortfallExchangeable() == 0) {
			return null;
		}

		return customerPointExchangeAmounts
				.get(customerPointExchangeAmounts.size() - 1);
	}

	/**
	 * 计算可抵扣的金额：取积分可兑换的金额与订单可抵扣的金额中较小者。
	 */
	private BigDecimal getEquivalentMoney(PointExchangeMoney pointExchangeMoney,
			BigDecimal preMoney, BigDecimal preExchangePoint,
			RoundingType roundType) {

		// Points beyond the per-calculation cap are ignored.
		BigDecimal maxPoint = pointExchangeMoney.getMaxExchangePointOnce();
		if(maxPoint != null && preExchangePoint.compareTo(maxPoint) > 0){
			preExchangePoint = maxPoint;
		}
		
		BigDecimal pointMoney = null;
		Integer calculateRule = pointExchangeMoney.getCalculateRule();
		// Rule 1 grants whole exchange units: 250 points at 100 points per 5.00 floors to 2 units,
		// giving 10.00; otherwise 250/100 = 2.5 units gives 12.50.
		if (calculateRule != null && calculateRule.intValue() == 1) {
			//按照不超过兑换时可抵扣金额的最大整数倍			
			pointMoney = preExchangePoint.divide(pointExchangeMoney.getPointExchangeAmount(), 0, RoundingMode.DOWN);
			
			pointMoney = pointMoney.multiply(pointExchangeMoney.getAmountToExchange());
			pointMoney = NumberUtil.getMoneyAfterRound(pointMoney);
		}else {
			//按照实际积分可抵扣金额，不取整
			pointMoney = preExchangePoint.divide(pointExchangeMoney.getPointExchangeAmount(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
			
			pointMoney = pointMoney.multiply(pointExchangeMoney.getAmountToExchange());
			pointMoney = NumberUtil.getMoneyAfterRound(pointMoney);
		}
		
		// 比较金额
		Integer exchangeType = pointExchangeMoney.getAmountExchangeMode();
		BigDecimal maxPercentage = pointExchangeMoney.getMaxPercentage();
		// Percentage cap on the order money: eligible total 80.00 with 50 percent allows 40.00.
		if (exchangeType != null && exchangeType.intValue() == 1 && maxPercentage != null && maxPercentage.compareTo(BigDecimal.ZERO) != 0) {
			preMoney = preMoney.multiply(maxPercentage);
			preMoney = preMoney.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
			preMoney = NumberUtil.getMoneyAfterRound(preMoney);
		}
		
		// Under rule 1 the order-side limit is also floored to whole units: 43.00 at 5.00 per unit
		// gives 8 units, so 40.00.
		if (calculateRule != null && calculateRule.intValue() == 1) {
			//按照不超过兑换时可抵扣金额的最大整数倍
			preMoney = preMoney.divide(pointExchangeMoney.getAmountToExchange(), 0, RoundingMode.DOWN);
			preMoney = preMoney.multiply(pointExchangeMoney.getAmountToExchange());
			preMoney = NumberUtil.getMoneyAfterRound(preMoney);
		}
		
		// The deduction is the smaller of what the points buy and what the order allows.
		return preMoney.compareTo(pointMoney) < 0 ? preMoney : pointMoney;
	}

	/**
	 * 计算面值之后，等效的积分
	 */
	private BigDecimal getEquivalentPoint(PointExchangeMoney pointExchangeMoney,
			BigDecimal totalMoney, BigDecimal equivalentPoint) {
		
		// The money argument is the deductible amount from calculate, and the points it costs are
		// money times points per unit divided by money per unit: 10.00 at 100 per 5.00 costs 200
		// points, capped at the customer's available points.
		BigDecimal point = totalMoney.multiply(pointExchangeMoney.getPointExchangeAmount());
		point = point.divide(pointExchangeMoney.getAmountToExchange(), NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
		point = NumberUtil.getPointAfterRound(point);
		
		return point.compareTo(equivalentPoint) < 0 ? point : equivalentPoint;
	}

	/**
	 * 获取积分兑换金额设置. 无有效兑换比例或积分不足且不允许不足兑换时返回null。
	 */
	private PointExchangeMoney getPointExchangeMoney(
			CustomerPointRule customerPointRule, BigDecimal customerPoint,
			BigDecimal totalMoney,
			List<CustomerPointExchangeAmount> customerPointExchangeAmounts) {

		CustomerPointExchangeAmount customerPointExchangeAmount = null;
		// 梯度设置
		PointExchangeMoney pointExchangeMoney = null;
		// With tiers present, the ratio, mode and percentage come from the chosen tier, while the
		// calculate rule, shortfall flag and point cap still come from the rule; with no tiers,
		// all of them come from the rule.
		if (customerPointExchangeAmounts.size() > 0) {
			customerPointExchangeAmount = getCustomerPointExchangeAmount(
					customerPointRule, customerPoint, totalMoney,
					customerPointExchangeAmounts);
			if (customerPointExchangeAmount == null) {
				return null;
			}

			pointExchangeMoney = new PointExchangeMoney();
			pointExchangeMoney
					.setPointExchangeAmount(customerPointExchangeAmount
							.getPointExchangeAmount());
			pointExchangeMoney.setAmountToExchange(customerPointExchangeAmount
					.getAmountToExchange());
			pointExchangeMoney
					.setAmountExchangeMode(customerPointExchangeAmount
							.getAmountExchangeMode());
			pointExchangeMoney.setMaxPercentage(customerPointExchangeAmount
					.getMaxPercentage());
			pointExchangeMoney.setShortfallExchangeable(customerPointRule.getShortfallExchangeable());
			pointExchangeMoney.setCalculateRule(customerPointRule.getCalculateRule());
			pointExchangeMoney.setMaxExchangePointOnce(customerPointRule.getMaxExchangePointOnce());
		} else {
			pointExchangeMoney = new PointExchangeMoney();
			pointExchangeMoney.setPointExchangeAmount(customerPointRule
					.getPointExchangeAmount());
			pointExchangeMoney.setAmountToExchange(customerPointRule
					.getAmountToExchange());
			pointExchangeMoney.setAmountExchangeMode(customerPointRule
					.getAmountExchangeMode());
			pointExchangeMoney.setMaxPercentage(customerPointRule
					.getMaxPercentage());
			pointExchangeMoney.setShortfallExchangeable(customerPointRule.getShortfallExchangeable());
			pointExchangeMoney.setCalculateRule(customerPointRule.getCalculateRule());
			pointExchangeMoney.setMaxExchangePointOnce(customerPointRule.getMaxExchangePointOnce());
		}

		// 积分转金额比例。 无比例，不算
		if (pointExchangeMoney == null
				|| pointExchangeMoney.getPointExchangeAmount() == null
				|| pointExchangeMoney.getPointExchangeAmount().compareTo(
						BigDecimal.ZERO) == 0) {
			return null;
		}

		// 兑换金额无，不算
		if (pointExchangeMoney.getAmountToExchange() == null
				|| pointExchangeMoney.getAmountToExchange().compareTo(
						BigDecimal.ZERO) == 0) {
			return null;
		}

		// 不足积分兑换不可兑换,返回null
		if (customerPointRule.getShortfallExchangeable() != null
				&& customerPointRule.getShortfallExchangeable().intValue() == 0) {

			if (customerPoint.compareTo(pointExchangeMoney
					.getPointExchangeAmount()) < 0) {
				return null;
			}
		}

		return pointExchangeMoney;
	}

	@Override
	public boolean calculate(DiscountContext discountContext,
			DiscountResult discountResult) {

		// Runs only when the context applies customer points and the combined product-and-money
		// point rule is not in effect.
		if (discountContext.getApplyCustomerPoint() == false){
			return false;
		}
		
		if (discountContext.getApplyPointExchangeProductAndMoneyRule() == true) {
			return false;
		}
		
		BigDecimal customerPoint = discountContext.getCustomer().getPoint();
		if (customerPoint.compareTo(BigDecimal.ZERO) <= 0) {
			return false;
		}
		
		// Points already spent by earlier rules in this result are subtracted, so the same points
		// are not spent twice.
		customerPoint = customerPoint.subtract(discountResult
				.getAppliedCustomerPoint());
		// 积分不足
		if (customerPoint.compareTo(BigDecimal.ZERO) <= 0) {
			return false;
		}

		// 会员积分规则
		CustomerPointRule customerPointRule = DataProviderManager
				.getDataProvider().getCustomerPointRule(
						discountContext.getUserId());
		if (enableCustomerPointRule(discountContext, customerPointRule) == false) {
			return false;
		}

		// The group is created before the remaining checks but is added to the result only after
		// composites are written.
		DiscountCompositeGroup discountCompositeGroup = initDiscountCompositeGroup(discountContext);		
		DiscountModel discountModel = discountCompositeGroup.getDiscountModel();

		List<CustomerPointExchangeAmount> customerPointExchangeAmounts = DataProviderManager
				.getDataProvider().getCustomerPointExchangeAmount(
						discountContext.getUserId());

		// 过滤掉不可参与积分兑换金额的商品
		List<BasketItem> basketItems = this.filterBasketItems(discountContext,
				discountResult.getHandlerContext(),
				discountResult.getDiscountBasketItems());

		// 参与兑换商品的总金额
		BigDecimal totalMoney = BasketItemUtil.totalMoney(discountModel, null, null, basketItems);
		// 会员积分因设置不可兑换
		PointExchangeMoney pointExchangeMoney = this.getPointExchangeMoney(
				customerPointRule, customerPoint, totalMoney,
				customerPointExchangeAmounts);
		if (pointExchangeMoney == null) {
			return false;
		}

		// 可抵扣金额
		BigDecimal equivalentMoney = this.getEquivalentMoney(pointExchangeMoney, totalMoney,
				customerPoint, discountContext.getRoundingType());
		
		if (equivalentMoney.compareTo(BigDecimal.ZERO) == 0) {
			return false;
		}

		BigDecimal equivalentPoint = this.getEquivalentPoint(pointExchangeMoney, equivalentMoney, customerPoint);

		if (equivalentPoint.compareTo(BigDecimal.ZERO) <= 0) {
			return false;
		}
		
		// 如果非做优惠，直接可以返回了
		if (discountResult.getHandlerContext().isDoCal() == false){
			return true;
		}
		
		discountCompositeGroup.addUseCount(1);		
		// 计算面值，按单品金额比例分摊，最后一个单品取剩余部分
		BigDecimal equivalentMoney_accumulate = BigDecimal.ZERO;
		BigDecimal handledMoney = equivalentMoney;
		BigDecimal handledPoint = equivalentPoint;
		// Each item gets money and points in proportion to its money; the item whose running sum
		// reaches totalMoney gets what is left over, so the item totals add up exactly to
		// equivalentMoney and equivalentPoint; e.g. 1.00 over three items of 1.00 gives 0.33,
		// 0.33, then the remaining 0.34, if money rounds to cents.
		for (BasketItem item : basketItems) {
			BigDecimal itemMoney = item.getTotalMoney(discountModel, null, null);
			// Zero-money items receive nothing and do not advance the running sum.
			if (itemMoney.compareTo(BigDecimal.ZERO) == 0){
				continue;
			}
			
			equivalentMoney_accumulate = equivalentMoney_accumulate.add(itemMoney);
			BigDecimal itemExchangeMoney;
			BigDecimal itemExchangePoint;
			if (equivalentMoney_accumulate.compareTo(totalMoney) == 0) {
				itemExchangeMoney = handledMoney;
				itemExchangePoint = handledPoint;
			} else {
				BigDecimal preMoney = equivalentMoney.multiply(itemMoney);
				preMoney = preMoney.divide(totalMoney, NumberUtil.DefaultDigit,
						RoundingMode.HALF_UP);
				itemExchangeMoney = NumberUtil.getMoneyAfterRound(preMoney);

				BigDecimal preEquivalentPoint = equivalentPoint.multiply(itemMoney);
				preEquivalentPoint = preEquivalentPoint.divide(totalMoney,
						NumberUtil.DefaultDigit, RoundingMode.HALF_UP);
				itemExchangePoint = NumberUtil.getPointAfterRound(preEquivalentPoint);
				
				handledMoney = handledMoney.subtract(itemExchangeMoney);
				handledPoint = handledPoint.subtract(itemExchangePoint);
			}

			// 积分兑换金额优惠组件
			this.doExchangeMoney(discountCompositeGroup, item, itemExchangeMoney,
					itemExchangePoint);
		}
		
		// Only reached in calculation mode, after every eligible item has had its composites
		// written.
		discountResult.addDiscountCompositeGroup(discountCompositeGroup);
		return true;
	}

	@Override
	public List<BasketItem> filterBasketItems(DiscountContext discountContext,
			DiscountHandlerContext discountHandlerContext,
			List<BasketItem> basketItems) {

		// 排除不可与本规则同享的商品，以及已享受次卡商品优惠的商品
		List<DiscountModel> discountModels = Collections
				.singletonList(new DiscountModel(getDiscountModelType()));
		// The rule filter drops items that may not share with this rule's model type.
		List<BasketItem> copyItems = discountHandlerContext.getRuleFilter()
				.basketItemsEnjoyExceptDiscountModel(basketItems,
						discountModels);
		// Walking backwards lets items be removed without skipping the next element; any item
		// already carrying a CUSTOMER_PASS_PRODUCT_DISCOUNT composite is dropped.
		for (int i = copyItems.size() - 1; i >= 0; i--) {
			BasketItem item = copyItems.get(i);
			List<DiscountComposite> discountComposites = item
					.getDiscountComposites();
			for (DiscountComposite discountComposite : discountComposites) {
				if (discountComposite.getDiscountType() == DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) {
					copyItems.remove(item);
					break;
				}
			}
		}

		return copyItems;
	}

	/**
	 * Each call returns a fresh group tied to this rule's model type.
	 */
	@Override
	public DiscountCompositeGroup initDiscountCompositeGroup(
			DiscountContext discountContext) {

		DiscountModel discountModel = new DiscountModel(getDiscountModelType());
		return new DiscountCompositeGroup(
				discountModel);
	}

	@Override
	public DiscountModelType getDiscountModelType() {
		return DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY;
	}

	/**
	 * Registering this instance makes it one of the rules held by DiscountRegistrator.
	 */
	@Override
	public void init() {
		DiscountRegistrator.getInstance().addRule(this);
	}
}
