/*
 * Holds one sale ticket as a serializable record. It wraps an SdkTicket and adds payment amounts,
 * customer balance and points, coupon and card usage, table, guide and order-source details, and
 * numeric send and print states. The constructor sets the wrapped ticket, the taken and change
 * amounts, customer balance and points, and the two states; every other field is filled later
 * through setters and read back through getters that hand out the stored references unchanged.
 * Equality and hashing look only at the wrapped SdkTicket. The nested PayMothor enum turns a
 * payment-method name into one of its constants and falls back to cash when nothing matches.
 */
package cn.valririo.www.mo;

import androidx.annotation.Nullable;

import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.db.StringPair;

/**
 * Because the class is Serializable, every non-transient instance field is written out with the
 * object. Each field's runtime type, including the list and set implementations and their
 * elements, must therefore be serializable, or writing fails with NotSerializableException.
 */
public class Ticket implements Serializable {
  /**
   * The fixed value keeps older streams readable after fields are added or removed. A field
   * missing from an older stream is left at its Java default (null, 0 or false), and a stream
   * field that is no longer declared is skipped. Changing this number makes previously written
   * tickets fail to load with InvalidClassException.
   */
  private static final long serialVersionUID = -6456514365026583952L;

  //状态
  public final static transient int TICKET_PAY_UNCONFIRM = 10;
  //状态：支付状态未知
  public final static transient int TICKET_PAY_FAIL = 11;
  //状态：支付失败
  public final static transient int TICKET_CUSTOMER_ERROR = 12;
  //状态：客户没付款
  public final static transient int TICKET_WANYOU_CUSTOMER_ERROR = 13;
  /**
   * Static fields are never part of an instance's serialized form, so these codes are always read
   * from the class at run time. The 10 to 15 group does not overlap the 0 to 9 codes below.
   */
  public final static transient int TICKET_LIANGPIN_CUSTOMER_ERROR = 14;
  public final static transient int TICKET_PRESAVE = 15;//未上传小票
  /**
   * The send, update and discard codes take 0 to 9, but the print codes reuse 0 and 1, so
   * PRINTED_OK equals SEND_NORMAL_OK and PRINTED_ERROR equals SEND_NORMAL_ERROR. An int alone does
   * not show which group it came from, so compare it only against the group that belongs to the
   * field it was read from.
   */
  public static final transient int SEND_NORMAL_OK = 0;
  //发送普通状态：成功
  public final static transient int SEND_NORMAL_ERROR = 1;
  //发送普通状态：失败
  public final static transient int SEND_REVERSED_OK = 2;
  //发送反结状态：成功
  public final static transient int SEND_REVERSED_ERROR = 3;
  //发送反结状态：失败
  public final static transient int UPDATE_REVERSED_OK = 4;
  //修改反结状态：成功
  public final static transient int UPDATE_REVERSED_ERROR = 5;
  //修改反结状态：失败
  public final static transient int SEND_NORMAL_RETRY = 6;
  //发送普通状态：重试中
  public final static transient int SEND_REVERSED_RETRY = 7;
  //发送反结状态：重试中
  public final static transient int UPDATE_REVERSED_RETRY = 8;
  //修改反结状态：重试中
  public static final transient int CUSTOMER_TICKET_DISCARD = 9;
  //状态：已放弃
  public final static transient int PRINTED_OK = 0;
  //打印状态：打印成功
  public final static transient int PRINTED_ERROR = 1;
  //打印状态：打印失败
  public final static transient int PRINTED_NO_PRINTER = -999;
  //状态：无打印机
  private String showName;

  private String orderName;//订单名称
  private String orderComment;//订单说明
  private String localOrderNo;//本地订单号
  private int pickupType;//提货方式
  private String inStoreTime;//进店时间
  /**
   * Unlike changeSave, this field and every other BigDecimal field the constructor does not set
   * start as null rather than zero, so arithmetic on them needs a null check first.
   */
  private BigDecimal surchargeAmount;//总附加费
  private List<SdkProductOrderPackage> productOrderPackages;
  private List<SdkSaleGuider> saleGuiderList;//原参与销售的员工集合
  /**
   * The accessor pair isVerificationOrder and setVerificationOrder drops the "is" from the field
   * name, so bean-style introspection sees a property named verificationOrder.
   */
  private boolean isVerificationOrder;

  private String sendWord;
  /**
   * Being transient, this field is not written when the ticket is serialized, so a deserialized
   * copy reads 0 here until setSameId is called again.
   */
  private transient long sameId;
  //关联信息:关联相同的Id
  private TicketExt ticketExt;
  /**
   * This is the only field that equals and hashCode consult, so replacing it through setSdkTicket
   * changes the ticket's identity.
   */
  private SdkTicket sdkTicket;
  private int isSelfCashiering;

  /**
   * Stored as given by the constructor and by setPrintedState; nothing in this class checks it
   * against the print codes, so any int is kept.
   */
  private int printedState;
  private String orderSource;
  /**
   * The field is declared as the concrete ArrayList, so the getter and setter both use ArrayList.
   * A List of another kind must be copied into an ArrayList before it can be stored.
   */
  private ArrayList<TicketUsedCoupon> ticketUsedCoupons;
  private long originalVallaDorUid;
  private BigDecimal customerRewardPoint;
  private BigDecimal invoiceAmount;//发票抬头开票金额
  private int alreadyCalculatePointToMoney;
  /**
   * As an Integer this field can be null, which it is until set, and unboxing it into an int while
   * null throws NullPointerException. The same holds for tableQuantity and
   * webOriginalDeliveryType.
   */
  private Integer notNeedRewardPoint;

  private String daySeq;
  //流水号
  private int sentState;
  private BigDecimal takeMoney;//实际收金额
  private List<SdkTicketPayment> sdkTicketpayments;
  private BigDecimal changeMoney;//找零金额
  private List<SdkRestaurantTable> sdkRestaurantTables;
  private BigDecimal customerBalance;//会员余额
  private BigDecimal customerPoint;//会员积分
  private List<PrepaidCardCost> prepaidCardCostList;
  private List<ShoppingCardCost> shoppingCardCostList;
  private String taxpayerId;
  private StringPair ticketExtPrintInfo;
  private String customerBalanceUsedLog;//用户本次消费产生的日志
  private String paymentMethod;
  private List<Long> userTicketTagUids;
  private SdkGuider sdkGuider;
  private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;
  private CashCouponPaySummary cashCouponPaySummary;
  private String orderTel;
  private String orderAddress;
  private String invoiceTitle;
  /**
   * The "0" default comes from the field initializer. It runs for new Ticket(...) but not during
   * deserialization, so a ticket read from a stream that lacks this field gets null here.
   * setMarkNO can also replace the value with null.
   */
  private String markNO = "0";
  /**
   * Starts at BigDecimal.ZERO, so on a ticket built by the constructor it can be added to without
   * a null check. The same deserialization rule as for markNO applies.
   */
  private BigDecimal changeSave = BigDecimal.ZERO;
  private int pendingOrderNo;
  private List<SubsidyAmount> subsidyAmoutList;
  private BigDecimal appliedMoneyFromCustomerPoint;
  private List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints;
  private String orderSourceSn;
  private Integer webOriginalDeliveryType;
  private MutiCodeToCustomer travelCustomer;
  private List<Long> vallaDorTempUids;//用于关联暂挂订单的uid集合
  private String selfServiceOrderExtData;
  private String webOriginalOrderSource; //原始订单来源
  private int prePay = 0; //预付款
  private long ticketGroupUid;
  private List<Long> appointmentUids;
  private int isHangReceipt;
  /**
   * Kept apart from selfServiceOrderId: setting one never updates the other. Code that fills one
   * must also fill the other if both are read later.
   */
  private Set<Long> selfServiceOrderIds;
  private String reservationTime;
  private Long selfServiceOrderId;
  /** Uid of the original ticket a refund or exchange ticket derives from. */
  private Long rootTickUid;
  /**
   * The annotation marks this list as possibly null, which it is on a newly constructed ticket, so
   * check it before iterating.
   */
  @Nullable
  private List<UsePrepareCoupon> usePrepareCoupons; //全面耗卡使用的凭证信息
  /**
   * Stored separately from usePrepareCoupons; setting one list leaves the other unchanged.
   */
  private List<UsePrepareCouponV2> usePrepareCouponV2s;
  private String extInfo;
  private BigDecimal paymentDiscountAmount;
  private String greetings;
  private int guaranteedOrder;
  private String externalOrderNo;
  /**
   * This is a Long, unlike the long uids such as sellTicketUid, so it stays null when never set,
   * while the long fields read 0 in that case.
   */
  private Long reverCashierUid;
  private String reverTime;
  private String reverRemark;
  private String hangDatetime;
  private boolean isExchangeMode;
  private String remark;
  private int melveRelType;
  private long sellTicketUid;
  private long warehouseUserId;
  private String warehouseUserName;
  private String orderOperationName;
  private String dishDelReason;
  private Integer tableQuantity;
  /**
   * This class never increments the counter itself, so whatever counts uploads must read it and
   * call setUploadCount with the new value.
   */
  private int uploadCount;

  /**
   * Sets only these seven values and stores each argument as given, with no null check. The other
   * fields stay at null, 0 or false, except markNO, changeSave and prePay, which take their field
   * initializers. Passing a null sdkTicket yields a ticket equal to every other ticket whose
   * sdkTicket is null.
   */
  public Ticket(SdkTicket sdkTicket, BigDecimal takeMoney, BigDecimal changeMoney, BigDecimal customerBalance,
                BigDecimal customerPoint, int sentState, int printedState) {
    this.sdkTicket = sdkTicket;
    this.takeMoney = takeMoney;
    this.changeMoney = changeMoney;
    this.customerBalance = customerBalance;
    this.customerPoint = customerPoint;
    this.sentState = sentState;
    this.printedState = printedState;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Using getClass rather than instanceof means an instance of a subclass never equals a plain
    // Ticket, which keeps equals symmetric in both directions.
    if (o == null || getClass() != o.getClass()) return false;

    Ticket ticket = (Ticket) o;

    // Two tickets with a null sdkTicket are equal, and a null one never equals a non-null one;
    // otherwise SdkTicket.equals decides. Payments, states and every other field play no part.
    return sdkTicket != null ? sdkTicket.equals(ticket.sdkTicket) : ticket.sdkTicket == null;

  }

  /**
   * A null sdkTicket hashes to 0, matching the equals rule that all tickets with a null sdkTicket
   * are equal. Long.hashCode xors the upper and lower 32 bits of the uid: uid 5 gives 5, and uid
   * 4294967296 gives 1.
   */
  @Override
  public int hashCode() {
    // SdkTicket.equals compares uid only and SdkTicket has no matching hashCode.
    return sdkTicket != null ? Long.hashCode(sdkTicket.getUid()) : 0;
  }

  public int getAlreadyCalculatePointToMoney() {
    return alreadyCalculatePointToMoney;
  }

  public BigDecimal getAppliedMoneyFromCustomerPoint() {
    return appliedMoneyFromCustomerPoint;
  }

  public List<Long> getAppointmentUids() {
    return appointmentUids;
  }

  public CashCouponPaySummary getCashCouponPaySummary() {
    return cashCouponPaySummary;
  }

  public BigDecimal getChangeMoney() {
    return changeMoney;
  }

  public BigDecimal getChangeSave() {
    return changeSave;
  }

  public BigDecimal getCustomerBalance() {
    return customerBalance;
  }

  public String getCustomerBalanceUsedLog() {
    return customerBalanceUsedLog;
  }

  public BigDecimal getCustomerPoint() {
    return customerPoint;
  }

  public BigDecimal getCustomerRewardPoint() {
    return customerRewardPoint;
  }

  public String getDaySeq() {
    return daySeq;
  }

  public String getDishDelReason() {
    return dishDelReason;
  }

  public String getExternalOrderNo() {
    return externalOrderNo;
  }

  public String getHangDatetime() {
    return hangDatetime;
  }

  public List<Long> getVallaDorTempUids() {
    return vallaDorTempUids;
  }

  public String getInStoreTime() {
    return inStoreTime;
  }

  public BigDecimal getInvoiceAmount() {
    return invoiceAmount;
  }

  public String getInvoiceTitle() {
    return invoiceTitle;
  }

  public boolean getIsExchangeMode() {
    return isExchangeMode;
  }

  public int getIsHangReceipt() {
    return isHangReceipt;
  }

  public int getIsSelfCashiering() {
    return isSelfCashiering;
  }

  public String getLocalOrderNo() {
    return localOrderNo;
  }

  public String getMarkNO() {
    return markNO;
  }

  public Integer getNotNeedRewardPoint() {
    return notNeedRewardPoint;
  }

  public String getOrderAddress() {
    return orderAddress;
  }

  public String getOrderComment() {
    return orderComment;
  }

  public String getOrderName() {
    return orderName;
  }

  public String getOrderOperationName() {
    return orderOperationName;
  }

  public String getOrderSource() {
    return orderSource;
  }

  public String getOrderSourceSn() {
    return orderSourceSn;
  }

  public String getOrderTel() {
    return orderTel;
  }

  public long getOriginalVallaDorUid() {
    return originalVallaDorUid;
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  public int getPendingOrderNo() {
    return pendingOrderNo;
  }

  public int getPickupType() {
    return pickupType;
  }

  public int getPrePay() {
    return prePay;
  }

  public List<PrepaidCardCost> getPrepaidCardCostList() {
    return prepaidCardCostList;
  }

  public int getPrintedState() {
    return printedState;
  }

  /**
   * Returns the stored list itself, not a copy, as every list and set getter in this class does,
   * so changes a caller makes to it show up in this ticket.
   */
  public List<SdkProductOrderPackage> getProductOrderPackages() {
    return productOrderPackages;
  }

  public String getRemark() {
    return remark;
  }

  public String getReservationTime() {
    return reservationTime;
  }

  public Long getReverCashierUid() {
    return reverCashierUid;
  }

  public String getReverRemark() {
    return reverRemark;
  }

  public String getReverTime() {
    return reverTime;
  }

  public List<SdkSaleGuider> getSaleGuiderList() {
    return saleGuiderList;
  }

  public long getSameId() {
    return sameId;
  }

  public SdkGuider getSdkGuider() {
    return sdkGuider;
  }

  public List<SdkRestaurantTable> getSdkRestaurantTables() {
    return sdkRestaurantTables;
  }

  public SdkTicket getSdkTicket() {
    return sdkTicket;
  }

  public List<SdkTicketPayment> getSdkTicketpayments() {
    return sdkTicketpayments;
  }

  public String getSelfServiceOrderExtData() {
    return selfServiceOrderExtData;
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

  public long getSellTicketUid() {
    return sellTicketUid;
  }

  public String getSendWord() {
    return sendWord;
  }

  public int getSentState() {
    return sentState;
  }

  public List<ShoppingCardCost> getShoppingCardCostList() {
    return shoppingCardCostList;
  }

  public String getShowName() {
    return showName;
  }

  public int getMelveRelType() {
    return melveRelType;
  }

  public List<SubsidyAmount> getSubsidyAmoutList() {
    return subsidyAmoutList;
  }

  public BigDecimal getSurchargeAmount() {
    return surchargeAmount;
  }

  public Integer getTableQuantity() {
    return tableQuantity;
  }

  public BigDecimal getTakeMoney() {
    return takeMoney;
  }

  public String getTaxpayerId() {
    return taxpayerId;
  }

  public List<TicketCustomerPassProductCostPrint> getTicketCustomerPassProductCostPrints() {
    return ticketCustomerPassProductCostPrints;
  }

  public TicketExt getTicketExt() {
    return ticketExt;
  }

  public StringPair getTicketExtPrintInfo() {
    return ticketExtPrintInfo;
  }

  public long getTicketGroupUid() {
    return ticketGroupUid;
  }

  public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
    return ticketUsedCoupons;
  }

  public MutiCodeToCustomer getTravelCustomer() {
    return travelCustomer;
  }

  public int getUploadCount() {
    return uploadCount;
  }

  @Nullable
  public List<UsePrepareCoupon> getUsePrepareCoupons() {
    return usePrepareCoupons;
  }

  public List<Long> getUserTicketTagUids() {
    return userTicketTagUids;
  }

  public long getWarehouseUserId() {
    return warehouseUserId;
  }

  public String getWarehouseUserName() {
    return warehouseUserName;
  }

  public Integer getWebOriginalDeliveryType() {
    return webOriginalDeliveryType;
  }

  public String getWebOriginalOrderSource() {
    return webOriginalOrderSource;
  }

  public boolean isVerificationOrder() {
    return isVerificationOrder;
  }

  public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
    this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
  }

  public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
    this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
  }

  public void setAppointmentUids(List<Long> appointmentUids) {
    this.appointmentUids = appointmentUids;
  }

  public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
    this.cashCouponPaySummary = cashCouponPaySummary;
  }

  public void setChangeMoney(BigDecimal changeMoney) {
    this.changeMoney = changeMoney;
  }

  public void setChangeSave(BigDecimal changeSave) {
    this.changeSave = changeSave;
  }

  public void setCustomerBalance(BigDecimal customerBalance) {
    this.customerBalance = customerBalance;
  }

  public void setCustomerBalanceUsedLog(String customerBalanceUsedLog) {
    this.customerBalanceUsedLog = customerBalanceUsedLog;
  }

  public void setCustomerPoint(BigDecimal customerPoint) {
    this.customerPoint = customerPoint;
  }

  public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
    this.customerRewardPoint = customerRewardPoint;
  }

  public void setDaySeq(String daySeq) {
    this.daySeq = daySeq;
  }

  public void setDishDelReason(String dishDelReason) {
    this.dishDelReason = dishDelReason;
  }

  public void setExternalOrderNo(String externalOrderNo) {
    this.externalOrderNo = externalOrderNo;
  }

  public void setHangDatetime(String hangDatetime) {
    this.hangDatetime = hangDatetime;
  }

  public void setVallaDorTempUids(List<Long> vallaDorTempUids) {
    this.vallaDorTempUids = vallaDorTempUids;
  }

  public void setInStoreTime(String inStoreTime) {
    this.inStoreTime = inStoreTime;
  }

  public void setInvoiceAmount(BigDecimal invoiceAmount) {
    this.invoiceAmount = invoiceAmount;
  }

  public void setInvoiceTitle(String invoiceTitle) {
    this.invoiceTitle = invoiceTitle;
  }

  public void setIsExchangeMode(boolean exchangeMode) {
    isExchangeMode = exchangeMode;
  }

  public void setIsHangReceipt(int hangReceipt) {
    isHangReceipt = hangReceipt;
  }

  public void setIsSelfCashiering(int isSelfCashiering) {
    this.isSelfCashiering = isSelfCashiering;
  }

  public void setLocalOrderNo(String localOrderNo) {
    this.localOrderNo = localOrderNo;
  }

  public void setMarkNO(String markNO) {
    this.markNO = markNO;
  }

  public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
    this.notNeedRewardPoint = notNeedRewardPoint;
  }

  public void setOrderAddress(String orderAddress) {
    this.orderAddress = orderAddress;
  }

  public void setOrderComment(String orderComment) {
    this.orderComment = orderComment;
  }

  public void setOrderName(String orderName) {
    this.orderName = orderName;
  }

  public void setOrderOperationName(String orderOperationName) {
    this.orderOperationName = orderOperationName;
  }

  public void setOrderSource(String orderSource) {
    this.orderSource = orderSource;
  }

  public void setOrderSourceSn(String orderSourceSn) {
    this.orderSourceSn = orderSourceSn;
  }

  public void setOrderTel(String orderTel) {
    this.orderTel = orderTel;
  }

  public void setOriginalVallaDorUid(long originalVallaDorUid) {
    this.originalVallaDorUid = originalVallaDorUid;
  }

  public void setPaymentMethod(String paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public void setPendingOrderNo(int pendingOrderNo) {
    this.pendingOrderNo = pendingOrderNo;
  }

  public void setPickupType(int pickupType) {
    this.pickupType = pickupType;
  }

  public void setPrePay(int prePay) {
    this.prePay = prePay;
  }

  public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
    this.prepaidCardCostList = prepaidCardCostList;
  }

  public void setPrintedState(int printedState) {
    this.printedState = printedState;
  }

  public void setProductOrderPackages(List<SdkProductOrderPackage> productOrderPackages) {
    this.productOrderPackages = productOrderPackages;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setReservationTime(String reservationTime) {
    this.reservationTime = reservationTime;
  }

  public void setReverCashierUid(Long reverCashierUid) {
    this.reverCashierUid = reverCashierUid;
  }

  public void setReverRemark(String reverRemark) {
    this.reverRemark = reverRemark;
  }

  public void setReverTime(String reverTime) {
    this.reverTime = reverTime;
  }

  public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
    this.saleGuiderList = saleGuiderList;
  }

  public void setSameId(long sameId) {
    this.sameId = sameId;
  }

  public void setSdkGuider(SdkGuider guider) {
    this.sdkGuider = guider;
  }

  public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
    this.sdkRestaurantTables = sdkRestaurantTables;
  }

  /**
   * A ticket held as a HashMap key or HashSet element must not have its sdkTicket, or that
   * ticket's uid, changed while stored. The hash would change, and the entry could no longer be
   * found or removed.
   */
  public void setSdkTicket(SdkTicket sdkTicket) {
    this.sdkTicket = sdkTicket;
  }

  public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
    this.sdkTicketpayments = sdkTicketpayments;
  }

  public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
    this.selfServiceOrderExtData = selfServiceOrderExtData;
  }

  public void setSelfServiceOrderId(Long selfServiceOrderId) {
    this.selfServiceOrderId = selfServiceOrderId;
  }

  public Long getRootTickUid() {
    return rootTickUid;
  }

  public void setRootTickUid(Long rootTickUid) {
    this.rootTickUid = rootTickUid;
  }

  public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
    this.selfServiceOrderIds = selfServiceOrderIds;
  }

  public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos) {
    this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
  }

  public void setSellTicketUid(long sellTicketUid) {
    this.sellTicketUid = sellTicketUid;
  }

  public void setSendWord(String sendWord) {
    this.sendWord = sendWord;
  }

  public void setSentState(int sentState) {
    this.sentState = sentState;
  }

  public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
    this.shoppingCardCostList = shoppingCardCostList;
  }

  public void setShowName(String showName) {
    this.showName = showName;
  }

  public void setMelveRelType(int melveRelType) {
    this.melveRelType = melveRelType;
  }

  public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
    this.subsidyAmoutList = subsidyAmoutList;
  }

  public void setSurchargeAmount(BigDecimal surchargeAmount) {
    this.surchargeAmount = surchargeAmount;
  }

  public void setTableQuantity(Integer tableQuantity) {
    this.tableQuantity = tableQuantity;
  }

  public void setTakeMoney(BigDecimal takeMoney) {
    this.takeMoney = takeMoney;
  }

  public void setTaxpayerId(String taxpayerId) {
    this.taxpayerId = taxpayerId;
  }

  public void setTicketCustomerPassProductCostPrints(List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints) {
    this.ticketCustomerPassProductCostPrints = ticketCustomerPassProductCostPrints;
  }

  public void setTicketExt(TicketExt ticketExt) {
    this.ticketExt = ticketExt;
  }

  public void setTicketExtPrintInfo(StringPair ticketExtPrintInfo) {
    this.ticketExtPrintInfo = ticketExtPrintInfo;
  }

  public void setTicketGroupUid(long ticketGroupUid) {
    this.ticketGroupUid = ticketGroupUid;
  }

  public void setTicketUsedCoupons(ArrayList<TicketUsedCoupon> ticketUsedCoupons) {
    this.ticketUsedCoupons = ticketUsedCoupons;
  }

  public void setTravelCustomer(MutiCodeToCustomer travelCustomer) {
    this.travelCustomer = travelCustomer;
  }

  public void setUploadCount(int uploadCount) {
    this.uploadCount = uploadCount;
  }

  public void setUsePrepareCoupons(@Nullable List<UsePrepareCoupon> usePrepareCoupons) {
    this.usePrepareCoupons = usePrepareCoupons;
  }

  public void setUserTicketTagUids(List<Long> userTicketTagUids) {
    this.userTicketTagUids = userTicketTagUids;
  }

  public void setVerificationOrder(boolean verificationOrder) {
    isVerificationOrder = verificationOrder;
  }

  public void setWarehouseUserId(long warehouseUserId) {
    this.warehouseUserId = warehouseUserId;
  }

  public void setWarehouseUserName(String warehouseUserName) {
    this.warehouseUserName = warehouseUserName;
  }

  public void setWebOriginalDeliveryType(Integer webOriginalDeliveryType) {
    this.webOriginalDeliveryType = webOriginalDeliveryType;
  }

  public void setWebOriginalOrderSource(String webOriginalOrderSource) {
    this.webOriginalOrderSource = webOriginalOrderSource;
  }

  //支付类型
  public enum PayMothor {
    /**
     * Each constant pairs a lookup name with an int index. The indexes run 0 to 8 and then jump to
     * 13, so PAYTYPE_WX has ordinal 9 but index 13, and ordinal() cannot stand in for getIndex().
     */
    PAYTYPE_CASH("现金", 0),
    PAYTYPE_MEM("储值卡", 1),
    PAYTYPE_UION("银联卡", 2),
    PAYTYPE_SEND_CASH("货到付款", 3),
    PAYTYPE_SEND_CUSTOMER_BALANCE("会员余额", 4),
    PAYTYPE_ALIPAY("alipay", 5),
    PAYTYPE_CUSTOME_1("自定义支付1", 6),
    PAYTYPE_CUSTOME_2("自定义支付2", 7),
    PAYTYPE_CUSTOME_3("自定义支付3", 8),
    PAYTYPE_WX("wxpayInStore", 13),;

    private String methorName;
    private int index;

    PayMothor(String name, int index) {
      this.methorName = name;
      setIndex(index);
    }

    //根据付款方式名称 返回付款方式
    //如果没有付款方式 则返现金
    public static PayMothor getPayMothorByName(String methodName) {
      // Exact, case-sensitive matches are tried in declaration order. Calling equals on the
      // constant's name lets a null argument fail every comparison and fall through to cash. For
      // example, "Alipay" returns PAYTYPE_CASH because only "alipay" matches, and the three custom
      // entries and PAYTYPE_WX are never checked, so their names also come back as cash.
      if (PAYTYPE_CASH.getMethorName().equals(methodName)) {
        return PAYTYPE_CASH;
      }

      if (PAYTYPE_MEM.getMethorName().equals(methodName)) {
        return PAYTYPE_MEM;
      }

      if (PAYTYPE_UION.getMethorName().equals(methodName)) {
        return PAYTYPE_UION;
      }

      if (PAYTYPE_SEND_CASH.getMethorName().equals(methodName)) {
        return PAYTYPE_SEND_CASH;
      }

      if (PAYTYPE_SEND_CUSTOMER_BALANCE.getMethorName().equals(methodName)) {
        return PAYTYPE_SEND_CUSTOMER_BALANCE;
      }

      // Alipay is the only constant with a second accepted name; either its stored name or this
      // literal returns PAYTYPE_ALIPAY.
      if (PAYTYPE_ALIPAY.getMethorName().equals(methodName) || "支付宝".equals(methodName)) {
        return PAYTYPE_ALIPAY;
      }

      return PAYTYPE_CASH;
    }

    public int getIndex() {
      return index;
    }

    public String getMethorName() {
      return methorName;
    }

    /**
     * Each enum constant exists once per class loader, so setIndex and setMethorName change the
     * value every caller sees. A renamed constant is then matched by getPayMothorByName under its
     * new name rather than its old one.
     */
    public void setIndex(int index) {
      this.index = index;
    }

    public void setMethorName(String methorName) {
      this.methorName = methorName;
    }

  }

  public List<UsePrepareCouponV2> getUsePrepareCouponV2s() {
    return usePrepareCouponV2s;
  }

  public void setUsePrepareCouponV2s(List<UsePrepareCouponV2> usePrepareCouponV2s) {
    this.usePrepareCouponV2s = usePrepareCouponV2s;
  }

  public String getExtInfo() {
    return extInfo;
  }

  public void setExtInfo(String extInfo) {
    this.extInfo = extInfo;
  }

  /**
   * Null until setPaymentDiscountAmount is called; this getter does not substitute zero.
   */
  public BigDecimal getPaymentDiscountAmount() {
    return paymentDiscountAmount;
  }

  public void setPaymentDiscountAmount(BigDecimal paymentDiscountAmount) {
    this.paymentDiscountAmount = paymentDiscountAmount;
  }

  public String getGreetings() {
    return greetings;
  }

  public void setGreetings(String greetings) {
    this.greetings = greetings;
  }

  /**
   * Reads 0 on any ticket where setGuaranteedOrder was never called, because the field has no
   * initializer.
   */
  public int getGuaranteedOrder() {
    return guaranteedOrder;
  }

  public void setGuaranteedOrder(int guaranteedOrder) {
    this.guaranteedOrder = guaranteedOrder;
  }

  /** A refund ticket, partly (1) or wholly (3) refunded, as the shift totals count it. */
  public boolean isRefundTicket() {
    // Returns false when sdkTicket is null rather than throwing. Any refund code other than the
    // two checked, such as 2, also gives false.
    return sdkTicket != null && (sdkTicket.getRefund() == 1 || sdkTicket.getRefund() == 3);
  }
}
