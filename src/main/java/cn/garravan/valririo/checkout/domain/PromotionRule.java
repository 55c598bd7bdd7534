/*
 * Holds one promotion rule as loaded: its validity dates, cron expression and excluded times,
 * customer and usage limits, payment methods, modes and ordering value. The use-type checks read
 * only useType, except isPrivilegeCard and getRealUseType, which also treat a type name starting
 * with "PrivilegeCard" as a privilege card. clone is shallow apart from the modes list, so Date
 * fields stay shared between a rule and its copy.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A promotion rule row. useType: 0 base, 1 coupon, 2 shopping card, 3 pass card, 4 privilege card.
 */
public class PromotionRule implements Cloneable, java.io.Serializable {
    private long uid;
    /**
     * Starts at 0 rather than null, though the setter can still store null.
     */
    private Long userId = 0L;
    private String type;
    private String name;
    private Date startDateTime;
    private Date endDateTime;
    private int forCustomer;
    private String cronExpression;
    private String excludeDateTime;
    /**
     * Written by two setters: the boolean one stores its argument as given, while the Integer one
     * turns only the value 1 into true.
     */
    private boolean enjoyCustomerDiscount;
    private BigDecimal maxDiscountableQuantity;
    private int discountHighPriceProductFirst;
    private int useType;
    private Integer sortValue;
    private String paymethods;
    /**
     * No setter exists, so callers fill the live list returned by getModes; clone is the only
     * place that swaps it for a new list.
     */
    private List<String> modes = new ArrayList<String>();
    private Integer customerLimitTimes;
    private int newCustomerLimitable;
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    private int ruleScope;

    /** 1 counts as enjoying the customer discount; null as not. */
    public void setEnjoyCustomerDiscount(Integer enjoyCustomerDiscount) {
        // The null test runs first because unboxing null would throw; for example 1 gives true,
        // while 0, 2 or null give false.
        this.enjoyCustomerDiscount = enjoyCustomerDiscount != null && enjoyCustomerDiscount == 1;
    }

    /** Use type the rule is loaded for; privilege card rules count as 4 whatever is stored. */
    public int getRealUseType() {
        // Example: useType 0 with type "PrivilegeCardCashBack" returns 4, while useType 1 with
        // type "PromotionGift" returns 1.
        return isPrivilegeCard() ? 4 : useType;
    }

    public boolean isInitByCoupon() {
        return useType == 1;
    }

    /**
     * Reads useType alone, so a rule with useType 0 and a "PrivilegeCard" type counts as both a
     * plain promotion and a privilege card.
     */
    public boolean isInitByPromotion() {
        return useType == 0;
    }

    public boolean isPrivilegeCard() {
        // The null check keeps a rule without a type from throwing; useType 4 is enough on its
        // own.
        return useType == 4 || (type != null && type.startsWith("PrivilegeCard"));
    }

    /** The copy has its own mode list. */
    @Override
    public PromotionRule clone() {
        try {
            // Object.clone copies fields by reference, so the copy shares the Date and BigDecimal
            // objects; only modes gets a new list, so adding a mode to one does not touch the
            // other.
            PromotionRule o = (PromotionRule) super.clone();
            o.modes = new ArrayList<String>(modes);
            return o;
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; rethrown unchecked so callers need
            // no try block.
            throw new IllegalStateException(e);
        }
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public Integer getCustomerLimitTimes() {
        return customerLimitTimes;
    }

    public int getDiscountHighPriceProductFirst() {
        return discountHighPriceProductFirst;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public int getForCustomer() {
        return forCustomer;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public List<String> getModes() {
        return modes;
    }

    public String getName() {
        return name;
    }

    public int getNewCustomerLimitable() {
        return newCustomerLimitable;
    }

    public String getPaymethods() {
        return paymethods;
    }

    public int getRuleScope() {
        return ruleScope;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public String getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public int getUseType() {
        return useType;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean isEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public void setCustomerLimitTimes(Integer customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }

    public void setDiscountHighPriceProductFirst(int discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setEnjoyCustomerDiscount(boolean enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public void setForCustomer(int forCustomer) {
        this.forCustomer = forCustomer;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewCustomerLimitable(int newCustomerLimitable) {
        this.newCustomerLimitable = newCustomerLimitable;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public void setRuleScope(int ruleScope) {
        this.ruleScope = ruleScope;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    /**
     * Changing useType also changes what isInitByCoupon, isInitByPromotion, isPrivilegeCard and
     * getRealUseType report.
     */
    public void setUseType(int useType) {
        this.useType = useType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
