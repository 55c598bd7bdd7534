/*
 * Ties one basket item to one DiscountCompositeGroup and carries that item's share of the group's
 * discount: the credential money and price before discount, the discount taken off them, the
 * business-side discount figures and the points redeemed. bind and unbind keep the composite
 * listed in both the group's and the item's composite lists. mergeByQuantity folds another
 * composite into this one, and splitByQuantity carves off a new composite for part of the
 * quantity. Both first snapshot the after-discount values into a BeforeState, then rebuild the
 * credentials from the basket items, then recompute the discount by calculateType from that
 * snapshot.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.util.List;

public class DiscountComposite implements Cloneable {
	/**
	 * Cache filled on the first getMatchKey call. It is not rebuilt when the type fields change
	 * later, and a split copies it to the new composite unchanged.
	 */
	private String matchKey;
	private DiscountType discountType;
	private DiscountMode discountMode;
	private SubjectType subjectType;
	private CalculateType calculateType;
	/** 携带商品的数量 */
	private BigDecimal quantity = BigDecimal.ZERO;
	/** 凭证金额, 根据携带商品的折扣模式计算出的金额 */
	private BigDecimal credentialMoney = BigDecimal.ZERO;
	/** 凭证价格, 根据携带商品的折扣模式计算出的价格 */
	private BigDecimal credentialPrice = BigDecimal.ZERO;
	/** 自家优惠 **/
	private BigDecimal discount = BigDecimal.ZERO;
	/**
	 * Money and price taken off credentialMoney and credentialPrice. Credential minus discount is
	 * the after-discount value that merges and splits carry over.
	 */
	private BigDecimal discountMoney = BigDecimal.ZERO;
	private BigDecimal discountPrice = BigDecimal.ZERO;
	/** 活动标识 **/
	private boolean isOpenIncome = false;
	/** 活动优惠折扣 **/
	private BigDecimal busiDiscount = BigDecimal.ZERO;
	/** 活动计算差价金额 **/
	private BigDecimal busiDiscountMoney = BigDecimal.ZERO;
	/** 活动价格差价 **/
	private BigDecimal busiDiscountPrice = BigDecimal.ZERO;
	/** 使用的是积分兑换规则所使用积分获得的积分 **/
	private BigDecimal customerPoint = BigDecimal.ZERO;
	/** 使用的是积分兑换规则所使用积分获得的金额 **/
	private BigDecimal moneyFromCustomerPoint = BigDecimal.ZERO;
	/** 优惠卡商品id */
	private long customerPrivilegeCardItemId;
	/** 优惠卡uid */
	private long customerPrivilegeCardUid;
	/**
	 * transient, so Java serialization skips the group and item links; clone copies them as shared
	 * references.
	 */
	private transient DiscountCompositeGroup discountCompositeGroup;
	private transient BasketItem basketItem;

	/**
	 * Only stores the links; the composite is in neither list until bind is called.
	 */
	public DiscountComposite(DiscountCompositeGroup discountRuleGroup, BasketItem basketItem) {
		this.discountCompositeGroup = discountRuleGroup;
		this.basketItem = basketItem;
	}

	/**
	 * The money part adds the after-discount money of both composites, e.g. 100-20 here and 50-10
	 * in the old one give 120. The price part uses only this composite's values.
	 */
	private BeforeState getBeforeStateOfMerge(BasketItem newItem, DiscountComposite oldComposite) {
		BeforeState beforeState = new BeforeState();
		BigDecimal appliedPrice = this.credentialPrice.subtract(this.discountPrice);
		beforeState.setDiscountedPrice(appliedPrice);
		BigDecimal appliedMoney = this.credentialMoney.subtract(this.discountMoney);
		appliedMoney = appliedMoney.add(oldComposite.credentialMoney.subtract(oldComposite.discountMoney));
		beforeState.setDiscountedMoney(appliedMoney);
		return beforeState;
	}

	/**
	 * Snapshot of this composite's after-discount price and money, taken before
	 * splitBaseByQuantity recomputes the credentials from the divided items.
	 */
	private BeforeState getBeforeStateOfSplit(BasketItem newItem) {
		BeforeState beforeState = new BeforeState();
		BigDecimal appliedPrice = this.credentialPrice.subtract(discountPrice);
		beforeState.setDiscountedPrice(appliedPrice);
		BigDecimal appliedMoney = this.credentialMoney.subtract(discountMoney);
		beforeState.setDiscountedMoney(appliedMoney);
		return beforeState;
	}

	/**
	 * Money adds the two discount amounts together. MoneyAfter sets the discount to whatever
	 * brings the new credential money back to the combined after-discount money, e.g. 150 against
	 * 120 gives 30. Price keeps this composite's after-discount price. Any other type recalculates
	 * from the rate.
	 */
	private void mergeBusiByQuantity(BasketItem newItem, DiscountComposite oldComposite, BeforeState beforeState) {
		if (calculateType == CalculateType.Money) {
			this.discountMoney = this.discountMoney.add(oldComposite.discountMoney);
			BasketItemUtil.calByMoney(this);
		} else if (calculateType == CalculateType.MoneyAfter) {
			this.discountMoney = this.credentialMoney.subtract(beforeState.getDiscountedMoney());
			BasketItemUtil.calByMoney(this);
		} else if (calculateType == CalculateType.Price) {
			this.discountPrice = this.credentialPrice.subtract(beforeState.getDiscountedPrice());
			BasketItemUtil.calByPrice(this);
		} else {
			// 根据折扣计算
			BasketItemUtil.calByDiscount(this);
		}
	}

	/**
	 * Creates the new composite for newItem with the same group, match key and type fields, and
	 * moves newItem's quantity off this one. Both credentials are then recomputed from their items
	 * through the group's discount model. The new composite's money, point and card fields keep
	 * their defaults here, and it is not yet listed in the group or the item.
	 */
	private DiscountComposite splitBaseByQuantity(BasketItem newItem, BasketItem oldItem) {
		DiscountComposite newComposite = new DiscountComposite(discountCompositeGroup, newItem);
		newComposite.matchKey = this.matchKey;
		newComposite.setDiscountType(discountType);
		newComposite.setDiscountMode(discountMode);
		newComposite.setSubjectType(subjectType);
		newComposite.setCalculateType(calculateType);
		newComposite.quantity = newItem.getQuantity();
		this.quantity = this.quantity.subtract(newComposite.quantity);
		newComposite.setCredentialMoney(newItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), discountMode, subjectType));
		newComposite.setCredentialPrice(newItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), discountMode, subjectType));
		this.credentialMoney = oldItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), discountMode, subjectType);
		this.credentialPrice = oldItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), discountMode, subjectType);
		return newComposite;
	}

	private void splitBusiByQuantity(BasketItem newItem, BasketItem oldItem, DiscountComposite newComposite, BeforeState beforeState, BigDecimal ratio) {
		if (calculateType == CalculateType.Money) {
			// 按金额计算
			newComposite.setDiscountMoney(NumberUtil.getMoneyAfterRound(this.discountMoney.multiply(ratio)));
			BasketItemUtil.calByMoney(newComposite);
			this.discountMoney = this.discountMoney.subtract(newComposite.getDiscountMoney());
			BasketItemUtil.calByMoney(this);
		} else if (calculateType == CalculateType.MoneyAfter) {
			// Splits the after-discount money rather than the discount. With 80 after discount and
			// ratio 0.4 the new composite keeps 32, so a credential of 40 gives it a discount of
			// 8. This one, with credential 60, keeps 48 and a discount of 12.
			BigDecimal discountedMoney = beforeState.getDiscountedMoney().multiply(ratio);
			discountedMoney = NumberUtil.getMoneyAfterRound(discountedMoney);
			newComposite.discountMoney = newComposite.credentialMoney.subtract(discountedMoney);
			BasketItemUtil.calByMoney(newComposite);

			this.discountMoney = this.credentialMoney.subtract(beforeState.getDiscountedMoney().subtract(discountedMoney));
			BasketItemUtil.calByMoney(this);
		} else if (calculateType == CalculateType.Price) {
			// 按价格计算
			newComposite.setDiscountPrice(newComposite.getCredentialPrice().subtract(beforeState.getDiscountedPrice()));
			BasketItemUtil.calByPrice(newComposite);
			this.discountPrice = this.credentialPrice.subtract(beforeState.getDiscountedPrice());
			BasketItemUtil.calByPrice(this);
		} else {
			// 根据折扣计算
			newComposite.setDiscount(discount);
			BasketItemUtil.calByDiscount(newComposite);
			BasketItemUtil.calByDiscount(this);
		}
	}

	/**
	 * Adds itself to the group's and the basket item's lists unless already there. The class
	 * defines no equals, so contains matches by identity and repeated calls add it only once.
	 */
	public void bind() {
		List<DiscountComposite> composites = this.discountCompositeGroup.getDiscountComposites();
		if (!composites.contains(this)) {
			composites.add(this);
		}
		composites = this.basketItem.getDiscountComposites();
		if (!composites.contains(this)) {
			composites.add(this);
		}
	}

	/**
	 * The key fields are joined with semicolons, and a null field appears as "null". For
	 * PROMOTION_GRADIENT_DISCOUNT the rate is appended in BigDecimal's string form, so 0.8 and
	 * 0.80 give different keys.
	 */
	public String getMatchKey() {
		if (matchKey == null) {
			StringBuilder key = new StringBuilder();
			key.append(discountType);
			key.append(";");
			key.append(calculateType);
			key.append(";");
			key.append(discountMode);
			key.append(";");
			key.append(subjectType);
			key.append(";");
			if (discountType == DiscountType.PROMOTION_GRADIENT_DISCOUNT) {
				key.append(discount);
				key.append(";");
			}
			matchKey = key.toString();
		}
		return matchKey;
	}

	public boolean match(DiscountMode discountMode, SubjectType subjectType) {
		// A null argument matches any value of that field.
		return (discountMode == null || this.discountMode.equals(discountMode)) && (subjectType == null || this.subjectType.equals(subjectType));
	}

	/**
	 * Leaves the discount fields alone; mergeByQuantity recomputes them afterwards from its
	 * snapshot.
	 */
	public void mergeBaseByQuantity(BasketItem newItem, DiscountComposite oldComposite) {
		this.quantity = this.quantity.add(oldComposite.getQuantity());
		this.credentialMoney = newItem.getTotalMoney(discountCompositeGroup.getDiscountModel(), discountMode, subjectType);
		this.credentialPrice = newItem.getTotalPrice(discountCompositeGroup.getDiscountModel(), discountMode, subjectType);
		mergeGroup(oldComposite);
	}

	public void mergeByQuantity(BasketItem newItem, DiscountComposite oldComposite) {
		// Must run first, because mergeBaseByQuantity overwrites credentialMoney and
		// credentialPrice, which the snapshot reads.
		BeforeState beforeState = getBeforeStateOfMerge(newItem, oldComposite);
		mergeBaseByQuantity(newItem, oldComposite);
		mergeBusiByQuantity(newItem, oldComposite, beforeState);
		customerPoint = customerPoint.add(oldComposite.customerPoint);
		moneyFromCustomerPoint = moneyFromCustomerPoint.add(oldComposite.moneyFromCustomerPoint);
	}

	public void mergeGroup(DiscountComposite oldComposite) {
		// This check also keeps the loop below from adding to the list it iterates and then
		// clearing that list.
		if (this.discountCompositeGroup == oldComposite.getDiscountCompositeGroup()) {
			return;
		}
		DiscountCompositeGroup oldGroup = oldComposite.getDiscountCompositeGroup();
		// The use count, composites, expected items and privilege-card money all move here, and
		// the old group is left at zero and empty. Expected items go through addExpectedRuleItem,
		// so entries for the same rule item merge.
		this.discountCompositeGroup.addUseCount(oldGroup.getUseCount());
		oldGroup.setUseCount(0);
		for (DiscountComposite buyItemRule : oldGroup.getDiscountComposites()) {
			buyItemRule.setDiscountCompositeGroup(this.discountCompositeGroup);
			this.discountCompositeGroup.addDiscountComposite(buyItemRule);
		}
		oldGroup.getDiscountComposites().clear();
		for (ExpectedMatchedRuleItem expectedItem : oldGroup.getExpectedRuleItems()) {
			this.discountCompositeGroup.addExpectedRuleItem(expectedItem);
		}
		oldGroup.getExpectedRuleItems().clear();
		this.discountCompositeGroup.addPrivilegeCardDiscountMoney(oldGroup.getPrivilegeCardDiscountMoney());
		oldGroup.setPrivilegeCardDiscountMoney(BigDecimal.ZERO);
	}

	/**
	 * 按新的商品数量重新分配优惠
	 * 
	 * @param newItem
	 *            新的携带商品
	 * @param oldItem
	 *            旧的携带商品
	 */
	public DiscountComposite splitByQuantity(BasketItem newItem, BasketItem oldItem, BigDecimal ratio) {
		BeforeState beforeState = getBeforeStateOfSplit(oldItem);
		DiscountComposite newComposite = splitBaseByQuantity(newItem, oldItem);
		// By default the ratio is the split-off share of the quantity before the split.
		// this.quantity has already been reduced, so with 5 units and 2 split off the ratio is
		// 2/(3+2) = 0.4.
		if (ratio == null) {
			ratio = NumberUtil.divide(newItem.getQuantity(), quantity.add(newItem.getQuantity()), BigDecimal.ZERO);
		}
		splitBusiByQuantity(newItem, oldItem, newComposite, beforeState, ratio);
		//计算积分
		BigDecimal point = this.customerPoint.multiply(ratio);
		point = NumberUtil.getPointAfterRound(point);
		newComposite.setCustomerPoint(point);
		BigDecimal money = this.moneyFromCustomerPoint.multiply(ratio);
		money = NumberUtil.getMoneyAfterRound(money);
		newComposite.setMoneyFromCustomerPoint(money);
		this.customerPoint = this.customerPoint.subtract(newComposite.getCustomerPoint());
		this.moneyFromCustomerPoint = this.moneyFromCustomerPoint.subtract(newComposite.getMoneyFromCustomerPoint());

		return newComposite;
	}

	/**
	 * Removes itself from both lists that bind added it to; the group and item links themselves
	 * are kept.
	 */
	public void unbind() {
		discountCompositeGroup.getDiscountComposites().remove(this);
		basketItem.getDiscountComposites().remove(this);
	}

	@Override
	public DiscountComposite clone() {
		// Shallow copy: the clone shares the group, the basket item and the cached match key, and
		// it is not in any list until bind is called on it.
		DiscountComposite o = null;
		try {
			o = (DiscountComposite) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 分摊到单个商品上的积分
	 * 
	 * @return
	 */
	public BigDecimal getAppliedCustomerPoint() {

		// Per-unit points: divides at NumberUtil.DefaultDigit scale with HALF_UP rounding, then
		// applies point rounding. A zero quantity makes BigDecimal.divide throw
		// ArithmeticException.
		return NumberUtil.getPointAfterRound(this.customerPoint.divide(this.quantity, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
	}

	/**
	 * 分摊到单个商品上的金额
	 * 
	 * @return
	 */
	public BigDecimal getAppliedMoneyFromCustomerPoint() {
		// Same per-unit division as getAppliedCustomerPoint, applied to the money from points,
		// with money rounding.
		return NumberUtil.getMoneyAfterRound(this.moneyFromCustomerPoint.divide(this.quantity, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP));
	}

	public BasketItem getBasketItem() {
		return basketItem;
	}

	public BigDecimal getBusiDiscount() {
		return busiDiscount;
	}

	public BigDecimal getBusiDiscountMoney() {
		return busiDiscountMoney;
	}

	public BigDecimal getBusiDiscountPrice() {
		return busiDiscountPrice;
	}

	public CalculateType getCalculateType() {
		return calculateType;
	}

	public BigDecimal getCredentialMoney() {
		return credentialMoney;
	}

	public BigDecimal getCredentialPrice() {
		return credentialPrice;
	}

	public BigDecimal getCustomerPoint() {
		return customerPoint;
	}

	public long getCustomerPrivilegeCardItemId() {
		return customerPrivilegeCardItemId;
	}

	public long getCustomerPrivilegeCardUid() {
		return customerPrivilegeCardUid;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public DiscountCompositeGroup getDiscountCompositeGroup() {
		return discountCompositeGroup;
	}

	public DiscountMode getDiscountMode() {
		return discountMode;
	}

	public BigDecimal getDiscountMoney() {
		return discountMoney;
	}

	public BigDecimal getDiscountPrice() {
		return discountPrice;
	}

	public DiscountType getDiscountType() {
		return discountType;
	}

	public BigDecimal getFinaOffsetMoney() {
		// Business discount money minus own discount money, e.g. 15 and 10 give 5.
		// DiscountCompositeGroup sums this only for composites with isOpenIncome set.
		return busiDiscountMoney.subtract(discountMoney);
	}

	public BigDecimal getMoneyFromCustomerPoint() {
		return moneyFromCustomerPoint;
	}

	/**
	 * 积分兑换规则uid
	 *
	 * @return
	 */
	public Long getPointExchangeRuleUid() {
		// Reads through the group's discount model, so a group must be set. The coupon and rule
		// getters below follow the same path.
		return discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getCustomerPointExchangeRule().getUid();
	}

	/**
	 * 优惠券uid
	 *
	 * @return
	 */
	public Long getPromotionCouponUid() {
		return discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionCoupon().getUid();
	}

	/**
	 * 针这条规则的UID
	 *
	 * @return
	 */
	public Long getPromotionRuleUid() {
		return discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();
	}

	/**
	 * 针这条规则的源UID
	 *
	 * @return
	 */
	public Long getPromotionRuleUserId() {
		return discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUserId();
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public SubjectType getSubjectType() {
		return subjectType;
	}

	public boolean isOpenIncome() {
		return isOpenIncome;
	}

	public void setBasketItem(BasketItem basketItem) {
		this.basketItem = basketItem;
	}

	public void setBusiDiscount(BigDecimal busiDiscount) {
		this.busiDiscount = busiDiscount;
	}

	public void setBusiDiscountMoney(BigDecimal busiDiscountMoney) {
		this.busiDiscountMoney = busiDiscountMoney;
	}

	public void setBusiDiscountPrice(BigDecimal busiDiscountPrice) {
		this.busiDiscountPrice = busiDiscountPrice;
	}

	public void setCalculateType(CalculateType calculateType) {
		this.calculateType = calculateType;
	}

	public void setCredentialMoney(BigDecimal quantityDis) {
		this.credentialMoney = quantityDis;
	}

	public void setCredentialPrice(BigDecimal credentialPrice) {
		this.credentialPrice = credentialPrice;
	}

	public void setCustomerPoint(BigDecimal customerPoint) {
		this.customerPoint = customerPoint;
	}

	public void setCustomerPrivilegeCardItemId(long customerPrivilegeCardItemId) {
		this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
	}

	public void setCustomerPrivilegeCardUid(long customerPrivilegeCardUid) {
		this.customerPrivilegeCardUid = customerPrivilegeCardUid;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public void setDiscountCompositeGroup(DiscountCompositeGroup discountRuleGroup) {
		this.discountCompositeGroup = discountRuleGroup;
	}

	public void setDiscountMode(DiscountMode discountMode) {
		this.discountMode = discountMode;
	}

	public void setDiscountMoney(BigDecimal discountMoney) {
		this.discountMoney = discountMoney;
	}

	public void setDiscountPrice(BigDecimal discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setDiscountType(DiscountType discountType) {
		this.discountType = discountType;
	}

	public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
		this.moneyFromCustomerPoint = moneyFromCustomerPoint;
	}

	public void setOpenIncome(boolean isEnableFinaOffset) {
		this.isOpenIncome = isEnableFinaOffset;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public void setSubjectType(SubjectType subjectType) {
		this.subjectType = subjectType;
	}

	/**
	 * Snapshot of the after-discount price and money, taken before a merge or split overwrites the
	 * credential fields.
	 */
	private class BeforeState {
		private BigDecimal discountedMoney;

		private BigDecimal discountedPrice;

		public BigDecimal getDiscountedMoney() {
			return discountedMoney;
		}

		public BigDecimal getDiscountedPrice() {
			return discountedPrice;
		}

		public void setDiscountedMoney(BigDecimal discountedMoney) {
			this.discountedMoney = discountedMoney;
		}

		public void setDiscountedPrice(BigDecimal discountedPrice) {
			this.discountedPrice = discountedPrice;
		}
	}

}
