/*
 * Describes a customer's pass as a cloneable bean, with two pieces of logic on top of its fields.
 * getTimes(context) picks how many uses the price is spread over from a setting on the discount
 * context. isAvailable decides from availableTimes, enable and expireDate whether a pass can be
 * used at a given moment. The other fields are plain values with no checks, read straight back as
 * set.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

/**
 * A pass (a card of prepaid uses) the customer holds. With a promotion rule uid it pays for
 * that combo; otherwise for productUid. times is the uses one card gives, availableTimes the
 * uses left, totalAvailableTimes the uses bought.
 */
public class PassProduct implements Cloneable {
    private long uid;
    private long customerPassProductUid;
    private long productUid;
    private String productName;
    private String description;
    /**
     * A Long, so it can be null, unlike the primitive productUid.
     */
    private Long promotionRuleUid;
    /**
     * Starts at one, the same value getTimes(context) falls back to for counts below one.
     */
    private int times = 1;
    private int availableTimes;
    private int totalAvailableTimes;
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal actualPrice;
    private int usageLimitType;
    private Integer usageLimitTimes;
    /**
     * Starts at 1, so a fresh pass gets past the enable check in isAvailable.
     */
    private Integer enable = 1;
    /**
     * Parsed by isAvailable with Timestamp.valueOf, so when set it must be in the JDBC timestamp
     * form with a time part (year-month-day hours:minutes:seconds); other text makes that call
     * throw IllegalArgumentException.
     */
    private String expireDate;
    private Integer showInEshop;
    private Integer showInRshop;
    private int timeLimitType;
    private Timestamp limitBeginDateTime;
    private Timestamp limitEndDateTime;
    private int durationInDays;
    private int commissionType;
    private BigDecimal commissionValue;
    private Integer timeLimitable;
    private int passProductType;
    private String payMethod;
    private int actualTotalTimes;
    private BigDecimal actualTotalPrice;
    private String validStartTime;
    private Integer buyAvailableTimes;
    private BigDecimal buyPrice;

    /**
     * Uses the card price is spread over: the uses bought when the context settles passes by
     * purchase (pass product calculation method 1), otherwise the uses of one card.
     */
    public int getTimes(DiscountContext context) {
        // A null context, or any calculation method other than 1, uses times. For example, with
        // times 10 and totalAvailableTimes 30, method 1 gives 30 and method 0 gives 10.
        int value = context != null && context.getPassProductCalMethod() == 1 ? totalAvailableTimes : times;
        // Counts of zero or below become 1, so the result is never below one; with method 1 and
        // totalAvailableTimes 0 this returns 1 even when times is 10.
        return value > 0 ? value : 1;
    }

    /** Enabled, with uses left and not expired at the given time. */
    public static boolean isAvailable(PassProduct passProduct, Date date) {
        // A null pass, or one with zero or a negative number of uses left, is unavailable before
        // the other checks run.
        if (passProduct == null || passProduct.getAvailableTimes() <= 0) {
            return false;
        }
        // Only an explicit 0 disables the pass; a null enable, or any value other than 0, counts
        // as enabled.
        if (passProduct.getEnable() != null && passProduct.getEnable() == 0) {
            return false;
        }
        // With no expiry date or no time given the pass is available. Otherwise Date.after is
        // strict, so a time exactly at the expiry instant still counts as available and only a
        // later one fails.
        return passProduct.getExpireDate() == null || date == null || !date.after(java.sql.Timestamp.valueOf(passProduct.getExpireDate()));
    }

    /**
     * super.clone copies fields one by one: the two Timestamp fields, which are mutable, are
     * shared between the copy and the original, while the BigDecimal and String fields are
     * immutable.
     */
    @Override
    public PassProduct clone() {
        try {
            return (PassProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public BigDecimal getActualPrice() {
        return actualPrice;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public String getDescription() {
        return description;
    }

    public Integer getEnable() {
        return enable;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    /**
     * Returns the raw field, which may be 0 or negative, unlike getTimes(context), which never
     * returns less than 1.
     */
    public int getTimes() {
        return times;
    }

    public int getTotalAvailableTimes() {
        return totalAvailableTimes;
    }

    public long getUid() {
        return uid;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public int getUsageLimitType() {
        return usageLimitType;
    }

    public void setActualPrice(BigDecimal actualPrice) {
        this.actualPrice = actualPrice;
    }

    /**
     * isAvailable reads this value, so setting it to 0 makes the pass unavailable.
     */
    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null is allowed and is treated by isAvailable as enabled.
     */
    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    /**
     * Expects the form Timestamp.valueOf accepts, since isAvailable parses this text.
     */
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTotalAvailableTimes(int totalAvailableTimes) {
        this.totalAvailableTimes = totalAvailableTimes;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public void setUsageLimitType(int usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getShowInEshop() {
        return showInEshop;
    }

    public void setShowInEshop(Integer showInEshop) {
        this.showInEshop = showInEshop;
    }

    public Integer getShowInRshop() {
        return showInRshop;
    }

    public void setShowInRshop(Integer showInRshop) {
        this.showInRshop = showInRshop;
    }

    public int getTimeLimitType() {
        return timeLimitType;
    }

    public void setTimeLimitType(int timeLimitType) {
        this.timeLimitType = timeLimitType;
    }

    public Timestamp getLimitBeginDateTime() {
        return limitBeginDateTime;
    }

    public void setLimitBeginDateTime(Timestamp limitBeginDateTime) {
        this.limitBeginDateTime = limitBeginDateTime;
    }

    public Timestamp getLimitEndDateTime() {
        return limitEndDateTime;
    }

    public void setLimitEndDateTime(Timestamp limitEndDateTime) {
        this.limitEndDateTime = limitEndDateTime;
    }

    public int getDurationInDays() {
        return durationInDays;
    }

    public void setDurationInDays(int durationInDays) {
        this.durationInDays = durationInDays;
    }

    public int getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(int commissionType) {
        this.commissionType = commissionType;
    }

    public BigDecimal getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(BigDecimal commissionValue) {
        this.commissionValue = commissionValue;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public void setTimeLimitable(Integer timeLimitable) {
        this.timeLimitable = timeLimitable;
    }

    public int getPassProductType() {
        return passProductType;
    }

    public void setPassProductType(int passProductType) {
        this.passProductType = passProductType;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getActualTotalTimes() {
        return actualTotalTimes;
    }

    public void setActualTotalTimes(int actualTotalTimes) {
        this.actualTotalTimes = actualTotalTimes;
    }

    public BigDecimal getActualTotalPrice() {
        return actualTotalPrice;
    }

    public void setActualTotalPrice(BigDecimal actualTotalPrice) {
        this.actualTotalPrice = actualTotalPrice;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }

    public void setBuyAvailableTimes(Integer buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }
}
