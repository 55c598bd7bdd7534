/*
 * Splits the discount produced by one promotion rule configuration across the individual
 * credentials that paid for it: cash coupons, promotion coupons and shopping cards. Each
 * DiscountCompositeGroup in discountCompositeGroups holds one calculation pass with its use count,
 * discount money and credential money. The getters combine those groups with the rule's on/off
 * flags and rule uids, and with the credential lists held by the DiscountContext. The three
 * per-credential maps and the promotion total are built on first call and cached. Fill the group
 * list before calling any of those getters, because later changes to the list do not rebuild a
 * cached value.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据discountResult指定的使用的优惠凭证配置指定的使用状态
 * 
 */
public class DiscountConfiguration
{
	/**
	 * Cache for getUsedCashCouponDiscountMoneys; null means not yet computed, and once built it is
	 * returned as is.
	 */
	private Map<CashCoupon, BigDecimal> usedCashCouponDiscountMoneys;
	private int usedCount = 0;
	/**
	 * Cache for getUsedCouponDiscountMoneys, built once on first call.
	 */
	private Map<Coupon, BigDecimal> usedCouponDiscountMoneys;
	/**
	 * Cache for getUsedPromotionDiscountMoney, built once on first call.
	 */
	private BigDecimal usedPromotionDiscountMoney;
	/**
	 * Cache for getUsedShoppingCardUnpayMoneys, mapping each card to the total amount charged to
	 * it across all groups.
	 */
	private Map<ShoppingCard, BigDecimal> usedShoppingCardUnpayMoneys;
	// 使用的特定数量的优惠方式
	private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<DiscountCompositeGroup>();
	/**
	 * Compared by identity in getUsedDiscountMoney to decide whether this configuration's discount
	 * counts toward a requested model type.
	 */
	private DiscountModelType discountModelType;
	/**
	 * Supplies the customer's cash coupons, promotion coupons and shopping cards that the
	 * allocation methods walk in list order.
	 */
	private DiscountContext discountContext;
	// 计算结果
	private DiscountResult discountResult;

	/**
	 * Supplies the open flags, the rule uids that credentials are matched against, couponToTimes
	 * and the promotion coupon's selling price.
	 */
	private PromotionRuleConfiguration configuration;

	/**
	 * The group list starts empty; callers add groups through getDiscountCompositeGroups or
	 * replace it with setDiscountCompositeGroups.
	 */
	public DiscountConfiguration(DiscountContext discountContext, DiscountResult discountResult, DiscountModelType discountModelType, PromotionRuleConfiguration configuration)
	{
		this.discountContext = discountContext;
		this.discountResult = discountResult;
		this.discountModelType = discountModelType;
		this.configuration = configuration;
	}

	/**
	 * 本次使用的促销券数量
	 * 
	 * @return
	 */
	public int getCouponSize() {
		int value = 0;
		for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
			value += compositeGroup.getUseCount();
		}
		// Ceiling division of total uses by uses per coupon: 5 uses at couponToTimes 2 gives 5 / 2
		// = 2, remainder 1, so 3 coupons. A couponToTimes of 0 throws ArithmeticException.
		int couponCount = value / (this.configuration.couponToTimes());

		if (value % this.configuration.couponToTimes() != 0) {
			couponCount++;
		}
		return couponCount;
	}

	// 本次使用优惠前提会员卡可优惠金额
	public BigDecimal getPrivilegeCardDiscountMoney() {
		// Sums the groups' privilege card amounts; with no groups the result is zero.
		BigDecimal value = BigDecimal.ZERO;
		for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
			value = value.add(compositeGroup.getPrivilegeCardDiscountMoney());
		}
		return value;
	}

	/**
	 * 优惠券优惠金额明细
	 * 
	 * @return
	 */
	public Map<CashCoupon, BigDecimal> getUsedCashCouponDiscountMoneys() {
		if (this.usedCashCouponDiscountMoneys != null) {
			return this.usedCashCouponDiscountMoneys;
		}

		// 初始化配置中每张卷优惠的金额
		this.usedCashCouponDiscountMoneys = new HashMap<CashCoupon, BigDecimal>();
		// With cash coupons switched off, an empty map is cached and returned.
		if (!this.configuration.isOpenCashCoupon()) {
			return this.usedCashCouponDiscountMoneys;
		}

		// 遍历每一次计算结果, 分摊每一次使用优惠券的金额
		for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
			// 本次使用优惠券优惠的钱
			BigDecimal discountMoney = compositeGroup.getTotalDiscountMoney();

			// 进行四舍五入后的金额
			BigDecimal finalMoney = NumberUtil.getMoneyAfterRound(
					discountMoney.divide(new BigDecimal(compositeGroup.getUseCount()), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));

			// 本次使用优惠券优惠后的钱 前面每个优惠卷四舍五入后的钱
			BigDecimal sum = BigDecimal.ZERO;
			// 当前组在优惠券当前规则中的索引
			int index = 0;
			for (CashCoupon coupon : this.discountContext.getDiscountCredential().getCashCoupons()) {
				// 优惠券规则相同并却优惠最终的金额为null
				if (coupon.getCashCouponRuleUid() != this.configuration.getCashCouponRule().getUid() || this.usedCashCouponDiscountMoneys.containsKey(coupon)) {
					continue;
				}
				index++;
				// 优惠券的数量已经满足需求
				if (compositeGroup.getUseCount() == index) {
					// 最后一张优惠券分摊剩下的金额
					this.usedCashCouponDiscountMoneys.put(coupon, discountMoney.subtract(sum));
					break;
				}
				else {
					// If fewer matching coupons exist than the use count, the loop ends with every
					// allocated coupon holding the rounded share.
					this.usedCashCouponDiscountMoneys.put(coupon, finalMoney);
					sum = sum.add(finalMoney);
				}
			}
		}
		return this.usedCashCouponDiscountMoneys;
	}

	public Map<Coupon, BigDecimal> getUsedCouponDiscountMoneys() {
		if (this.usedCouponDiscountMoneys != null) {
			return this.usedCouponDiscountMoneys;
		}

		// 初始化配置中每张卷优惠的金额
		this.usedCouponDiscountMoneys = new HashMap<Coupon, BigDecimal>();
		if (!this.configuration.isOpenPromotionCoupon()) {
			return this.usedCouponDiscountMoneys;
		}

		// 所有组优惠券优惠的钱
		BigDecimal totalDiscountMoney = BigDecimal.ZERO;
		// Promotion coupons are split over the pooled discount of all groups, unlike cash coupons,
		// which are split per group.
		for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
			totalDiscountMoney = totalDiscountMoney.add(compositeGroup.getTotalDiscountMoney());
		}
		// The coupon count comes from the uses divided by couponToTimes and rounded up, not from
		// the number of groups.
		int couponSize = this.getCouponSize();
		// 未使用优惠券
		if (couponSize == 0) {
			return this.usedCouponDiscountMoneys;
		}
		// 平均分摊的金额
		BigDecimal averageMoney = NumberUtil.getMoneyAfterRound(
				totalDiscountMoney.divide(new BigDecimal(couponSize), NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
		// 前面每个优惠卷四舍五入后的钱
		BigDecimal sum = BigDecimal.ZERO;
		// 当前组在优惠券当前规则中的索引
		int index = 0;
		for (Coupon coupon : this.discountContext.getDiscountCredential().getCoupons()) {
			// Only coupons of the configured promotion coupon uid are used, each at most once.
			if (coupon.getPromotionCouponUid() != this.configuration.getPromotionCoupon().getUid() || this.usedCouponDiscountMoneys.containsKey(coupon)) {
				continue;
			}
			index++;
			// 优惠券的数量已经满足需求
			if (couponSize == index) {
				// 最后一张优惠券分摊剩下的金额
				this.usedCouponDiscountMoneys.put(coupon, totalDiscountMoney.subtract(sum));
				break;
			}
			else {
				this.usedCouponDiscountMoneys.put(coupon, averageMoney);
				sum = sum.add(averageMoney);
			}
		}
		return this.usedCouponDiscountMoneys;
	}

	public BigDecimal getUsedDiscountMoney(DiscountModelType usedType) {
		BigDecimal money = BigDecimal.ZERO;
		// A null type means "any type": every group's discount is summed.
		if (usedType == null) {
			for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
				money = money.add(compositeGroup.getTotalDiscountMoney());
			}
		}
		// 只有相等才在此累加
		else if (this.discountModelType == usedType) {
			for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
				money = money.add(compositeGroup.getTotalDiscountMoney());
			}
		}
		return money;
	}

	/**
	 * 中经卷在满足售价时返还给用户的钱
	 * 
	 * @return
	 */
	public BigDecimal getUsedFinaOffsetSellMoney() {
		BigDecimal money = BigDecimal.ZERO;
		// No coupon-open check is made here, only the promotion coupon's income flag.
		if (!this.configuration.getPromotionCoupon().isOpenIncome()) {
			return money;
		}
		int couponSize = this.getCouponSize();
		// 返还给用户的售价
		money = money.add(this.configuration.getPromotionCoupon().getSellingPrice().multiply(new BigDecimal(couponSize)));
		return money;
	}

	public BigDecimal getUsedPromotionDiscountMoney() {
		if (this.usedPromotionDiscountMoney != null) {
			return this.usedPromotionDiscountMoney;
		}
		this.usedPromotionDiscountMoney = BigDecimal.ZERO;
		// A closed promotion rule caches zero; otherwise the cached value is the sum of all
		// groups' discounts.
		if (!this.configuration.isOpenPromotionRule()) {
			return this.usedPromotionDiscountMoney;
		}

		for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
			this.usedPromotionDiscountMoney = this.usedPromotionDiscountMoney.add(compositeGroup.getTotalDiscountMoney());
		}
		return this.usedPromotionDiscountMoney;
	}

	/**
	 * 本次使用优惠使用储值卡的金额
	 * 
	 * @return
	 */
	public Map<ShoppingCard, BigDecimal> getUsedShoppingCardUnpayMoneys() {
		if (this.usedShoppingCardUnpayMoneys != null) {
			return this.usedShoppingCardUnpayMoneys;
		}

		// 初始化配置中储值卡使用的额度
		this.usedShoppingCardUnpayMoneys = new HashMap<ShoppingCard, BigDecimal>();
		if (!this.configuration.isOpenShoppingCard()) {
			return this.usedShoppingCardUnpayMoneys;
		}

		// 遍历每一次计算结果, 分摊每一次使用优惠券的金额
		for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
			// 本次使用优惠券优惠的钱
			BigDecimal discountMoney = compositeGroup.getTotalDiscountMoney();
			// 此时未支付的钱
			BigDecimal unpayMoney = compositeGroup.getTotalCredentialMoney().subtract(discountMoney);

			for (ShoppingCard shoppingCard : this.discountContext.getDiscountCredential().getShoppingCards()) {
				// Only cards of the configured shopping card rule are charged.
				if (shoppingCard.getShoppingCardRuleUid() != this.configuration.getShoppingCardRule().getUid()) {
					continue;
				}
				// 该卡已被使用的金额
				BigDecimal alreadyPayMoney = this.usedShoppingCardUnpayMoneys.get(shoppingCard);
				if (alreadyPayMoney == null) {
					alreadyPayMoney = BigDecimal.ZERO;
				}
				BigDecimal balanceMoney = shoppingCard.getBalance().subtract(alreadyPayMoney);
				// 该卡余额不够
				if (balanceMoney.compareTo(BigDecimal.ZERO) <= 0) {
					// Cards with no remaining balance are passed over.
					continue;
				}
				// 该卡余额支付包含未付金额
				if (unpayMoney.compareTo(balanceMoney) < 0) {
					// A card pays the smaller of its remaining balance and the unpaid amount:
					// unpaid 100 with card A at 60 and card B at 80 charges A 60 and B 40.
					balanceMoney = unpayMoney;
				}

				// 已经被支付的钱
				BigDecimal paidMoney = alreadyPayMoney.add(balanceMoney);
				this.usedShoppingCardUnpayMoneys.put(shoppingCard, paidMoney);

				// 减小待支付的金额
				unpayMoney = unpayMoney.subtract(balanceMoney);
				// 如果规则已经支付完成
				if (unpayMoney.compareTo(BigDecimal.ZERO) <= 0) {
					// Once the group is fully paid, later cards are left untouched for the next
					// group.
					break;
				}
			}
		}
		return this.usedShoppingCardUnpayMoneys;
	}

	public PromotionRuleConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Returns the live list, so callers can add groups; adding after a cached getter has run does
	 * not change the cached result.
	 */
	public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
		return discountCompositeGroups;
	}

	public DiscountModelType getDiscountModelType() {
		return discountModelType;
	}

	public int getUsedCount() {
		return this.usedCount;
	}

	public void setConfiguration(PromotionRuleConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Replacing the list does not clear the cached maps or totals.
	 */
	public void setDiscountCompositeGroups(List<DiscountCompositeGroup> discountCompositeGroups) {
		this.discountCompositeGroups = discountCompositeGroups;
	}

	public void setDiscountModelType(DiscountModelType discountModelType) {
		this.discountModelType = discountModelType;
	}

	/**
	 * Stored only; no calculation here reads usedCount.
	 */
	public void setUsedCount(int val) {
		this.usedCount = val;
	}

}
