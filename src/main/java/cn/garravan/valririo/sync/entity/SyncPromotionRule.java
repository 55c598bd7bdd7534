/*
 * Holds one promotion rule as a wide set of mutable fields, each behind a getter and setter that
 * only store or return the value, so it carries data without applying any of it. Nothing parses
 * the date, cron, payment or mode strings. Nothing checks the Integer flags and limits, or relates
 * the rule to the coupon or shopping card keys, and any field may be null. Code that evaluates a
 * rule therefore does all interpretation itself and guards each boxed value before unboxing.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionRule extends Entity {
    private Integer userId;
    /**
     * type is a String while most other codes in this class are Integer, so compare it with
     * equals, never with ==.
     */
    private String type;
    /**
     * Integer flag rather than boolean: any number or null is accepted, and a check like if
     * (enable == 1) throws NullPointerException when it is null.
     */
    private Integer enable;
    private String name;
    /**
     * Both bounds are kept as raw Strings with no parsing or format check here, so ordering them
     * or comparing with a clock needs parsing by the caller, and a lexical compare only works if
     * both share one fixed-width format.
     */
    private String startDatetime;
    private String endDatetime;
    private Long uid;
    private Integer forRShop;
    private Integer forEShop;
    private Integer forCustomer;
    private Long promotionCouponUid;
    /**
     * Stored as text only; nothing here validates or evaluates the expression, so a malformed
     * value surfaces only where it is parsed.
     */
    private String cronExpression;
    private String excludeDateTime;
    private Integer enjoyCustomerDiscount;
    /**
     * BigDecimal so fractional quantities fit exactly; null means no value was set, and the scale
     * is kept as given.
     */
    private BigDecimal maxDiscountableQuantity;
    private Integer discountHighPriceProductFirst;
    /**
     * shoppingCardRuleUserId and shoppingCardRuleUid pair an Integer with a Long; equals between
     * the two wrapper types is always false, so compare each against a value of its own type.
     */
    private Integer shoppingCardRuleUserId;
    private Long shoppingCardRuleUid;
    private String promotionImageUrl;
    private Integer useType;
    private Integer sortValue;
    /**
     * paymethods and modes are single Strings with no parsing here, so any list encoding inside
     * them is up to whoever writes and reads them.
     */
    private String paymethods;
    private String modes;
    /**
     * Limit counts from here down are boxed Integers kept unchanged: zero, negative and null
     * values are all accepted, and no field enforces a relation with usageLimitType.
     */
    private Integer customerLimitTimes;
    private Integer newCustomerLimitable;
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    private Integer ruleScope;
    private Integer usageLimitTicketsNum;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getForRShop() {
        return forRShop;
    }

    public void setForRShop(Integer forRShop) {
        this.forRShop = forRShop;
    }

    public Integer getForEShop() {
        return forEShop;
    }

    public void setForEShop(Integer forEShop) {
        this.forEShop = forEShop;
    }

    public Integer getForCustomer() {
        return forCustomer;
    }

    public void setForCustomer(Integer forCustomer) {
        this.forCustomer = forCustomer;
    }

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(Long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public Integer getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(Integer enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public Integer getDiscountHighPriceProductFirst() {
        return discountHighPriceProductFirst;
    }

    public void setDiscountHighPriceProductFirst(Integer discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public Integer getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(Integer shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public Long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(Long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public String getPromotionImageUrl() {
        return promotionImageUrl;
    }

    public void setPromotionImageUrl(String promotionImageUrl) {
        this.promotionImageUrl = promotionImageUrl;
    }

    public Integer getUseType() {
        return useType;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public String getModes() {
        return modes;
    }

    public void setModes(String modes) {
        this.modes = modes;
    }

    public Integer getCustomerLimitTimes() {
        return customerLimitTimes;
    }

    public void setCustomerLimitTimes(Integer customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }

    public Integer getNewCustomerLimitable() {
        return newCustomerLimitable;
    }

    public void setNewCustomerLimitable(Integer newCustomerLimitable) {
        this.newCustomerLimitable = newCustomerLimitable;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public Integer getRuleScope() {
        return ruleScope;
    }

    public void setRuleScope(Integer ruleScope) {
        this.ruleScope = ruleScope;
    }

    public Integer getUsageLimitTicketsNum() {
        return usageLimitTicketsNum;
    }

    public void setUsageLimitTicketsNum(Integer usageLimitTicketsNum) {
        this.usageLimitTicketsNum = usageLimitTicketsNum;
    }
}
