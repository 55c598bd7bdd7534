/*
 * Carries a long set of coupon attributes as plain fields with getters and setters, covering
 * validity, pricing, usage limits, printing, custom codes and discount figures. Two static nested
 * classes keep the scan origin and the payment record, and promotionCoupon can point to another
 * coupon object. Equality and hashing use uid alone, so objects that share a uid collapse into one
 * entry in sets and maps.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A promotion coupon definition, or one code of it when scanned or sold: code and
 * promotionCouponCode carry the code, simpleCodeInfo where it came from and usedInfo how it was
 * paid when it is consumed on a pending order.
 */
public class SdkPromotionCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private long uid;
    /**
     * The validity times and dates are plain strings. Nothing here parses them or checks their
     * order, so callers compare them in whatever format they were stored.
     */
    private String avaliableBeginTime;
    private String avaliableEndTime;
    private String startDate;
    private String endDate;
    /**
     * promotionCouponCode, code and couponCode are three separate string fields; setting one
     * leaves the others unchanged.
     */
    private String promotionCouponCode;
    private SimpleCodeInfo simpleCodeInfo;
    private String description;
    /**
     * couponIncomeCustomPaymethod, couponIncomeValue and couponIncomeType are separate fields with
     * no link enforced here; couponIncomeType is a primitive int that reads 0 when unset.
     */
    private String couponIncomeCustomPaymethod;
    private String customCode;
    /**
     * Amounts are BigDecimal and stay null until set, so arithmetic on them needs a null check.
     * The int counts and flags, such as avaliableQuantity, read 0 instead.
     */
    private BigDecimal sellingPrice;
    private BigDecimal curPrice;
    private BigDecimal couponIncomeValue;
    private int avaliableQuantity;
    /**
     * Settings held as Integer or Long, such as usageLimitTimes and enableCustomCode, use null for
     * not given, so they cannot be unboxed without a check.
     */
    private Integer usageLimitTimes;
    private Integer enableCustomCode;
    private String couponOrderNo;
    private String code;
    private String reason;
    /**
     * codeLength is stored as given; nothing here compares it with the length of code.
     */
    private int codeLength;
    /**
     * couponTemplate is kept as a raw string; this class neither parses nor validates it.
     */
    private String couponTemplate;
    /**
     * The printing requirements are int flags that read 0 when unset, while requiredAmount is a
     * BigDecimal that stays null until set.
     */
    private int printingRequireCustomer;
    private int printingRequireAmount;
    private BigDecimal requiredAmount;
    private int enable;
    private int canUseJustInTime;
    private int printable;
    /**
     * usageLimitAmountType is an int and usageLimitAmount a BigDecimal, and they are set
     * separately. usageLimitType, an Integer, is a third independent setting.
     */
    private int usageLimitAmountType;
    private BigDecimal usageLimitAmount;
    private int clientSalable;
    private int countAmountInUse;
    private Integer couponType;
    private String makeStartDate;
    private String makeEndDate;
    private Long printingProductSelectionRuleUid;
    /**
     * The custom code category is described by three boxed fields (uid, user id and order index),
     * each of which may be null independently.
     */
    private Long customCodeCategoryUid;
    private Long customCodeCategoryUserId;
    private Integer customCodeCategoryOrderIndex;
    /**
     * isWechatMerchantCode is an Integer and wechatMerchantCouponBatchId a string; setting one
     * does not set the other.
     */
    private Integer isWechatMerchantCode;
    private String wechatMerchantCouponBatchId;
    /**
     * payMethodLimit is a single string; any structure inside it is interpreted by callers, not
     * here.
     */
    private String payMethodLimit;
    private Integer usageLimitType;
    private Integer giftAble;
    private Integer beginDays;
    private Integer assignCashier;
    private int couponIncomeType;
    /**
     * customerAlreadyUsedCodeCount is an Integer, so null means the count was not supplied rather
     * than zero.
     */
    private Integer customerAlreadyUsedCodeCount;
    /**
     * thirdPartCouponSourceType is a primitive int, separate from SimpleCodeInfo.sourceType, which
     * is nullable.
     */
    private int thirdPartCouponSourceType;
    /**
     * promotionCoupon lets one coupon object refer to another. Serialization writes the referenced
     * object too, while equals and hashCode ignore it.
     */
    private SdkPromotionCoupon promotionCoupon;
    /**
     * maxConsume, totalAmount, overFlowAmount and dealValue are independent fields; nothing in
     * this class derives one from another.
     */
    private int maxConsume;
    private BigDecimal totalAmount;
    private BigDecimal overFlowAmount;
    private BigDecimal dealValue;
    /**
     * couponGroupName and couponName are kept beside name; nothing here copies one into another.
     */
    private String couponGroupName;
    private String couponName;
    private String couponCode;
    /**
     * actualBuyPrice is separate from sellingPrice and curPrice, and this class does not compute
     * it.
     */
    private BigDecimal actualBuyPrice;
    /**
     * discountType, discountInfo and discountAmount are set independently; no amount is computed
     * from the type here.
     */
    private String discountType;
    /**
     * type is a primitive int, separate from the boxed couponType and from SimpleCodeInfo.type, so
     * the three can hold different values.
     */
    private int type;
    private String discountInfo;
    private BigDecimal discountAmount;
    /**
     * promotionCouponCodeId is a primitive long and reads 0 when never set.
     */
    private long promotionCouponCodeId;
    /**
     * usedInfo stays null until setUsedInfo is called, so readers must check it before use.
     */
    private CouponUsedInfo usedInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Changing uid changes equals and hashCode, so a coupon must not be given a new uid while it
     * sits in a HashSet or serves as a HashMap key, or lookups will miss it.
     */
    public void setUid(long uid) {
        this.uid = uid;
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

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.promotionCouponCode = promotionCouponCode;
    }

    public SimpleCodeInfo getSimpleCodeInfo() {
        return simpleCodeInfo;
    }

    public void setSimpleCodeInfo(SimpleCodeInfo simpleCodeInfo) {
        this.simpleCodeInfo = simpleCodeInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public BigDecimal getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(BigDecimal curPrice) {
        this.curPrice = curPrice;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public int getAvaliableQuantity() {
        return avaliableQuantity;
    }

    public void setAvaliableQuantity(int avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public Integer getEnableCustomCode() {
        return enableCustomCode;
    }

    public void setEnableCustomCode(Integer enableCustomCode) {
        this.enableCustomCode = enableCustomCode;
    }

    public String getCouponOrderNo() {
        return couponOrderNo;
    }

    public void setCouponOrderNo(String couponOrderNo) {
        this.couponOrderNo = couponOrderNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public int getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    public void setPrintingRequireCustomer(int printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    public int getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public void setPrintingRequireAmount(int printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getCanUseJustInTime() {
        return canUseJustInTime;
    }

    public void setCanUseJustInTime(int canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    public int getPrintable() {
        return printable;
    }

    public void setPrintable(int printable) {
        this.printable = printable;
    }

    public int getUsageLimitAmountType() {
        return usageLimitAmountType;
    }

    public void setUsageLimitAmountType(int usageLimitAmountType) {
        this.usageLimitAmountType = usageLimitAmountType;
    }

    public BigDecimal getUsageLimitAmount() {
        return usageLimitAmount;
    }

    public void setUsageLimitAmount(BigDecimal usageLimitAmount) {
        this.usageLimitAmount = usageLimitAmount;
    }

    public int getClientSalable() {
        return clientSalable;
    }

    public void setClientSalable(int clientSalable) {
        this.clientSalable = clientSalable;
    }

    public int getCountAmountInUse() {
        return countAmountInUse;
    }

    public void setCountAmountInUse(int countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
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

    public Long getPrintingProductSelectionRuleUid() {
        return printingProductSelectionRuleUid;
    }

    public void setPrintingProductSelectionRuleUid(Long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    public Long getCustomCodeCategoryUid() {
        return customCodeCategoryUid;
    }

    public void setCustomCodeCategoryUid(Long customCodeCategoryUid) {
        this.customCodeCategoryUid = customCodeCategoryUid;
    }

    public Long getCustomCodeCategoryUserId() {
        return customCodeCategoryUserId;
    }

    public void setCustomCodeCategoryUserId(Long customCodeCategoryUserId) {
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

    public Integer getAssignCashier() {
        return assignCashier;
    }

    public void setAssignCashier(Integer assignCashier) {
        this.assignCashier = assignCashier;
    }

    public int getCouponIncomeType() {
        return couponIncomeType;
    }

    public void setCouponIncomeType(int couponIncomeType) {
        this.couponIncomeType = couponIncomeType;
    }

    public Integer getCustomerAlreadyUsedCodeCount() {
        return customerAlreadyUsedCodeCount;
    }

    public void setCustomerAlreadyUsedCodeCount(Integer customerAlreadyUsedCodeCount) {
        this.customerAlreadyUsedCodeCount = customerAlreadyUsedCodeCount;
    }

    public int getThirdPartCouponSourceType() {
        return thirdPartCouponSourceType;
    }

    public void setThirdPartCouponSourceType(int thirdPartCouponSourceType) {
        this.thirdPartCouponSourceType = thirdPartCouponSourceType;
    }

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    /**
     * Nothing stops a coupon from referring to itself. Java serialization handles such a cycle,
     * but code that follows promotionCoupon repeatedly must stop on its own.
     */
    public void setPromotionCoupon(SdkPromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public int getMaxConsume() {
        return maxConsume;
    }

    public void setMaxConsume(int maxConsume) {
        this.maxConsume = maxConsume;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getOverFlowAmount() {
        return overFlowAmount;
    }

    public void setOverFlowAmount(BigDecimal overFlowAmount) {
        this.overFlowAmount = overFlowAmount;
    }

    public BigDecimal getDealValue() {
        return dealValue;
    }

    public void setDealValue(BigDecimal dealValue) {
        this.dealValue = dealValue;
    }

    public String getCouponGroupName() {
        return couponGroupName;
    }

    public void setCouponGroupName(String couponGroupName) {
        this.couponGroupName = couponGroupName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public BigDecimal getActualBuyPrice() {
        return actualBuyPrice;
    }

    public void setActualBuyPrice(BigDecimal actualBuyPrice) {
        this.actualBuyPrice = actualBuyPrice;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public long getPromotionCouponCodeId() {
        return promotionCouponCodeId;
    }

    public void setPromotionCouponCodeId(long promotionCouponCodeId) {
        this.promotionCouponCodeId = promotionCouponCodeId;
    }

    /**
     * Returns the stored object itself, so changes made through it show on this coupon.
     */
    public CouponUsedInfo getUsedInfo() {
        return usedInfo;
    }

    public void setUsedInfo(CouponUsedInfo usedInfo) {
        this.usedInfo = usedInfo;
    }

    /**
     * How a scanned code was obtained: sourceType is where the code comes from (0 for own codes),
     * type the coupon type it was validated as, createdByCustomerUid the customer the code was
     * created for (null or 0 when it is not bound to one).
     */
    public static class SimpleCodeInfo implements Serializable {

        /**
         * The nested classes are static, so they hold no reference to an enclosing coupon and
         * serialize on their own with their own serialVersionUID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * All three fields are boxed, so a comparison such as sourceType == 0 unboxes and throws
         * NullPointerException when the value was never set; use a null check or
         * Integer.valueOf(0).equals(sourceType).
         */
        private Integer sourceType;
        private Integer type;
        private Long createdByCustomerUid;

        public Integer getSourceType() {
            return sourceType;
        }

        public void setSourceType(Integer sourceType) {
            this.sourceType = sourceType;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Long getCreatedByCustomerUid() {
            return createdByCustomerUid;
        }

        public void setCreatedByCustomerUid(Long createdByCustomerUid) {
            this.createdByCustomerUid = createdByCustomerUid;
        }
    }

    /**
     * How a coupon consumed on a pending order was paid: paidAmount is the customer's share of
     * the order's payment, unpaidAmount the part left open; consumeBatchId is the pending order.
     */
    public static class CouponUsedInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * cashierUid and consumeBatchId are primitives that read 0 when unset, while paidAmount
         * and unpaidAmount are null until set. Nothing here checks that the two amounts add up to
         * any total.
         */
        private long cashierUid;
        private String consumeDate;
        private long consumeBatchId;
        private BigDecimal paidAmount;
        private BigDecimal unpaidAmount;

        public long getCashierUid() {
            return cashierUid;
        }

        public void setCashierUid(long cashierUid) {
            this.cashierUid = cashierUid;
        }

        public String getConsumeDate() {
            return consumeDate;
        }

        public void setConsumeDate(String consumeDate) {
            this.consumeDate = consumeDate;
        }

        public long getConsumeBatchId() {
            return consumeBatchId;
        }

        public void setConsumeBatchId(long consumeBatchId) {
            this.consumeBatchId = consumeBatchId;
        }

        public BigDecimal getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(BigDecimal paidAmount) {
            this.paidAmount = paidAmount;
        }

        public BigDecimal getUnpaidAmount() {
            return unpaidAmount;
        }

        public void setUnpaidAmount(BigDecimal unpaidAmount) {
            this.unpaidAmount = unpaidAmount;
        }
    }

    /**
     * Two SdkPromotionCoupon objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The test compares getClass rather than using instanceof, so an instance of a subclass is
        // never equal to a plain SdkPromotionCoupon, even with the same uid.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only uid is compared: two code objects with uid 7 and different code strings are equal,
        // so adding both to a HashSet keeps just the first.
        return uid == ((SdkPromotionCoupon) o).uid;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits with XOR, so uid 5 hashes to 5. It depends
        // on uid alone, which keeps it consistent with equals.
        return Long.hashCode(uid);
    }
}
