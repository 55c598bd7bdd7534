/*
 * Holds a promotion coupon's settings together with the promotion rule it belongs to, and derives
 * two facts from them. isOpenUsageLimitAmount reads the usage limit type and amount, and
 * isOpenIncome reads the selling price. clone copies the coupon and also clones its rule, so a
 * copy can change its rule without touching the original. The other fields are dates, counts and
 * flags read back exactly as set, with no checks between them; the Integer and Date fields read
 * null until set.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A promotion coupon and the rule it belongs to.
 */
public class PromotionCoupon implements Cloneable {
    private long uid;
    private String name;
    private Date startDate;
    private Date endDate;
    private Date avaliableBeginTime;
    private Date avaliableEndTime;
    /**
     * An Integer, so null when unset rather than 0.
     */
    private Integer avaliableQuantity;
    private Integer codeLength;
    private Integer couponType;
    private String couponTemplate;
    private String description;
    private Integer canUseJustInTime;
    private Integer printingRequireAmount;
    private BigDecimal requiredAmount;
    private Integer printable;
    private Integer enable;
    private Integer printingRequireCustomer;
    /**
     * Starts at 0 rather than null, so a new coupon reports no usage limit whatever
     * usageLimitAmount holds.
     */
    private Integer usageLimitAmountType = 0;
    private BigDecimal usageLimitAmount;
    private Integer countAmountInUse;
    /**
     * Starts at zero; couponIncomeType is an int and reads 0 when unset.
     */
    private BigDecimal couponIncomeValue = BigDecimal.ZERO;
    private String couponIncomeCustomPaymethod;
    private int couponIncomeType;
    /**
     * Null by default, which isOpenIncome reads as not sold.
     */
    private BigDecimal sellingPrice;
    private Date makeStartDate;
    private Date makeEndDate;
    private Long printingProductSelectionRuleUid;
    private boolean clientSalable;
    /**
     * Starts as a new rule, so getPromotionRule and clone see a non-null rule unless
     * setPromotionRule passes null.
     */
    private PromotionRule promotionRule = new PromotionRule();

    /** The coupon limits the quantity it discounts to usageLimitAmount. */
    public boolean isOpenUsageLimitAmount() {
        // All three parts must hold. Type 1 with amount 5 gives true; type 0 or null gives false
        // whatever the amount; a null amount gives false. The amount's value is not checked, so
        // type 1 with amount 0 also gives true.
        return usageLimitAmountType != null && usageLimitAmountType != 0 && usageLimitAmount != null;
    }

    /** The coupon is sold, so its selling price comes back as income when it is used. */
    public boolean isOpenIncome() {
        // compareTo ignores scale, so 0 and 0.00 both give false, as do null and any negative
        // price; 0.01 gives true.
        return sellingPrice != null && sellingPrice.compareTo(BigDecimal.ZERO) > 0;
    }

    @Override
    public PromotionCoupon clone() {
        try {
            // super.clone copies fields one by one, so the Date fields, which are mutable, are
            // shared with the original and only the rule is copied separately.
            PromotionCoupon o = (PromotionCoupon) super.clone();
            // Copies the rule with its own clone, so this throws NullPointerException if the rule
            // was set to null.
            o.promotionRule = promotionRule.clone();
            return o;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Date getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public Integer getAvaliableQuantity() {
        return avaliableQuantity;
    }

    public Integer getCanUseJustInTime() {
        return canUseJustInTime;
    }

    public Integer getCodeLength() {
        return codeLength;
    }

    public Integer getCountAmountInUse() {
        return countAmountInUse;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public int getCouponIncomeType() {
        return couponIncomeType;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public String getDescription() {
        return description;
    }

    public Integer getEnable() {
        return enable;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getMakeEndDate() {
        return makeEndDate;
    }

    public Date getMakeStartDate() {
        return makeStartDate;
    }

    public String getName() {
        return name;
    }

    public Integer getPrintable() {
        return printable;
    }

    public Long getPrintingProductSelectionRuleUid() {
        return printingProductSelectionRuleUid;
    }

    public Integer getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public Integer getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    /**
     * Returns the rule object itself, so changes made through it show in this coupon.
     */
    public PromotionRule getPromotionRule() {
        return promotionRule;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public Date getStartDate() {
        return startDate;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getUsageLimitAmount() {
        return usageLimitAmount;
    }

    public Integer getUsageLimitAmountType() {
        return usageLimitAmountType;
    }

    public boolean isClientSalable() {
        return clientSalable;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public void setAvaliableQuantity(Integer avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public void setCanUseJustInTime(Integer canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    public void setClientSalable(boolean clientSalable) {
        this.clientSalable = clientSalable;
    }

    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    public void setCountAmountInUse(Integer countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeType(int couponIncomeType) {
        this.couponIncomeType = couponIncomeType;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMakeEndDate(Date makeEndDate) {
        this.makeEndDate = makeEndDate;
    }

    public void setMakeStartDate(Date makeStartDate) {
        this.makeStartDate = makeStartDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintable(Integer printable) {
        this.printable = printable;
    }

    public void setPrintingProductSelectionRuleUid(Long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    public void setPrintingRequireAmount(Integer printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    public void setPrintingRequireCustomer(Integer printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    /**
     * Replaces the rule by reference; clone then copies whatever rule is set here.
     */
    public void setPromotionRule(PromotionRule promotionRule) {
        this.promotionRule = promotionRule;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    /**
     * isOpenIncome compares this with zero, so only a positive price opens income.
     */
    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * isOpenUsageLimitAmount needs this to be non-null, besides a non-zero type.
     */
    public void setUsageLimitAmount(BigDecimal usageLimitAmount) {
        this.usageLimitAmount = usageLimitAmount;
    }

    /**
     * Setting null turns the limit off in isOpenUsageLimitAmount, the same as 0.
     */
    public void setUsageLimitAmountType(Integer usageLimitAmountType) {
        this.usageLimitAmountType = usageLimitAmountType;
    }
}
