/*
 * Holds one sales ticket as a serializable value object: money amounts as BigDecimal, links to the
 * cashier, customer and delivery type, point-exchange data, and int or Integer flags for refund,
 * reversal and lock state. No calculation happens here, so every total, fee and flag is stored
 * exactly as a caller supplies it. Identity rests only on uid, which both equals and hashCode
 * read. A ticket is built through one of two constructors, and every field neither of them sets
 * stays at its default until a setter is called.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.TicketDiscountDetailDto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so a non-null SdkCashier, SdkCustomer,
 * delivery type, reminder or discount-detail value must itself be Serializable, or writing the
 * ticket throws NotSerializableException.
 */
public class SdkTicket implements Serializable {

    /* 普通小票 */
    public static final int COMMOM_TICKET = 0;
    /* 普通小票退菜 */
    public static final int COMMOM_TICKET_REFUND = 1;
    /* 批发小票 */
    public static final int WHOLESALE_TICKET = 2;
    /* 批发小票退货 */
    public static final int WHOLESALE_TICKET_REFUND = 3;


    /**
     * Fixed so that serialized tickets keep reading back after the class changes; giving it a new
     * value makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5501407313703930940L;

    /**
     * These *Orign fields sit beside serviceFee, taxFee, shippingFee and coverCharge-style
     * amounts, but nothing in this class derives one from the other, so a caller that changes one
     * value must set its counterpart itself.
     */
    private BigDecimal serviceFeeOrign;
    private BigDecimal taxFeeOrign;
    private BigDecimal shippingFeeOrign;
    private BigDecimal activityFeePlatF;
    private BigDecimal activityFeeShopPart;
    private BigDecimal poiReceive;
    private BigDecimal coverChargeOrign;
    private String selfServiceOrderExtData;
    /**
     * Integer rather than int, so null here means "not set" and is distinct from 0; unboxing a
     * null value into an int throws NullPointerException.
     */
    private Integer spendOutStore;
    private Integer peopleNum;

    /**
     * The setter stores the given list reference and the getter returns that same reference, so
     * changes made through either side are seen by both.
     */
    private List<TicketDiscountDetailDto> discountDetails;

    /* 是否是整单退货标识 */
    private Integer isWholeTicketRefund;
    /**
     * Also a nullable Integer, unlike the plain int refund flag, so a caller must tell null apart
     * from 0.
     */
    private Integer allProductHasRefund;
    /**
     * Neither constructor sets this, so it reads 0 until setCompleteType is called.
     */
    private int completeType;

    /* 所选的配送类型 */
    private SdkTicketDeliveryType sdkTicketDeliveryType;

    /**
     * Neither constructor sets this, so it is null until its setter runs; totalAmount is a
     * separate field and is never copied here.
     */
    private BigDecimal originalTotalAmount;
    /**
     * The list and the single reminder below are independent fields, and setting one leaves the
     * other unchanged; Gson reads and writes the single one under the JSON name
     * ticketNextConsumptionReminder rather than its field name.
     */
    private List<SdkTicketNextConsumptionReminder> ticketNextConsumptionReminders;

    /* 下次消费提醒 */
    @SerializedName("ticketNextConsumptionReminder")
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;


    private String webOrderNo;

    /* 拉卡拉线上交易联机单号 */
    private String lakalaOrderNo;

    /* 打赏额度 */
    private BigDecimal gratuity;

    /* 配送时间 */
    private Date deliveryTime;

    /* 当前开单用户 */
    private SdkCashier sdkCashier;
    /* 当前小票关联的会员 */
    private SdkCustomer sdkCustomer;

    /**
     * A long that defaults to 0; it is separate from uid and plays no part in equals or hashCode.
     */
    private long orderId;

    private BigDecimal creditAmount;

    /* 经过积分计算用掉的积分 */
    private BigDecimal usedPoint;

    /* 经过计算出来的总金额 */
    private BigDecimal totalAmount;

    /* 运费 */
    private BigDecimal shippingFee;

    /* 打包费 */
    private BigDecimal packageFee;

    /* 含税金额 */
    private BigDecimal totalOriginalMoneyWithTax;

    /* 税额 */
    private BigDecimal taxFee;

    /* 服务费 */
    private BigDecimal serviceFee;

    /* 是否存在退货 */
    private int refund;

    /* 以积分兑商品的情况下需要标记积分，数量和规则 */
    private long pointExchangeRuleUid;
    /**
     * Together with pointExchangeRuleUid these default to 0 and are set only through their
     * setters.
     */
    private int pointExchangeQuantity;
    private int pointExchangeRuleUserId;

    /* 积分抵扣金额 */
    private BigDecimal pointToMoney;

    /**
     * The only field equals and hashCode read, so it alone decides ticket identity.
     */
    private long uid;            // 小票流水号
    private String sn;
    /**
     * Kept as a raw String that is never parsed here, so its format is whatever the caller passed
     * in, unlike deliveryTime, which is a Date.
     */
    private String datetime;
    /**
     * Plain int flags that default to 0; this class gives no meaning to any other value.
     */
    private int reversed;        // 是否已经被冲账
    private int locked;        // 锁定
    private String payMethod;
    private BigDecimal totalProfit;

    private BigDecimal discount;

    private BigDecimal rounding;

    /**
     * Leaves every object field null and every primitive at 0, so getters such as getTotalAmount
     * return null and callers must check for null before doing arithmetic.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain SdkTicket, even when both carry the same uid.
        if (o == null || getClass() != o.getClass()) return false;

        SdkTicket that = (SdkTicket) o;

        // Only uid is compared, so two tickets with the same uid but different amounts count as
        // equal, and adding the second to a HashSet leaves the set unchanged.
        return uid == that.uid;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 bits before the cast. For example, uid 4294967297
        // (2^32 + 1) shifts down to 1, and the XOR clears the low bit, so the result is 0. Because
        // it uses only uid, it stays consistent with equals.
        return (int) (uid ^ (uid >>> 32));
    }

    /**
     * Fills sixteen fields from its arguments; originalTotalAmount, orderId, fees, points,
     * discount details and the other remaining fields stay at their defaults.
     */
    public SdkTicket(long uid, SdkCashier sdkCashier, SdkCustomer sdkCustomer, SdkTicketDeliveryType sdkTicketDeliveryType, String sn, String datetime, BigDecimal totalAmount, BigDecimal totalProfit, BigDecimal discount, BigDecimal rounding, String payMethod, int refund, int reversed, int locked, String webOrderNo, String lakalaOrderNo) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkCustomer = sdkCustomer;
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
        this.sn = sn;
        this.datetime = datetime;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.discount = discount;
        this.rounding = rounding;
        this.payMethod = payMethod;
        this.refund = refund;
        this.reversed = reversed;
        this.locked = locked;
        this.webOrderNo = webOrderNo;
        // Unlike the assignments above, this goes through a setter, so a subclass that overrides
        // setLakalaOrderNo would have that override run before the subclass's own fields are
        // initialised.
        setLakalaOrderNo(lakalaOrderNo);
    }

    public BigDecimal getActivityFeePlatF() {
        return activityFeePlatF;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public Integer getAllProductHasRefund() {
        return allProductHasRefund;
    }

    public BigDecimal getCoverChargeOrign() {
        return coverChargeOrign;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public String getDatetime() {
        return datetime;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public String getLakalaOrderNo() {
        return lakalaOrderNo;
    }

    public int getLocked() {
        return locked;
    }

    public long getOrderId() {
        return orderId;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public int getPointExchangeQuantity() {
        return pointExchangeQuantity;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public int getPointExchangeRuleUserId() {
        return pointExchangeRuleUserId;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public int getRefund() {
        return refund;
    }

    public int getReversed() {
        return reversed;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getServiceFeeOrign() {
        return serviceFeeOrign;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public String getSn() {
        return sn;
    }

    public Integer getSpendOutStore() {
        return spendOutStore;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getTaxFeeOrign() {
        return taxFeeOrign;
    }

    public List<SdkTicketNextConsumptionReminder> getTicketNextConsumptionReminders() {
        return ticketNextConsumptionReminders;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalOriginalMoneyWithTax() {
        return totalOriginalMoneyWithTax;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setActivityFeePlatF(BigDecimal activityFeePlatF) {
        this.activityFeePlatF = activityFeePlatF;
    }

    public void setActivityFeeShopPart(BigDecimal activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }

    public void setAllProductHasRefund(Integer allProductHasRefund) {
        this.allProductHasRefund = allProductHasRefund;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this ticket.
     */
    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public void setLakalaOrderNo(String lakalaOrderNo) {
        this.lakalaOrderNo = lakalaOrderNo;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setServiceFeeOrign(BigDecimal serviceFeeOrign) {
        this.serviceFeeOrign = serviceFeeOrign;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSpendOutStore(Integer spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setTaxFeeOrign(BigDecimal taxFeeOrign) {
        this.taxFeeOrign = taxFeeOrign;
    }

    public void setTicketNextConsumptionReminders(List<SdkTicketNextConsumptionReminder> ticketNextConsumptionReminders) {
        this.ticketNextConsumptionReminders = ticketNextConsumptionReminders;
    }

    /**
     * Replaces the stored total only; discount, rounding, fees and profit are not recalculated.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalOriginalMoneyWithTax(BigDecimal totalOriginalMoneyWithTax) {
        this.totalOriginalMoneyWithTax = totalOriginalMoneyWithTax;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    /**
     * uid drives both hashCode and equals, so changing it while the ticket sits in a HashSet or
     * serves as a HashMap key leaves it filed under its old hash, where lookups no longer find it.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    /**
     * Returns 0 for any ticket whose setter was never called, because both constructors leave this
     * field unset.
     */
    public int getCompleteType() {
        return completeType;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }
}
