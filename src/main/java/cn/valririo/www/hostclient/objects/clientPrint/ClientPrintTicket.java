/*
 * Carries one sales ticket's data to the print client as a plain Java-serializable object: fields
 * are written through setters and read through getters, and no method computes, derives or checks
 * anything. Money is held as BigDecimal, ids and state codes as long or int, times and numbers as
 * String, and attached detail as lists or nested objects. The static nested classes
 * VallaDorDetail, PrepaidCardCost, ShoppingCardCost and ClientPrintCustomer describe those
 * attachments and serialize along with the ticket. No call order is required; any field never set
 * keeps the Java default of zero or null.
 */
package cn.valririo.www.hostclient.objects.clientPrint;

import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 打印客户端使用的小票信息
 */
public class ClientPrintTicket implements Serializable {
    /**
     * Fixed stream version for Java serialization: a ticket written under this value can only be
     * read back by a class declaring the same value, so changing it makes previously serialized
     * tickets fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5040652623277037996L;
    /**
     * UId and the other long id fields start at 0 when never set, so 0 is what a reader sees for
     * an absent id; nothing here rejects 0 or negative values.
     */
    private long UId;
    /**
     * The class does not override equals or hashCode, so two tickets with the same Sn and UId are
     * still unequal and land apart in a HashSet or HashMap; only the same instance matches itself.
     */
    private String Sn;
    private String daySeq;
    private String TabletNO;
    private String Datetime;
    /**
     * Int state fields such as Refund, IsComplete, Reversed and RefundAndUse are stored exactly as
     * given; no setter limits them to 0 and 1, so any int value round-trips unchanged.
     */
    private int Refund;
    private int Peoples;
    /**
     * Money fields are BigDecimal references that stay null until set, so
     * getTotalSellPrice().add(x) on a ticket built without setTotalSellPrice throws
     * NullPointerException; callers must check or default them first.
     */
    private BigDecimal TotalSellPrice;
    private BigDecimal Discount;
    private BigDecimal DiscountAmount;
    private BigDecimal ServiceFee;
    /**
     * Public as well as reachable through getShippingFee and setShippingFee; both paths touch this
     * one field, so a direct assignment is exactly what the getter returns next.
     */
    public BigDecimal ShippingFee;
    private BigDecimal shippingFeeSubsidy;
    private BigDecimal ExtraFee;
    private BigDecimal TaxFee;
    private BigDecimal Rounding;
    /**
     * Compare amounts with compareTo rather than equals: new BigDecimal("10.0").equals(new
     * BigDecimal("10.00")) is false because the scales differ, while compareTo returns 0.
     */
    private BigDecimal TotalAmount;
    private BigDecimal CustomerMoney;
    private BigDecimal TotalProfit;
    private String PayMethod;
    private String PayCode;
    private BigDecimal TakeMoney;
    private BigDecimal ChangeMoney;
    private String Remark;
    private BigDecimal CreditAmount;
    private long CashierId;
    private long UserId;
    /**
     * Public like ShippingFee; a direct write to Locked and a call to setLocked have the same
     * effect, and getLocked reads back whichever came last.
     */
    public int Locked;
    private String Customer;
    private String CustomerTel;
    private String CustomerNumber;
    private BigDecimal CustomerPoint;
    private long IsVallaDor;
    private int IsComplete;
    private BigDecimal DiscountAmountNoWithRounding;
    private BigDecimal DiscountAmountWithRounding;
    private long ReveredSentState;
    private int Reversed;
    private String ReversedDate;
    /**
     * The list is kept by reference as passed to setVallaDorTempUids, and the getter returns that
     * same list, so changes made by either side are shared.
     */
    private List<Long> vallaDorTempUids;//用于挂单还原锁定台位
    private int AlreadyCalculatePointToMoney;//已经计算积分转换到余额
    private int RefundAndUse;
    private BigDecimal TransferDeposit;
    private BigDecimal UsedNonCouponDiscountMoney;
    private int NotNeedRewardPoint;//不需要奖励积分
    /**
     * Null until setDiscountDetails runs; the class does not turn null into an empty list, so code
     * iterating the details must handle both states.
     */
    private List<TicketDiscountDetailDto> discountDetails;// 单据优惠明细
    private int AlreadySubstractCustomerMoney;
    private BigDecimal TicketGaintPoint;//小票赚取积分
    private String Tags;//标签信息
    private BigDecimal DepositRefund;//把定金转成余额退款
    private long openTableCahsierUid;

    /**
     * Holds a nested ClientPrintCustomer, separate from the flat Customer, CustomerTel,
     * CustomerNumber and CustomerPoint fields above; setting one never updates the other, so they
     * can disagree if a caller fills only one side.
     */
    private ClientPrintCustomer SdkCustomer;
    /**
     * Each PrepaidCardCost carries its own ticketUid, and nothing here ties that value to this
     * ticket's UId when the list is set.
     */
    private List<PrepaidCardCost> PrepaidCardCosts;
    /**
     * Same as the prepaid list: each ShoppingCardCost keeps its own TicketUId, which this class
     * never checks against UId.
     */
    private List<ShoppingCardCost> ShoppingCardCostList;

    private int isWholeTicketRefund;

    /**
     * Like SdkCashier, CashCouponPaySummary, SdkCustomerCategory and the list elements, this
     * object is written out with the ticket, so its class must be Serializable or serializing the
     * ticket throws NotSerializableException.
     */
    private SdkTicketNextConsumptionReminder ticketNextConsumptionReminder;

    //优惠券使用情况
    private List<SdkPromotionCoupon> UsedCoupons;

    /**
     * Stored independently of CustomerMoney, CustomerPoint and AlreadyCalculatePointToMoney; no
     * method here converts points to money or keeps these values consistent with each other.
     */
    private BigDecimal appliedCustomerMoneyFromPoint;

    //挂单时间
    private String VallaDorTime;
    //自助点餐下单
    private long SelfServiceOrderId;

    //用作打印台号
    private String LineUp;

    //预约订单号
    private String AppointmentOrderNO;
    //预约UID
    private long AppointmentUid;
    //网络订单号
    private String WebOrderNO;
    //联台ID
    private long TableUId;

    /**
     * Field and nested type share the name VallaDorDetail. The getter spells out the fully
     * qualified return type so the type is named, not the field.
     */
    private VallaDorDetail VallaDorDetail;

    /**
     * Written with the fully qualified type because the field itself is named SdkCashier; the
     * getter and setter use the imported simple name for the same class.
     */
    private cn.valririo.www.vo.SdkCashier SdkCashier;

    //配送到家ID
    private long DeliveryId;

    //配送时间到
    private String ReservationTime;

    // 配送时间到
    private String ReservationBeginTime;
    /**
     * Reservation times, like Datetime, ReversedDate and VallaDorTime, are Strings stored as
     * given; nothing parses them or checks that the begin time precedes the end time.
     */
    private String ReservationEndTime;

    // 配送时间,是否立即配送
    private int ReservationDeliveryType;

    // 配送电话
    private String ReservationTel;

    /**
     * PrintState, SentState and ReveredSentState are separate long codes; setting one never
     * changes another.
     */
    private long PrintState;

    private long SentState;

    private String orderSource;

    private long TicketGroupUid;
    //餐盒费
    private BigDecimal packageFee;

    /**
     * TakeType and TakeMsg are set independently; a TakeMsg stays in place even if TakeType is
     * later changed.
     */
    private int TakeType;
    private String TakeMsg;
    private String pickerName;
    private String pickerTel;

    private BigDecimal poiReceive;

    private CashCouponPaySummary cashCouponPaySummary;

    /**
     * Kept by reference like the other lists; null until setSaleGuiderList runs.
     */
    private List<SdkSaleGuider> saleGuiderList;

    /**
     * Held separately from SelfServiceOrderId, AppointmentUid, DeliveryId and the WebOrderNO and
     * AppointmentOrderNO strings; nothing here chooses among them or requires only one to be set.
     */
    private long orderId;

    /**
     * Getters return fields directly with no copying or defaulting, so a null BigDecimal, String
     * or list comes back as null.
     */
    public int getAlreadyCalculatePointToMoney() {
        return AlreadyCalculatePointToMoney;
    }

    public int getAlreadySubstractCustomerMoney() {
        return AlreadySubstractCustomerMoney;
    }

    public BigDecimal getAppliedCustomerMoneyFromPoint() {
        return appliedCustomerMoneyFromPoint;
    }

    public String getAppointmentOrderNO() {
        return AppointmentOrderNO;
    }

    public long getAppointmentUid() {
        return AppointmentUid;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public long getCashierId() {
        return CashierId;
    }

    public long getOpenTableCahsierUid() {
        return openTableCahsierUid;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public SdkTicketNextConsumptionReminder getTicketNextConsumptionReminder() {
        return ticketNextConsumptionReminder;
    }

    public BigDecimal getChangeMoney() {
        return ChangeMoney;
    }

    public BigDecimal getCreditAmount() {
        return CreditAmount;
    }

    public String getCustomer() {
        return Customer;
    }

    public BigDecimal getCustomerMoney() {
        return CustomerMoney;
    }

    public String getCustomerNumber() {
        return CustomerNumber;
    }

    public BigDecimal getCustomerPoint() {
        return CustomerPoint;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public String getDatetime() {
        return Datetime;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public long getDeliveryId() {
        return DeliveryId;
    }

    public BigDecimal getDepositRefund() {
        return DepositRefund;
    }

    public BigDecimal getDiscount() {
        return Discount;
    }

    public BigDecimal getDiscountAmount() {
        return DiscountAmount;
    }

    public BigDecimal getDiscountAmountNoWithRounding() {
        return DiscountAmountNoWithRounding;
    }

    public BigDecimal getDiscountAmountWithRounding() {
        return DiscountAmountWithRounding;
    }

    /**
     * Returns the stored list itself; adding to or removing from it changes this ticket's discount
     * details without calling the setter.
     */
    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public BigDecimal getExtraFee() {
        return ExtraFee;
    }

    /**
     * Fully qualified return type because the bare name VallaDorDetail would also match the field
     * of the same name.
     */
    public cn.valririo.www.hostclient.objects.clientPrint.ClientPrintTicket.VallaDorDetail getVallaDorDetail() {
        return VallaDorDetail;
    }

    public List<Long> getVallaDorTempUids() {
        return vallaDorTempUids;
    }

    public String getVallaDorTime() {
        return VallaDorTime;
    }

    public int getIsComplete() {
        return IsComplete;
    }

    public long getIsVallaDor() {
        return IsVallaDor;
    }

    public int getIsWholeTicketRefund() {
        return isWholeTicketRefund;
    }

    public String getLineUp() {
        return LineUp;
    }

    public int getLocked() {
        return Locked;
    }

    public int getNotNeedRewardPoint() {
        return NotNeedRewardPoint;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getPayCode() {
        return PayCode;
    }

    public String getPayMethod() {
        return PayMethod;
    }

    public int getPeoples() {
        return Peoples;
    }

    public String getPickerName() {
        return pickerName;
    }

    public String getPickerTel() {
        return pickerTel;
    }

    /**
     * Null on a ticket whose card costs were never set; an empty list is returned only if the
     * caller stored one.
     */
    public List<PrepaidCardCost> getPrepaidCardCosts() {
        return PrepaidCardCosts;
    }

    public long getPrintState() {
        return PrintState;
    }

    public int getRefund() {
        return Refund;
    }

    public int getRefundAndUse() {
        return RefundAndUse;
    }

    public String getRemark() {
        return Remark;
    }

    public String getReservationBeginTime() {
        return ReservationBeginTime;
    }

    public int getReservationDeliveryType() {
        return ReservationDeliveryType;
    }

    public String getReservationEndTime() {
        return ReservationEndTime;
    }

    public String getReservationTel() {
        return ReservationTel;
    }

    public String getReservationTime() {
        return ReservationTime;
    }

    public long getReveredSentState() {
        return ReveredSentState;
    }

    public int getReversed() {
        return Reversed;
    }

    public String getReversedDate() {
        return ReversedDate;
    }

    public BigDecimal getRounding() {
        return Rounding;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public SdkCashier getSdkCashier() {
        return SdkCashier;
    }

    public ClientPrintCustomer getSdkCustomer() {
        return SdkCustomer;
    }

    public long getSelfServiceOrderId() {
        return SelfServiceOrderId;
    }

    public long getSentState() {
        return SentState;
    }

    public BigDecimal getServiceFee() {
        return ServiceFee;
    }

    /**
     * Reads the same public field that code may also assign directly.
     */
    public BigDecimal getShippingFee() {
        return ShippingFee;
    }

    public BigDecimal getShippingFeeSubsidy() {
        return shippingFeeSubsidy;
    }

    /**
     * Returns the live list, so callers that add entries to it are changing this ticket's data.
     */
    public List<ShoppingCardCost> getShoppingCardCostList() {
        return ShoppingCardCostList;
    }

    public String getSn() {
        return Sn;
    }

    public long getTableUId() {
        return TableUId;
    }

    public String getTabletNO() {
        return TabletNO;
    }

    public String getTags() {
        return Tags;
    }

    public BigDecimal getTakeMoney() {
        return TakeMoney;
    }

    public String getTakeMsg() {
        return TakeMsg;
    }

    public int getTakeType() {
        return TakeType;
    }

    public BigDecimal getTaxFee() {
        return TaxFee;
    }

    public BigDecimal getTicketGaintPoint() {
        return TicketGaintPoint;
    }

    public long getTicketGroupUid() {
        return TicketGroupUid;
    }

    /**
     * Returns whatever was last set; the value is never recomputed from the fee, discount and
     * rounding fields.
     */
    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public BigDecimal getTotalProfit() {
        return TotalProfit;
    }

    public BigDecimal getTotalSellPrice() {
        return TotalSellPrice;
    }

    public BigDecimal getTransferDeposit() {
        return TransferDeposit;
    }

    public long getUId() {
        return UId;
    }

    public List<SdkPromotionCoupon> getUsedCoupons() {
        return UsedCoupons;
    }

    public BigDecimal getUsedNonCouponDiscountMoney() {
        return UsedNonCouponDiscountMoney;
    }

    public long getUserId() {
        return UserId;
    }

    public String getWebOrderNO() {
        return WebOrderNO;
    }

    /**
     * Setters assign without validation or copying: null, zero and negative values are all
     * accepted, and a list argument is kept as the same object the caller holds.
     */
    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        AlreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public void setAlreadySubstractCustomerMoney(int alreadySubstractCustomerMoney) {
        AlreadySubstractCustomerMoney = alreadySubstractCustomerMoney;
    }

    public void setAppliedCustomerMoneyFromPoint(BigDecimal appliedCustomerMoneyFromPoint) {
        this.appliedCustomerMoneyFromPoint = appliedCustomerMoneyFromPoint;
    }

    public void setAppointmentOrderNO(String appointmentOrderNO) {
        AppointmentOrderNO = appointmentOrderNO;
    }

    public void setAppointmentUid(long appointmentUid) {
        AppointmentUid = appointmentUid;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public void setCashierId(long cashierId) {
        CashierId = cashierId;
    }

    public void setChangeMoney(BigDecimal changeMoney) {
        ChangeMoney = changeMoney;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        CreditAmount = creditAmount;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }

    public void setCustomerMoney(BigDecimal customerMoney) {
        CustomerMoney = customerMoney;
    }

    public void setCustomerNumber(String customerNumber) {
        CustomerNumber = customerNumber;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        CustomerPoint = customerPoint;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public void setDeliveryId(long deliveryId) {
        DeliveryId = deliveryId;
    }

    public void setDepositRefund(BigDecimal depositRefund) {
        DepositRefund = depositRefund;
    }

    public void setDiscount(BigDecimal discount) {
        Discount = discount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountAmountNoWithRounding(BigDecimal discountAmountNoWithRounding) {
        DiscountAmountNoWithRounding = discountAmountNoWithRounding;
    }

    public void setDiscountAmountWithRounding(BigDecimal discountAmountWithRounding) {
        DiscountAmountWithRounding = discountAmountWithRounding;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setExtraFee(BigDecimal extraFee) {
        ExtraFee = extraFee;
    }

    public void setVallaDorDetail(VallaDorDetail vallaDorDetail) {
        VallaDorDetail = vallaDorDetail;
    }

    public void setVallaDorTempUids(List<Long> vallaDorTempUids) {
        this.vallaDorTempUids = vallaDorTempUids;
    }

    public void setVallaDorTime(String vallaDorTime) {
        VallaDorTime = vallaDorTime;
    }

    public void setIsComplete(int isComplete) {
        IsComplete = isComplete;
    }

    public void setIsVallaDor(long isVallaDor) {
        IsVallaDor = isVallaDor;
    }

    public void setIsWholeTicketRefund(int isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public void setLineUp(String lineUp) {
        LineUp = lineUp;
    }

    /**
     * Equivalent to writing the public Locked field directly.
     */
    public void setLocked(int locked) {
        Locked = locked;
    }

    public void setNotNeedRewardPoint(int notNeedRewardPoint) {
        NotNeedRewardPoint = notNeedRewardPoint;
    }

    public void setOpenTableCahsierUid(long openTableCahsierUid) {
        this.openTableCahsierUid = openTableCahsierUid;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public void setPayCode(String payCode) {
        PayCode = payCode;
    }

    public void setPayMethod(String payMethod) {
        PayMethod = payMethod;
    }

    public void setPeoples(int peoples) {
        Peoples = peoples;
    }

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }

    public void setPickerTel(String pickerTel) {
        this.pickerTel = pickerTel;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
    }

    /**
     * Replaces the whole list; there is no method to append one card cost, so callers either build
     * the list first or mutate the one returned by getPrepaidCardCosts.
     */
    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        PrepaidCardCosts = prepaidCardCosts;
    }

    public void setPrintState(long printState) {
        PrintState = printState;
    }

    public void setRefund(int refund) {
        Refund = refund;
    }

    public void setRefundAndUse(int refundAndUse) {
        RefundAndUse = refundAndUse;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setReservationBeginTime(String reservationBeginTime) {
        ReservationBeginTime = reservationBeginTime;
    }

    public void setReservationDeliveryType(int reservationDeliveryType) {
        ReservationDeliveryType = reservationDeliveryType;
    }

    public void setReservationEndTime(String reservationEndTime) {
        ReservationEndTime = reservationEndTime;
    }

    public void setReservationTel(String reservationTel) {
        ReservationTel = reservationTel;
    }

    public void setReservationTime(String reservationTime) {
        ReservationTime = reservationTime;
    }

    public void setReveredSentState(long reveredSentState) {
        ReveredSentState = reveredSentState;
    }

    public void setReversed(int reversed) {
        Reversed = reversed;
    }

    public void setReversedDate(String reversedDate) {
        ReversedDate = reversedDate;
    }

    public void setRounding(BigDecimal rounding) {
        Rounding = rounding;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        SdkCashier = sdkCashier;
    }

    public void setSdkCustomer(ClientPrintCustomer sdkCustomer) {
        SdkCustomer = sdkCustomer;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        SelfServiceOrderId = selfServiceOrderId;
    }

    public void setSentState(long sentState) {
        SentState = sentState;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        ServiceFee = serviceFee;
    }

    /**
     * Does not touch shippingFeeSubsidy or TotalAmount; any total that should include shipping has
     * to be recomputed and set by the caller.
     */
    public void setShippingFee(BigDecimal shippingFee) {
        ShippingFee = shippingFee;
    }

    public void setShippingFeeSubsidy(BigDecimal shippingFeeSubsidy) {
        this.shippingFeeSubsidy = shippingFeeSubsidy;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        ShoppingCardCostList = shoppingCardCostList;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public void setTableUId(long tableUId) {
        TableUId = tableUId;
    }

    public void setTabletNO(String tabletNO) {
        TabletNO = tabletNO;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        TakeMoney = takeMoney;
    }

    public void setTakeMsg(String takeMsg) {
        TakeMsg = takeMsg;
    }

    public void setTakeType(int takeType) {
        TakeType = takeType;
    }

    public void setTaxFee(BigDecimal taxFee) {
        TaxFee = taxFee;
    }

    public void setTicketGaintPoint(BigDecimal ticketGaintPoint) {
        TicketGaintPoint = ticketGaintPoint;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        TicketGroupUid = ticketGroupUid;
    }

    public void setTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder ticketNextConsumptionReminder) {
        this.ticketNextConsumptionReminder = ticketNextConsumptionReminder;
    }

    /**
     * TotalAmount is not derived from TotalSellPrice, DiscountAmount, ServiceFee, TaxFee,
     * ExtraFee, packageFee or Rounding; the value set here is what getTotalAmount reports even if
     * it disagrees with them.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        TotalProfit = totalProfit;
    }

    public void setTotalSellPrice(BigDecimal totalSellPrice) {
        TotalSellPrice = totalSellPrice;
    }

    public void setTransferDeposit(BigDecimal transferDeposit) {
        TransferDeposit = transferDeposit;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; a bare UId = UId would
     * assign the parameter to itself and leave the field at 0.
     */
    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setUsedCoupons(List<SdkPromotionCoupon> usedCoupons) {
        UsedCoupons = usedCoupons;
    }

    public void setUsedNonCouponDiscountMoney(BigDecimal usedNonCouponDiscountMoney) {
        UsedNonCouponDiscountMoney = usedNonCouponDiscountMoney;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public void setWebOrderNO(String webOrderNO) {
        WebOrderNO = webOrderNO;
    }

    /**
     * Static, so an instance holds no reference to an enclosing ticket and can be created and
     * serialized on its own; it carries one String that is set and read as given.
     */
    public static class VallaDorDetail implements Serializable {
        /**
         * Versioned apart from the outer ticket, so changing the ticket's serialVersionUID does
         * not affect reading this class, and the reverse.
         */
        private static final long serialVersionUID = 1673649304146432656L;
        private String LineUP_LianTai;

        public String getLineUP_LianTai() {
            return LineUP_LianTai;
        }

        public void setLineUP_LianTai(String lineUP_LianTai) {
            LineUP_LianTai = lineUP_LianTai;
        }
    }

    /**
     * One prepaid card's share of a ticket. balance, amount and CanUseAmount are independent
     * BigDecimals; no method checks that amount fits within them, so amount 50 with balance 20 is
     * stored as given.
     */
    public static class PrepaidCardCost implements Serializable {
        private static final long serialVersionUID = 6474500465080169647L;
        private String CardNo;
        private long prepaidCardUid;
        private BigDecimal balance;
        private BigDecimal amount;
        private BigDecimal CanUseAmount;
        /**
         * Plain long link to a ticket; defaults to 0 and is not checked against any
         * ClientPrintTicket.
         */
        private long ticketUid;

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public BigDecimal getCanUseAmount() {
            return CanUseAmount;
        }

        public String getCardNo() {
            return CardNo;
        }

        public long getPrepaidCardUid() {
            return prepaidCardUid;
        }

        public long getTicketUid() {
            return ticketUid;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setBalance(BigDecimal balance) {
            this.balance = balance;
        }

        public void setCanUseAmount(BigDecimal canUseAmount) {
            CanUseAmount = canUseAmount;
        }

        public void setCardNo(String cardNo) {
            CardNo = cardNo;
        }

        public void setPrepaidCardUid(long prepaidCardUid) {
            this.prepaidCardUid = prepaidCardUid;
        }

        public void setTicketUid(long ticketUid) {
            this.ticketUid = ticketUid;
        }
    }

    /**
     * Id and uid are two distinct long fields: getId and setId use Id, while getUid and setUid use
     * uid, so mixing them up reads the wrong value without any error.
     */
    public static class ShoppingCardCost implements Serializable {
        private static final long serialVersionUID = -468395470479287127L;
        private long Id;
        private long uid;
        private BigDecimal amount;
        /**
         * Spelled TicketUId here but ticketUid in PrepaidCardCost, so the accessors are
         * getTicketUId and getTicketUid respectively.
         */
        private long TicketUId;
        private BigDecimal CanUseAmount;

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getCanUseAmount() {
            return CanUseAmount;
        }

        public long getId() {
            return Id;
        }

        public long getTicketUId() {
            return TicketUId;
        }

        public long getUid() {
            return uid;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setCanUseAmount(BigDecimal canUseAmount) {
            CanUseAmount = canUseAmount;
        }

        public void setId(long id) {
            Id = id;
        }

        public void setTicketUId(long ticketUId) {
            TicketUId = ticketUId;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    /**
     * Customer data embedded in the ticket through SdkCustomer; its fields are filled one by one
     * through setters and nothing is copied from the ticket's flat customer fields.
     */
    public static class ClientPrintCustomer implements Serializable {
        private static final long serialVersionUID = 2687868487282210661L;
        private long UId;
        private String Number;
        private String Name;
        private String Tel;
        private String Email;
        /**
         * Money, Discount and Point are null until set, like the ticket's own money fields.
         */
        private BigDecimal Money;
        private BigDecimal Discount;
        private BigDecimal Point;
        private String Remarks;
        private String Address;
        private String Qq;
        private String Birthday;
        private String ExpiryDate;
        /**
         * Credit, Active and Enable are ints stored as given, with no limit to 0 and 1.
         */
        private int Credit;

        private String Account;
        private String Password;
        private int Active;
        private String CreatedDate;
        private long CustomerCategoryUid;
        private int Enable;
        private long GuiderUid;
        /**
         * Kept apart from Money; no method adds the two or keeps them in step.
         */
        private BigDecimal giftMoney;

        /**
         * Separate from CustomerCategoryUid; setting the category object does not update the uid,
         * so the two can point at different categories.
         */
        private SdkCustomerCategory sdkCustomerCategory;

        public String getAccount() {
            return Account;
        }

        public int getActive() {
            return Active;
        }

        public String getAddress() {
            return Address;
        }

        public String getBirthday() {
            return Birthday;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public int getCredit() {
            return Credit;
        }

        public long getCustomerCategoryUid() {
            return CustomerCategoryUid;
        }

        public BigDecimal getDiscount() {
            return Discount;
        }

        public String getEmail() {
            return Email;
        }

        public int getEnable() {
            return Enable;
        }

        public String getExpiryDate() {
            return ExpiryDate;
        }

        public BigDecimal getGiftMoney() {
            return giftMoney;
        }

        public long getGuiderUid() {
            return GuiderUid;
        }

        public BigDecimal getMoney() {
            return Money;
        }

        public String getName() {
            return Name;
        }

        public String getNumber() {
            return Number;
        }

        public String getPassword() {
            return Password;
        }

        public BigDecimal getPoint() {
            return Point;
        }

        public String getQq() {
            return Qq;
        }

        public String getRemarks() {
            return Remarks;
        }

        /**
         * Returns the stored category object, or null if setSdkCustomerCategory was never called.
         */
        public SdkCustomerCategory getSdkCustomerCategory() {
            return sdkCustomerCategory;
        }

        public String getTel() {
            return Tel;
        }

        public long getUId() {
            return UId;
        }

        /**
         * Like the ticket's setters, these store the argument unchanged and accept null.
         */
        public void setAccount(String account) {
            Account = account;
        }

        public void setActive(int active) {
            Active = active;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public void setBirthday(String birthday) {
            Birthday = birthday;
        }

        public void setCreatedDate(String createdDate) {
            CreatedDate = createdDate;
        }

        public void setCredit(int credit) {
            Credit = credit;
        }

        public void setCustomerCategoryUid(long customerCategoryUid) {
            CustomerCategoryUid = customerCategoryUid;
        }

        public void setDiscount(BigDecimal discount) {
            Discount = discount;
        }

        public void setEmail(String email) {
            Email = email;
        }

        public void setEnable(int enable) {
            Enable = enable;
        }

        public void setExpiryDate(String expiryDate) {
            ExpiryDate = expiryDate;
        }

        public void setGiftMoney(BigDecimal giftMoney) {
            this.giftMoney = giftMoney;
        }

        public void setGuiderUid(long guiderUid) {
            GuiderUid = guiderUid;
        }

        public void setMoney(BigDecimal money) {
            Money = money;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setNumber(String number) {
            Number = number;
        }

        public void setPassword(String password) {
            Password = password;
        }

        public void setPoint(BigDecimal point) {
            Point = point;
        }

        public void setQq(String qq) {
            Qq = qq;
        }

        public void setRemarks(String remarks) {
            Remarks = remarks;
        }

        public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
            this.sdkCustomerCategory = sdkCustomerCategory;
        }

        public void setTel(String tel) {
            Tel = tel;
        }

        /**
         * Needs this. because the parameter shadows the UId field; without it the customer's UId
         * would stay 0.
         */
        public void setUId(long UId) {
            this.UId = UId;
        }
    }
}
