/*
 * Holds one promotion rule as a serializable value: its uid and id, a name and type, schedule
 * strings, and discount, payment and usage-limit settings. The sixteen-argument constructor fills
 * the descriptive and scheduling fields. The other flags and limits are set afterwards through
 * setters. The one-argument form carries only a uid. No method checks, parses or converts a value,
 * so the cron expression, excluded times and datetimes stay exactly as given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionRule implements Serializable {

    /**
     * A fixed stream version: fields that are added later can still be read from older streams,
     * while changing this number makes old serialized rules fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unassigned int flags hold 0, so a rule whose setter never ran reports 0 here, exactly like a
     * rule that was given 0.
     */
    private int useType;
    private int forShop;
    private int forEShop;
    private int forCustomer;
    private int enjoyCustomerDiscount;
    private String name;
    /**
     * uid is fixed by either constructor and has no setter, while id can only be written through
     * setId.
     */
    private long uid;
    private long id;
    private String cronExpression;
    private String excludeDateTime;
    /**
     * May be null when the constructor received null or the setter was never called.
     */
    private BigDecimal maxDiscountableQuantity;
    private int discountHighPriceProductFirst;
    private int shoppingCardRuleUserId;
    private long shoppingCardRuleUid;
    private String promotionImageUrl;
    /**
     * Boxed, so null stays distinct from 0; unboxing a null into an int would throw
     * NullPointerException.
     */
    private Integer sortValue;
    private String paymethods;
    private String modes;
    private int customerLimitTimes;
    private int newCustomerLimitable;
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    private int ruleScope;
    private Integer usageLimitTicketsNum;
    /**
     * Set only by the sixteen-argument constructor; the one-argument form leaves it at 0.
     */
    private int enable;
    /**
     * Stored as raw strings; no format or ordering between start and end is checked here.
     */
    private String startDatetime;
    private String endDatetime;
    private String type;
    private long promotionCouponUid;

    /**
     * Copies each argument as given, with no null or range checks. Use type, the shop and customer
     * flags, id, the shopping card fields, customer limits, scope and tickets number are not in
     * the list, so they keep 0 or null until their setters run.
     */
    public SdkPromotionRule(long uid, String name, String type, int enable, String startDatetime, String endDatetime, String cronExpression, String excludeDateTime, BigDecimal maxDiscountableQuantity, String promotionImageUrl, Integer sortValue, String paymethods, String modes, Integer usageLimitType, Integer usageLimitTimes, long promotionCouponUid) {
        this.uid = uid;
        this.name = name;
        this.type = type;
        this.enable = enable;
        this.startDatetime = startDatetime;
        this.endDatetime = endDatetime;
        this.cronExpression = cronExpression;
        this.excludeDateTime = excludeDateTime;
        this.maxDiscountableQuantity = maxDiscountableQuantity;
        this.promotionImageUrl = promotionImageUrl;
        this.sortValue = sortValue;
        this.paymethods = paymethods;
        this.modes = modes;
        this.usageLimitType = usageLimitType;
        this.usageLimitTimes = usageLimitTimes;
        this.promotionCouponUid = promotionCouponUid;
    }

    /**
     * Only uid is set; name, type, enable and both datetimes stay null or 0, and no method of this
     * class can set them later.
     */
    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getForShop() {
        return forShop;
    }

    public void setForShop(int forShop) {
        this.forShop = forShop;
    }

    public int getForEShop() {
        return forEShop;
    }

    public void setForEShop(int forEShop) {
        this.forEShop = forEShop;
    }

    public int getForCustomer() {
        return forCustomer;
    }

    public void setForCustomer(int forCustomer) {
        this.forCustomer = forCustomer;
    }

    public int getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public void setEnjoyCustomerDiscount(int enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public String getName() {
        return name;
    }

    /**
     * The identity handed to both constructors; nothing in this class changes it afterwards.
     */
    public long getUid() {
        return uid;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    public void setDiscountHighPriceProductFirst(int discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public void setShoppingCardRuleUserId(int shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public void setPromotionImageUrl(String promotionImageUrl) {
        this.promotionImageUrl = promotionImageUrl;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public void setPaymethods(String paymethods) {
        this.paymethods = paymethods;
    }

    public void setModes(String modes) {
        this.modes = modes;
    }

    public void setCustomerLimitTimes(int customerLimitTimes) {
        this.customerLimitTimes = customerLimitTimes;
    }

    public void setNewCustomerLimitable(int newCustomerLimitable) {
        this.newCustomerLimitable = newCustomerLimitable;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public void setRuleScope(int ruleScope) {
        this.ruleScope = ruleScope;
    }

    public void setUsageLimitTicketsNum(Integer usageLimitTicketsNum) {
        this.usageLimitTicketsNum = usageLimitTicketsNum;
    }

    /**
     * Returns 0 for a rule built from a uid alone.
     */
    public int getEnable() {
        return enable;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }
}
