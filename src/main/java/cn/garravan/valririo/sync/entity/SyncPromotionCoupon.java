/*
 * Holds one coupon record as forty-one plain fields, each with a getter and a setter that store
 * and return the value unchanged. Integer codes are kept as Integer, amounts as BigDecimal, dates
 * and times as String, and references as Long uids. No method parses, validates or cross-checks
 * any field, so rules such as an end date falling after a start date must be enforced by callers.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionCoupon extends Entity {
    /**
     * An Integer, not a boolean, so any integer or null passes through; the meaning of each value
     * is set by callers.
     */
    private Integer enable;
    private String name;
    /**
     * startDate and endDate are plain Strings, with no enforced format and no check on their
     * order. Comparing them as text only matches date order if every writer uses the same
     * fixed-width format.
     */
    private String startDate;
    private String endDate;
    /**
     * avaliableBeginTime and avaliableEndTime are Strings as well; whether a begin time later than
     * the end time is allowed is not decided here.
     */
    private String avaliableBeginTime;
    private String avaliableEndTime;
    private Long uid;
    private String description;
    /**
     * An Integer quantity that can be null; unboxing an unset value into an int throws
     * NullPointerException, so callers need a null check first.
     */
    private Integer avaliableQuantity;
    private Integer printingRequireCustomer;
    /**
     * An Integer, unlike the BigDecimal requiredAmount below; the two are separate fields, and
     * setting one leaves the other untouched.
     */
    private Integer printingRequireAmount;
    /**
     * Stored as given; nothing here ties it to the length of customCode or of any generated code.
     */
    private Integer codeLength;
    /**
     * requiredAmount, usageLimitAmount, sellingPrice and couponIncomeValue are BigDecimal, whose
     * equals compares scale too, so 5 and 5.00 differ under equals while compareTo returns 0.
     */
    private BigDecimal requiredAmount;
    /**
     * A raw String kept as is; this class does not interpret its contents.
     */
    private String couponTemplate;
    private Integer canUseJustInTime;
    private Integer printable;
    /**
     * usageLimitAmountType is an Integer code stored next to usageLimitAmount; this class does not
     * check that the amount is set when the type is.
     */
    private Integer usageLimitAmountType;
    private BigDecimal usageLimitAmount;
    private BigDecimal sellingPrice;
    private Integer clientSalable;
    private Integer countAmountInUse;
    private BigDecimal couponIncomeValue;
    private Integer couponType;
    /**
     * A String kept verbatim; nothing here resolves it.
     */
    private String couponIncomeCustomPaymethod;
    /**
     * makeStartDate and makeEndDate are Strings separate from startDate and endDate, and this
     * class never compares them with those fields.
     */
    private String makeStartDate;
    private String makeEndDate;
    /**
     * customCodeCategoryUid is a Long while customCodeCategoryUserId and
     * customCodeCategoryOrderIndex are Integer. The three are set independently, so a caller may
     * set one without the others.
     */
    private Long customCodeCategoryUid;
    private Integer customCodeCategoryUserId;
    private Integer customCodeCategoryOrderIndex;
    /**
     * An Integer read through getIsWechatMerchantCode. The batch id below is a separate String
     * field that is neither cleared nor required when this value changes.
     */
    private Integer isWechatMerchantCode;
    private String wechatMerchantCouponBatchId;
    /**
     * A single String stored verbatim; this class does not split or parse it.
     */
    private String payMethodLimit;
    /**
     * usageLimitType and usageLimitTimes are Integers set independently; an unset times value
     * reads back as null, not zero.
     */
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    private Integer giftAble;
    /**
     * An Integer that may be null or negative; no range check is made here.
     */
    private Integer beginDays;
    /**
     * enableCustomCode and customCode are independent fields, so customCode keeps its value even
     * when enableCustomCode is changed.
     */
    private Integer enableCustomCode;
    private String customCode;
    /**
     * A Long uid held by value only; nothing here confirms it matches any other record.
     */
    private Long printingProductSelectionRuleUid;
    /**
     * assignCashier is a single Integer; this class holds no SyncPromotionAssignCashier objects,
     * so any such records live outside it.
     */
    private Integer assignCashier;
    /**
     * couponIncomeType is an Integer code kept apart from couponIncomeValue and
     * couponIncomeCustomPaymethod; no method keeps the three consistent.
     */
    private Integer couponIncomeType;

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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(String avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public String getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(String avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    /**
     * Returns null until setUid is called, since the field has no initializer.
     */
    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAvaliableQuantity() {
        return avaliableQuantity;
    }

    public void setAvaliableQuantity(Integer avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public Integer getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    public void setPrintingRequireCustomer(Integer printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    public Integer getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public void setPrintingRequireAmount(Integer printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    public Integer getCodeLength() {
        return codeLength;
    }

    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public Integer getCanUseJustInTime() {
        return canUseJustInTime;
    }

    public void setCanUseJustInTime(Integer canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    public Integer getPrintable() {
        return printable;
    }

    public void setPrintable(Integer printable) {
        this.printable = printable;
    }

    public Integer getUsageLimitAmountType() {
        return usageLimitAmountType;
    }

    public void setUsageLimitAmountType(Integer usageLimitAmountType) {
        this.usageLimitAmountType = usageLimitAmountType;
    }

    public BigDecimal getUsageLimitAmount() {
        return usageLimitAmount;
    }

    public void setUsageLimitAmount(BigDecimal usageLimitAmount) {
        this.usageLimitAmount = usageLimitAmount;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Integer getClientSalable() {
        return clientSalable;
    }

    public void setClientSalable(Integer clientSalable) {
        this.clientSalable = clientSalable;
    }

    public Integer getCountAmountInUse() {
        return countAmountInUse;
    }

    public void setCountAmountInUse(Integer countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public String getMakeStartDate() {
        return makeStartDate;
    }

    public void setMakeStartDate(String makeStartDate) {
        this.makeStartDate = makeStartDate;
    }

    public String getMakeEndDate() {
        return makeEndDate;
    }

    public void setMakeEndDate(String makeEndDate) {
        this.makeEndDate = makeEndDate;
    }

    public Long getCustomCodeCategoryUid() {
        return customCodeCategoryUid;
    }

    public void setCustomCodeCategoryUid(Long customCodeCategoryUid) {
        this.customCodeCategoryUid = customCodeCategoryUid;
    }

    public Integer getCustomCodeCategoryUserId() {
        return customCodeCategoryUserId;
    }

    public void setCustomCodeCategoryUserId(Integer customCodeCategoryUserId) {
        this.customCodeCategoryUserId = customCodeCategoryUserId;
    }

    public Integer getCustomCodeCategoryOrderIndex() {
        return customCodeCategoryOrderIndex;
    }

    public void setCustomCodeCategoryOrderIndex(Integer customCodeCategoryOrderIndex) {
        this.customCodeCategoryOrderIndex = customCodeCategoryOrderIndex;
    }

    public Integer getIsWechatMerchantCode() {
        return isWechatMerchantCode;
    }

    public void setIsWechatMerchantCode(Integer isWechatMerchantCode) {
        this.isWechatMerchantCode = isWechatMerchantCode;
    }

    public String getWechatMerchantCouponBatchId() {
        return wechatMerchantCouponBatchId;
    }

    public void setWechatMerchantCouponBatchId(String wechatMerchantCouponBatchId) {
        this.wechatMerchantCouponBatchId = wechatMerchantCouponBatchId;
    }

    public String getPayMethodLimit() {
        return payMethodLimit;
    }

    public void setPayMethodLimit(String payMethodLimit) {
        this.payMethodLimit = payMethodLimit;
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

    public Integer getGiftAble() {
        return giftAble;
    }

    public void setGiftAble(Integer giftAble) {
        this.giftAble = giftAble;
    }

    public Integer getBeginDays() {
        return beginDays;
    }

    public void setBeginDays(Integer beginDays) {
        this.beginDays = beginDays;
    }

    public Integer getEnableCustomCode() {
        return enableCustomCode;
    }

    public void setEnableCustomCode(Integer enableCustomCode) {
        this.enableCustomCode = enableCustomCode;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public Long getPrintingProductSelectionRuleUid() {
        return printingProductSelectionRuleUid;
    }

    public void setPrintingProductSelectionRuleUid(Long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    public Integer getAssignCashier() {
        return assignCashier;
    }

    public void setAssignCashier(Integer assignCashier) {
        this.assignCashier = assignCashier;
    }

    public Integer getCouponIncomeType() {
        return couponIncomeType;
    }

    public void setCouponIncomeType(Integer couponIncomeType) {
        this.couponIncomeType = couponIncomeType;
    }
}
