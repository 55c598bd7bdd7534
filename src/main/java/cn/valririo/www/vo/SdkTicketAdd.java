/*
 * Holds one sales ticket for Gson mapping and Java serialization: its header amounts, fees,
 * points, payments, item and package-item lists, linked self-service orders, coupons and
 * reminders. Almost every member is a plain accessor that stores or returns the field as given,
 * with no checks and no copying of lists. resetPushRounding is the only member with logic. It
 * reads ticketItems and each item's discount details, and sets the ticket-level rounding to zero
 * when the item list is empty or every item carries a ROUNDING discount. reversedFlag and
 * uploadCount are transient, so they live only in memory.
 */
package cn.valririo.www.vo;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.util.ListUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Mutable bean: nothing keeps related fields such as serviceFee and serviceFeeOrign, or
 * selfServiceOrderId and selfServiceOrderIds, in step, so callers must set each one themselves.
 */
public class SdkTicketAdd implements Serializable {
    /**
     * Fixed so that stored Java-serialized tickets still match this class; changing it makes
     * reading older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -304782948765058681L;
    private long uid;
    /**
     * Gson reads and writes this list under the JSON key "ticketpayments", so renaming the Java
     * field leaves the wire format unchanged, while editing the annotation does not.
     */
    @SerializedName("ticketpayments")
    private List<SdkTicketPayment> sdkTicketpayments;
    /**
     * Kept as a plain string; no format is parsed or checked here.
     */
    private String datetime;
    private long cashierUid;
    private BigDecimal gratuity;
    private BigDecimal extraCharge;
    /**
     * The money fields below start as null, not zero, except customerMoney and customerPoint, so
     * readers must null-check before arithmetic.
     */
    private BigDecimal coverChargeOrign;
    private BigDecimal serviceFee;
    private BigDecimal serviceFeeOrign;
    private BigDecimal packageFee;
    private BigDecimal shippingFee;
    private BigDecimal shippingFeeOrign;
    private BigDecimal taxFee;
    private BigDecimal taxFeeOrign;
    private BigDecimal discount;
    private BigDecimal rounding;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private BigDecimal creditAmount;
    private BigDecimal originalTotalAmount;
    private BigDecimal customerMoney;
    /**
     * Chained assignment: this initializer also sets customerMoney, declared above without one, so
     * both start at BigDecimal.ZERO whenever the no-arg constructor runs.
     */
    private BigDecimal customerPoint = customerMoney = BigDecimal.ZERO;
    private BigDecimal ticketGaintPoint;
    /**
     * Boxed Integer fields such as this one, allProductHasRefund and notNeedRewardPoint can be
     * null when never set; unboxing one into an int throws NullPointerException.
     */
    private Integer peopleNum;
    private int pointExchangeRuleUserId;
    private int pointExchangeQuantity;
    private Integer allProductHasRefund;
    private BigDecimal moneyFromCustomerPoint;
    private long pointExchangeRuleUid;
    private int isSelfCashiering;
    /**
     * Serialized int kept apart from the transient reversedFlag below; the two setters do not
     * update each other.
     */
    private int reversed;
    // 是否作废
    private transient boolean reversedFlag = false;
    private int refund;
    private String externalOrderNo;
    private String payMethod;
    private long customerUid;
    private String remark;
    /**
     * Starts as an empty list rather than null; resetPushRounding treats an empty list as having
     * no items, which clears rounding.
     */
    private List<SdkTicketAddItem> ticketItems = new ArrayList<>();

    /**
     * Also starts empty, but resetPushRounding never looks at these package items.
     */
    private List<SdkTicketAddItem> ticketPackageItems = new ArrayList<>();
    // 餐补信息
    private SdkTicketMealFee ticketMealFee;
    // 小票标签uid
    private List<Long> userTicketTagUidList;

    /**
     * Transient counter that is lost on any serialization round trip and comes back as 0.
     */
    private transient int uploadCount;
    private Integer spendOutStore;
    // 挂单临时id
    private List<Long> vallaDorTempUids;
    private Integer notNeedRewardPoint;
    private TicketMelveRelDto melveRel;
    /**
     * The explicit null is the same as the default for a Long field.
     */
    private Long sellTicketUid = null;
    // 订单号
    private String sn;
    /**
     * 是否整单退货
     */
    private Integer isWholeTicketRefund;
    private String webOrderNo;

    private Long selfServiceOrderId;

    /**
     * Stored independently of selfServiceOrderId; no code here checks that the single id appears
     * in this set.
     */
    private Set<Long> selfServiceOrderIds;

    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;

    /**
     * 标记该单是否已经计算过积分
     */
    private int alreadyCalculatePointToMoney = 0;

    /**
     * 小票级折扣
     */
    private List<TicketDiscountDetailDto> discountDetails;

    /**
     * The cost and subsidy lists start as null, unlike the item lists, so callers must check them
     * before iterating.
     */
    private List<PrepaidCardCost> prepaidCardCostList;

    private List<ShoppingCardCost> shoppingCardCostList;
    private List<SubsidyAmount> subsidyAmoutList;
    private long ticketGroupUid;

    private TicketOnTable ticketOnTable;

    //本地订单号
    private String localOrderNo;
    //本地小票是否加锁
    private int locked;
    /**
     * 小票级别的营业员
     */
    private Long guiderUid;
    /**
     * 小票营业员
     */
    private List<SdkSaleGuider> saleGuiderList;

    /**
     * 下次消费提醒
     */
    @SerializedName("ticketNextConsumptionReminder")
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;

    /**
     * 支持多个消费提醒
     */
    private List<SdkTicketNextConsumptionReminder> ticketNextConsumptionReminders;

    /**
     * 挂单时间
     */
    private String hangDatetime;

    /**
     * 用户的登录公司编号
     */
    private String userCompany;

    private CashCouponPaySummary cashCouponPaySummary;

    private WechatCouponFee wechatCouponFee;
    /**
     * Primitive int, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
    private int completeType;

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public BigDecimal getCoverChargeOrign() {
        return coverChargeOrign;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public BigDecimal getCustomerMoney() {
        return customerMoney;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public BigDecimal getExtraCharge() {
        return extraCharge;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public String getHangDatetime() {
        return hangDatetime;
    }

    public List<Long> getVallaDorTempUids() {
        return vallaDorTempUids;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public List<PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public int getRefund() {
        return refund;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public SdkTicketNextConsumptionReminder getSdkTicketNextConsumptionReminder() {
        return sdkTicketNextConsumptionReminder;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it are seen by this
     * ticket.
     */
    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public Long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public Set<Long> getSelfServiceOrderIds() {
        return selfServiceOrderIds;
    }

    public List<SelfServiceOrderSimpleInfo> getSelfServiceOrderSimpleInfos() {
        return selfServiceOrderSimpleInfos;
    }

    public Long getSellTicketUid() {
        return sellTicketUid;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getServiceFeeOrign() {
        return serviceFeeOrign;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public String getSn() {
        return sn;
    }

    public Integer getSpendOutStore() {
        return spendOutStore;
    }

    public TicketMelveRelDto getMelveRel() {
        return melveRel;
    }

    public List<SubsidyAmount> getSubsidyAmoutList() {
        return subsidyAmoutList;
    }

    public BigDecimal getTaxFeeOrign() {
        return taxFeeOrign;
    }

    public BigDecimal getTicketGaintPoint() {
        return ticketGaintPoint;
    }

    public long getTicketGroupUid() {
        return ticketGroupUid;
    }

    /**
     * Returns the live list, so items a caller adds here are scanned by a later resetPushRounding
     * call.
     */
    public List<SdkTicketAddItem> getTicketItems() {
        return ticketItems;
    }

    public SdkTicketMealFee getTicketMealFee() {
        return ticketMealFee;
    }

    public List<SdkTicketNextConsumptionReminder> getTicketNextConsumptionReminders() {
        return ticketNextConsumptionReminders;
    }

    public TicketOnTable getTicketOnTable() {
        return ticketOnTable;
    }

    public List<SdkTicketAddItem> getTicketPackageItems() {
        return ticketPackageItems;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public long getUid() {
        return uid;
    }

    public List<Long> getUserTicketTagUidList() {
        return userTicketTagUidList;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    /**
     * Reads the same field as getReversedFlag; both names return reversedFlag.
     */
    public boolean isReversedFlag() {
        return reversedFlag;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setCustomerMoney(BigDecimal customerMoney) {
        this.customerMoney = customerMoney;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }


    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setExtraCharge(BigDecimal extraCharge) {
        this.extraCharge = extraCharge;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setHangDatetime(String hangDatetime) {
        this.hangDatetime = hangDatetime;
    }

    public void setVallaDorTempUids(List<Long> vallaDorTempUids) {
        this.vallaDorTempUids = vallaDorTempUids;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up in this ticket.
     */
    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;

    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos) {
        this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
    }

    public void setSellTicketUid(Long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setServiceFeeOrign(BigDecimal serviceFeeOrign) {
        this.serviceFeeOrign = serviceFeeOrign;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSpendOutStore(Integer spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public void setMelveRel(TicketMelveRelDto melveRel) {
        this.melveRel = melveRel;
    }

    public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
        this.subsidyAmoutList = subsidyAmoutList;
    }

    public void setTaxFeeOrign(BigDecimal taxFeeOrign) {
        this.taxFeeOrign = taxFeeOrign;
    }

    public void setTicketGaintPoint(BigDecimal ticketGaintPoint) {
        this.ticketGaintPoint = ticketGaintPoint;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    /**
     * Stores the given reference directly; passing null replaces the empty default list.
     */
    public void setTicketItems(List<SdkTicketAddItem> ticketItems) {
        this.ticketItems = ticketItems;
    }

    public void setTicketMealFee(SdkTicketMealFee ticketMealFee) {
        this.ticketMealFee = ticketMealFee;
    }

    public void setTicketNextConsumptionReminders(List<SdkTicketNextConsumptionReminder> ticketNextConsumptionReminders) {
        this.ticketNextConsumptionReminders = ticketNextConsumptionReminders;
    }

    public void setTicketOnTable(TicketOnTable ticketOnTable) {
        this.ticketOnTable = ticketOnTable;
    }

    public void setTicketPackageItems(List<SdkTicketAddItem> ticketPackageItems) {
        this.ticketPackageItems = ticketPackageItems;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserTicketTagUidList(List<Long> userTicketTagUidList) {
        this.userTicketTagUidList = userTicketTagUidList;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public Integer getNotNeedRewardPoint() {
        return notNeedRewardPoint;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    /**
     * Same value as isReversedFlag.
     */
    public boolean getReversedFlag() {
        return reversedFlag;
    }

    public void setReversedFlag(boolean reversedFlag) {
        this.reversedFlag = reversedFlag;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    /**
     * Always 0 right after deserialization, because the field is transient.
     */
    public int getUploadCount() {
        return uploadCount;
    }

    public Integer getAllProductHasRefund() {
        return allProductHasRefund;
    }

    public void setAllProductHasRefund(Integer allProductHasRefund) {
        this.allProductHasRefund = allProductHasRefund;
    }

    /**
     * Only changes the in-memory count; nothing here persists it.
     */
    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public Integer getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public void setOriginalTotalAmount(BigDecimal originalTotalAmount) {
        this.originalTotalAmount = originalTotalAmount;
    }

    public BigDecimal getMoneyFromCustomerPoint() {
        return moneyFromCustomerPoint;
    }

    public void setMoneyFromCustomerPoint(BigDecimal moneyFromCustomerPoint) {
        this.moneyFromCustomerPoint = moneyFromCustomerPoint;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public int getIsSelfCashiering() {
        return isSelfCashiering;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    public int getPointExchangeQuantity() {
        return pointExchangeQuantity;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    public int getPointExchangeRuleUserId() {
        return pointExchangeRuleUserId;
    }

    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public WechatCouponFee getWechatCouponFee() {
        return wechatCouponFee;
    }

    public void setWechatCouponFee(WechatCouponFee wechatCouponFee) {
        this.wechatCouponFee = wechatCouponFee;
    }

    /**
     * 没有明细或所有明细都带零头优惠时，小票级零头清零
     */
    public void resetPushRounding() {
        //是否所有明细都带零头优惠
        boolean isFilterRounding = true;
        // isFilterRounding starts true, so an empty ticketItems list skips the loop and the
        // rounding is cleared.
        if (ListUtil.isNotEmpty(ticketItems)) {
            // Scans items in list order and stops at the first item that has no ROUNDING detail.
            for (SdkTicketAddItem it : ticketItems) {
                // Reset for each item, so one item's ROUNDING detail never counts for another
                // item.
                boolean hasRounding = false;
                // An item whose discount-detail list is empty keeps hasRounding false, which ends
                // the scan below.
                if (ListUtil.isNotEmpty(it.getDiscountDetails())) {
                    for (SdkDiscountDetail discountDetail : it.getDiscountDetails()) {
                        // Compares the stored type string with the enum constant's name through
                        // the null-tolerant TextUtils.equals, so a detail with a null type simply
                        // does not match.
                        if (TextUtils.equals(discountDetail.getDiscountType(), DiscountType.ROUNDING.name())) {
                            hasRounding = true;
                            // One ROUNDING detail is enough for the item; the rest of its details
                            // are not read.
                            break;
                        }
                    }
                }
                // A single item without rounding keeps the ticket-level value. For example, items
                // A [ROUNDING] and B [PROMOTION] stop here at B and rounding is left unchanged,
                // while A [PROMOTION, ROUNDING] and B [ROUNDING] both pass, and rounding becomes
                // zero.
                if (!hasRounding) {
                    isFilterRounding = false;
                    // Leaves the loop early, because the result can no longer become true.
                    break;
                }
            }
        }
        // Only ever writes zero and never restores an earlier value, so calling this twice gives
        // the same result as calling it once; when false, rounding keeps whatever it held, which
        // may be null.
        if (isFilterRounding) {
            // Clears only the ticket-level field; the ROUNDING details on the items are left in
            // place.
            this.rounding = BigDecimal.ZERO;
        }
    }

    public int getCompleteType() {
        return completeType;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }
}
