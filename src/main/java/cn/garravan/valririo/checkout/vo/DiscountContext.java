/*
 * Carries everything a discount calculation over one order may read: the basket, the customer, the
 * credentials offered for payment, the user's manual whole-order adjustments, and the fee rates
 * and switches that shape the calculation. Most state is plain fields with getter and setter pairs
 * and no checks, so what a setter receives, null included, is what later readers see. Collections
 * and helper objects start as empty instances, so their getters return non-null values unless a
 * setter replaces them with null. Three isOpen methods turn the nullable whole-order inputs into
 * on/off switches. setAdditionalRatePriceItem maintains a name-keyed list of rate items and
 * returns the context for chaining.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.DatetimeUtil;
import cn.garravan.valririo.checkout.util.NumberUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 描述出整个订单在执行优惠规则计算时可以提供的各项环境数据及约束条件。
 *
 */
public class DiscountContext {

	// 当前用户
	private Integer userId;
	
	// 根用户ID
	private Integer rootUserId;
		
	// 是否应用单品赠送中的赠送积分
	private boolean applyCustomerPoint;
	
	/**
	 * Named rate items, matched by name regardless of case in setAdditionalRatePriceItem; the list
	 * is created in the constructor.
	 */
	private List<AdditionalRatePriceItem> additionalRatePriceItems;
	
	// 是否应用单品通过中的赠送产品
	private boolean applyPassProduct;

	// 是否应用积分抵现
	private boolean applyPointExchangeMoney;
	
	// 积分兑换产品
	private boolean applyPointExchangeProductAndMoneyRule;
	
	// 余额不足清0时限制支付方式
	private String balanceWipeLimitPayMethods;
	
	// 购物篮
	private Basket basket = new Basket();
	
	// 会员
	private Customer customer = new Customer();
	
	// 适用折扣日期
	private Date discountDate = new Date(0);
	
	// 整单优惠用户输入的到扣金额
	private BigDecimal entireDeductAmount;
	
	// 整单优惠用户输入的固定折扣
	private BigDecimal entireDiscount;
	
	// 是否参与整单优惠
	private boolean freeAll;
	
	// 单品免折
	private boolean freeDiscount;
	
	// 整单优惠用户输入的固定金额
	private BigDecimal entirePrice;
	
	// 场景类型
	private SalesType salesType = SalesType.SALE;
	/**
	 * Defaults to retail, alongside the sales type default SALE.
	 */
	private SalesMode salesMode = SalesMode.retail;
	// 扩展属性
	private PropertyBag propertyBag = new PropertyBag();

	// 是否合并或者拆分
	private BasketItemDiscountMergeType mergeOrSplitType = BasketItemDiscountMergeType.MERGE;
	
	// 是否使用促销
	private boolean isUsePromotion = true;
	
	// 只有会员才可以参与优惠
	private boolean isOnlyCustomer = false;
	
	// 是否包含税率
	private boolean isContainsTaxFee;
	
	// 是否分摊舍入金额
    private boolean isShareRounding;
    // 是否奖励随机券
    private boolean rewardRandomCoupon;
	
	// 是否自动匹配通过产品
	private boolean passProductShallAutoMatch = true;
	
	// 通过结算方式
	private int passProductCalMethod = 0;
	
	// 只有通过才可以参与优惠
	private boolean isOnlyPassProduct = false;
	
	// 期望计算出指定的会员赠送产品
	private List<ExpectedCustomerPassProduct> expectedCustomerPassProducts = new ArrayList<ExpectedCustomerPassProduct>();
	
	// 配置规则参与计算的范围
	private int ruleScope;
	
	// 是否参与商品优惠排除附加费金额
	private boolean productExcludeSurcharge;
	
	// 舍入方式
	private RoundingType roundingType = RoundingType.NONE;

    // 税费率
	private BigDecimal taxFeeRate = BigDecimal.ZERO;
	
	// 服务费率
	private BigDecimal serviceFeeRate = BigDecimal.ZERO;
    /**
     * Written only by setDeliveryType; there is no setMode.
     */
    private String mode;
	
	// 小费率
	private BigDecimal tipFeeRate = BigDecimal.ZERO;
	
	// 小费
	private BigDecimal tipFee = BigDecimal.ZERO;
	
	/**
	 * Payment methods for the order; starts as an empty list.
	 */
	private List<Paymethod> paymethods = new ArrayList<Paymethod>();
    
	/**
	 * Holds the cash coupons, promotion coupons and shopping cards that DiscountConfiguration
	 * allocates discounts to; there is no setter, so it stays the instance created with the
	 * context.
	 */
	private DiscountCredential discountCredential = new DiscountCredential();
	
	// 订单限制
	private List<PromotionLimit> promotionLimits = new ArrayList<PromotionLimit>();
	
	
	/**
	 * Starts empty, like the promotion limits list.
	 */
	private List<CustomerPrivilegeLimit> customerPrivilegeLimits = new ArrayList<CustomerPrivilegeLimit>();
	
	// 规则匹配, 匹配预期规则
	private ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();
	
	// 是否停止计算
	private boolean isStopCalculate = false;
	
	/**
	 * The field default of epoch time is always overwritten here with the current time, so a new
	 * context discounts as of its creation.
	 */
	public DiscountContext() {
		this.additionalRatePriceItems = new ArrayList<AdditionalRatePriceItem>();
		this.discountDate = new Date();
	}
	
	/**
	 * Round-trips discountDate through DatetimeUtil's date string and back to a Date. If parsing
	 * throws ParseException the exception is dropped and null is returned.
	 */
	public Date getDiscountDate2() {
		String dateStr = DatetimeUtil.parseDateToDateString(this.discountDate);
		Date date = null;
		try {
			date = DatetimeUtil.parseDateStringToDate(dateStr);
		}
		catch (ParseException e) {
		}
		return date;
	}
	
	/**
	 * Updates the rate of an existing item or appends a new one, so each name appears at most once
	 * if items are only added this way.
	 */
	public DiscountContext setAdditionalRatePriceItem(String itemName, BigDecimal rate) {
		AdditionalRatePriceItem priceItem = null;
		Iterator<AdditionalRatePriceItem> iterator = this.additionalRatePriceItems.iterator();
		while (iterator.hasNext()) {
			AdditionalRatePriceItem item = iterator.next();
			// Names match without regard to case, so "Tax" and "TAX" address the same item and the
			// first such item in list order wins.
			if (item.getName().equalsIgnoreCase(itemName)) {
				priceItem = item;
				break;
			}
		}
		
		// When no item matches, a new item keeps the name exactly as passed in.
		if(priceItem == null){
			priceItem = new AdditionalRatePriceItem();
			priceItem.setName(itemName);
			this.additionalRatePriceItems.add(priceItem);
		}
		
		priceItem.setRate(rate);
		// Returns this so several rates can be set in one chained expression.
		return this;
	}
	
	/**
	 * Returns the live list; changes made through it are seen by setAdditionalRatePriceItem.
	 */
	public List<AdditionalRatePriceItem> getAdditionalRatePriceItems() {
		return additionalRatePriceItems;
	}
	
	public boolean getApplyCustomerPoint() {
		return this.applyCustomerPoint;
	}
	
	public boolean getApplyPassProduct() {
		return this.applyPassProduct;
	}
	
	public boolean getApplyPointExchangeProductAndMoneyRule() {
		return applyPointExchangeProductAndMoneyRule;
	}
	
	public String getBalanceWipeLimitPayMethods() {
		return balanceWipeLimitPayMethods;
	}
	
	public Basket getBasket() {
		return basket;
	}
	
	public Customer getCustomer() {
		return customer;
	}
	
	public List<CustomerPrivilegeLimit> getCustomerPrivilegeLimits() {
		return customerPrivilegeLimits;
	}
	
	/**
	 * Returns the same credential instance each time, so items added to its lists are visible to
	 * later discount allocation.
	 */
	public DiscountCredential getDiscountCredential() {
		return discountCredential;
	}
	
	/**
	 * The full timestamp, unlike getDiscountDate2.
	 */
	public Date getDiscountDate() {
		return this.discountDate;
	}
	
	public BigDecimal getEntireDeductAmount() {
		return entireDeductAmount;
	}
	
	public BigDecimal getEntireDiscount() {
		return this.entireDiscount;
	}
	
	public BigDecimal getEntirePrice() {
		return entirePrice;
	}
	
	public List<ExpectedCustomerPassProduct> getExpectedCustomerPassProducts() {
		return this.expectedCustomerPassProducts;
	}
	
	public ExpectedMatchingRule getExpectedRule() {
		return this.expectedRule;
	}
	
	public BasketItemDiscountMergeType getMergeOrSplitType() {
		return this.mergeOrSplitType;
	}
	
	/**
	 * Holds whatever was last passed to setDeliveryType, or null if it was never called.
	 */
	public String getMode() {
		return mode;
	}
	
	public int getPassProductCalMethod() {
		return passProductCalMethod;
	}
	
	public boolean getPassProductShallAutoMatch() {
		return this.passProductShallAutoMatch;
	}
	
	public List<Paymethod> getPaymethods() {
		return paymethods;
	}
	
	public List<PromotionLimit> getPromotionLimits() {
		return promotionLimits;
	}
	
	public PropertyBag getPropertyBag() {
		return this.propertyBag;
	}
	
	public Integer getRootUserId() {
		return this.rootUserId;
	}
	
	public RoundingType getRoundingType() {
		return roundingType;
	}
	
	public int getRuleScope() {
		return this.ruleScope;
	}

	public SalesMode getSalesMode() {
		return salesMode;
	}

	public SalesType getSalesType() {
		return this.salesType;
	}
	
	public BigDecimal getServiceFeeRate() {
		return serviceFeeRate;
	}
	
	public BigDecimal getTaxFeeRate() {
		return taxFeeRate;
	}
	
	public BigDecimal getTipFee() {
		return this.tipFee;
	}
	
	public BigDecimal getTipFeeRate() {
		return this.tipFeeRate;
	}
	
	public Integer getUserId() {
		return this.userId;
	}
	
	public boolean isApplyPointExchangeMoney() {
		return applyPointExchangeMoney;
	}
	
	public boolean isContainsTaxFee() {
		return this.isContainsTaxFee;
	}
	
	public boolean isFreeAll() {
		return freeAll;
	}
	
	public boolean isFreeDiscount() {
		return this.freeDiscount;
	}
	
	public boolean isOnlyCustomer() {
		return isOnlyCustomer;
	}
	
	public boolean isOnlyPassProduct() {
		return isOnlyPassProduct;
	}
	
	/**
	 * A whole-order deduction counts as requested whenever an amount is present, zero included.
	 */
	public boolean isOpenEntireDeductAmount() {
		return this.entireDeductAmount != null;
	}
	
	public boolean isOpenEntireDiscount() {
		// A discount of exactly 100 counts as no discount. compareTo is used, so 100.00 also
		// matches, which equals() would not.
		return this.entireDiscount != null && this.entireDiscount.compareTo(NumberUtil.OneHundred) != 0;
	}
	
	/**
	 * A fixed whole-order price is requested whenever one is present.
	 */
	public boolean isOpenEntirePrice() {
		return this.entirePrice != null;
	}
	
	public boolean isProductExcludeSurcharge() {
		return productExcludeSurcharge;
	}
	
	public boolean isRewardRandomCoupon() {
		return rewardRandomCoupon;
	}

	public boolean isShareRounding() {
		return this.isShareRounding;
	}
	/**
	 * A flag only; this class does nothing with it beyond storing it.
	 */
	public boolean isStopCalculate() {
		return isStopCalculate;
	}
	
	public boolean isUsePromotion() {
		return isUsePromotion;
	}

	/**
	 * Replacing the list with null makes later setAdditionalRatePriceItem calls throw
	 * NullPointerException when they iterate.
	 */
	public void setAdditionalRatePriceItems(
			List<AdditionalRatePriceItem> additionalRatePriceItems) {
		this.additionalRatePriceItems = additionalRatePriceItems;
	}
	
	public void setApplyCustomerPoint(boolean applyCustomerPoint) {
		this.applyCustomerPoint = applyCustomerPoint;
	}
	
	public void setApplyPassProduct(boolean value) {
		this.applyPassProduct = value;
	}
	
	public void setApplyPointExchangeMoney(boolean applyPointExchangeMoney) {
		this.applyPointExchangeMoney = applyPointExchangeMoney;
	}
	
	public void setApplyPointExchangeProductAndMoneyRule(boolean value) {
		this.applyPointExchangeProductAndMoneyRule = value;
	}
	
	public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
		this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
	}
	
	public void setBasket(Basket value) {
		this.basket = value;
	}
	
	public void setContainsTaxFee(boolean value) {
		this.isContainsTaxFee = value;
	}
	
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	
	public void setCustomerPrivilegeLimits(List<CustomerPrivilegeLimit> customerPrivilegeLimits) {
		this.customerPrivilegeLimits = customerPrivilegeLimits;
	}
	
	/**
	 * Stored in the mode field and read back through getMode.
	 */
	public void setDeliveryType(String deliveryType) {
		this.mode = deliveryType;
	}
	
	/**
	 * Both getDiscountDate and getDiscountDate2 read the value given here.
	 */
	public void setDiscountDate(Date discountDate) {
		this.discountDate = discountDate;
	}
	
	/**
	 * Passing null switches the deduction off again in isOpenEntireDeductAmount.
	 */
	public void setEntireDeductAmount(BigDecimal entireDeductAmount) {
		this.entireDeductAmount = entireDeductAmount;
	}
	
	/**
	 * Null or 100 both leave isOpenEntireDiscount false.
	 */
	public void setEntireDiscount(BigDecimal entireDiscount) {
		this.entireDiscount = entireDiscount;
	}
	
	/**
	 * Passing null switches the fixed price off in isOpenEntirePrice.
	 */
	public void setEntirePrice(BigDecimal entirePrice) {
		this.entirePrice = entirePrice;
	}
	
	public void setExpectedCustomerPassProducts(List<ExpectedCustomerPassProduct> expectedCustomerPassProducts) {
		this.expectedCustomerPassProducts = expectedCustomerPassProducts;
	}
	
	public void setExpectedRule(ExpectedMatchingRule value) {
		this.expectedRule = value;
	}
	
	public void setFreeAll(boolean freeAll) {
		this.freeAll = freeAll;
	}
	
	public void setFreeDiscount(boolean freeDiscount) {
		this.freeDiscount = freeDiscount;
	}
	
	public void setMergeOrSplitType(BasketItemDiscountMergeType mergeOrSplitType) {
		this.mergeOrSplitType = mergeOrSplitType;
	}
	
	/**
	 * The default is false, so members and non-members alike qualify unless this is set.
	 */
	public void setOnlyCustomer(boolean value) {
		isOnlyCustomer = value;
	}
	
	public void setOnlyPassProduct(boolean value) {
		this.isOnlyPassProduct = value;
	}
	
	/**
	 * The default is 0.
	 */
	public void setPassProductCalMethod(int val) {
		this.passProductCalMethod = val;
	}
	
	/**
	 * The default is true.
	 */
	public void setPassProductShallAutoMatch(boolean value) {
		this.passProductShallAutoMatch = value;
	}
	
	/**
	 * Accepts any list, including null, which getPaymethods then returns.
	 */
	public void setPaymethods(List<Paymethod> value) {
		this.paymethods = value;
	}
	
	public void setProductExcludeSurcharge(boolean productExcludeSurcharge) {
		this.productExcludeSurcharge = productExcludeSurcharge;
	}
	
	public void setPromotionLimits(List<PromotionLimit> value) {
		this.promotionLimits = value;
	}
	
	public void setRewardRandomCoupon(boolean rewardRandomCoupon) {
		this.rewardRandomCoupon = rewardRandomCoupon;
	}
	
	public void setRootUserId(Integer userId) {
		this.rootUserId = userId;
	}
	
	/**
	 * The default is RoundingType.NONE.
	 */
	public void setRoundingType(RoundingType value) {
		this.roundingType = value;
	}

	public void setRuleScope(int value) {
		this.ruleScope = value;
	}

	public void setSalesMode(SalesMode salesMode) {
		this.salesMode = salesMode;
	}
	
	public void setSalesType(SalesType salesType) {
		this.salesType = salesType;
	}

	public void setServiceFeeRate(BigDecimal serviceFeeRate) {
		this.serviceFeeRate = serviceFeeRate;
	}

	public void setShareRounding(boolean isShareRounding) {
		this.isShareRounding = isShareRounding;
	}

	/**
	 * Set only through this method; the default is false.
	 */
	public void setStopCalculate(boolean isStopCalculate) {
		this.isStopCalculate = isStopCalculate;
	}
	
	/**
	 * The default is zero, like the service and tip fee rates.
	 */
	public void setTaxFeeRate(BigDecimal taxFeeRate) {
		this.taxFeeRate = taxFeeRate;
	}
	
	public void setTipFee(BigDecimal value) {
		this.tipFee = value;
	}
	
	public void setTipFeeRate(BigDecimal value) {
		this.tipFeeRate = value;
	}
	
	/**
	 * The default is true, so promotions apply unless this is cleared.
	 */
	public void setUsePromotion(boolean isUsePromotion) {
		this.isUsePromotion = isUsePromotion;
	}
	
	public void setUserId(Integer id) {
		this.userId = id;
	}
}
