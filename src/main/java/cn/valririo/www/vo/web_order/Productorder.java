/*
 * Holds one order's fields as a serializable, cloneable bean whose JSON keys are mapped with Gson
 * annotations, plus a few derived views over those fields. The derived methods read the same
 * shared inputs: orderSource, deliveryType and sourceType. They return fixed strings that group
 * the order by channel, platform or service style, and fall back to orderSource or an empty string
 * when nothing matches. Every setter only stores its argument, except setState, which can also
 * write a trace log entry when tracing is enabled and the order number matches a global traced
 * number. For that match to happen, orderNo must already be set when state changes.
 */
package cn.valririo.www.vo.web_order;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.OrderPayInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import config.AppSettings;

import app.settings.OperateLogger;

import log.Logger2;

/**
 * Implements Serializable so instances can be written with Java serialization, and Cloneable so
 * the inherited shallow Object.clone succeeds instead of throwing CloneNotSupportedException.
 */
public class Productorder implements Serializable, Cloneable {

    /**
     * Must stay fixed: Java serialization rejects stored instances whose UID differs from the
     * class's with InvalidClassException.
     */
    private static final long serialVersionUID = 5984252451140818697L;

    public static final int PAY_TYPE_CASH = 1;
    public static final int PAY_TYPE_ONLINE = 2;

    /**
     * Codes compared against deliveryType in getAllOrderSource and getMannerStyle; only 0, 1 and 2
     * are matched there, so 3 and 4 fall through to each method's default result.
     */
    public static final int DELIVERYTYPE_TAKEOUT = 0;
    public static final int DELIVERYTYPE_SELF = 1;
    public static final int DELIVERYTYPE_INSTORE = 2;
    public static final int DELIVERYTYPE_SUBSCRIBE = 3;
    public static final int DELIVERYTYPE_OUT_ORDER = 4;

    private Long id;
    private Long customerId;
    private String customerName;
    private String customerNumber;
    private String customerTel;
    private String customerAddress;
    //顾客介绍人信息
    private Long guiderUid;
    private Long syncUid;
    private String orderNo;
    private String webOrderNo;
    private String refundReason;

    private int businessType;
    private int melveRelType;
    private BigDecimal originalPrice;
    //支付总额
    private BigDecimal totalAmount;
    private BigDecimal discount;
    private String discountInfo;
    /**
     * Starts at zero on construction, unlike the other amounts, which start null; if Gson builds
     * the object through the default constructor and the key is absent, zero remains, but the
     * setter can still store null.
     */
    private BigDecimal serviceFee = BigDecimal.ZERO;
    private BigDecimal poiReceive = BigDecimal.ZERO;
    private BigDecimal shippingFee;
    private BigDecimal taxFee;
    private BigDecimal packageFee;
    //订单毛利润
    private BigDecimal totalProfit;
    /**
     * Gson reads this date from either the "datetime" or the "time" key and always writes it back
     * under "datetime".
     */
    @SerializedName(value = "datetime", alternate = "time")
    private Date datetime;
    private Date deliveryTime;
    private Date reservationTime;
    private Date updateTime;
    private int millisecond;
    private String comment;

    private Integer payType;
    private String paymentMethod;
    //是否已全部使用在线支付方式
    private Integer isOnlinePaymentCompleted;

    private Integer payMethodCode;

    private Integer deliveryType;
    private Integer state;
    private Integer refundStauts;

    private String daySeq;
    private String orderSource;
    private String orderSourceKey;
    private String orderSourceSn;
    private int subscribeKdsPrint;
    private int subscribeHangReceipt;
    private int sourceType;

    private int isPickUpNotice;
    private int storeId;
    private int platType;
    /**
     * Public as well as exposed through accessors, so other code may write it directly without
     * going through setKdsState.
     */
    public int kdsState;
    private int isNeedPackage;

    private Long selfTakelocationUid;
    private long shippingtemplateUid;

    private Integer cargoType;
    private String cancelReason;

    private String restaurantTableName;
    private String restaurantAreaName;
    private String warehouseUserName;
    private long warehouseUserId;
    //订单中活动配送费平台支付部分
    private BigDecimal activityFeePlatFormPart;
    //订单中活动配送费商家支付部分
    private BigDecimal activityFeeShopPart;

    private BigDecimal pointToMoney;
    private BigDecimal usedPoint;
    private BigDecimal pointAfterUsed;

    private String logisticsPlatform;
    private long logisticsOrderUid;

    //自定义回复消息
    private String sendWord;
    //高峰降级
    private int downgraded;

    private Integer hasInvoiced;
    private String invoiceTitle;
    private String taxpayerId;
    /**
     * Read from either "orderPayinfos" or "productorderpayinfos" in JSON and written as
     * "orderPayinfos"; the list reference is shared with anything that set it and with clones.
     */
    @SerializedName(value = "orderPayinfos", alternate = "productorderpayinfos")
    private List<OrderPayInfo> orderPayinfos;
    private BigDecimal customerMoneyAfterPayment;
    private BigDecimal cargoWeight;
    private BigDecimal cargoNum;
    private BigDecimal rewardPoint;
    private int logisticsOrderType;

    /**
     * Splits the exact source "ZIYING" by delivery type, for example deliveryType 2 gives
     * "ZIYING_INSTORE"; any other source, including "ZIYING_X", and a ZIYING order with type 3 or
     * 4, returns orderSource unchanged.
     */
    public String getAllOrderSource() {
        if (TextUtils.equals("ZIYING", orderSource)) {
            // deliveryType must be non-null here, because comparing the Integer with an int
            // constant unboxes it and a null throws NullPointerException.
            if (deliveryType == DELIVERYTYPE_SELF) {
                return "ZIYING_SELF";
            } else if (deliveryType ==DELIVERYTYPE_INSTORE) {
                return "ZIYING_INSTORE";
            } else if (deliveryType == DELIVERYTYPE_TAKEOUT) {
                return "ZIYING_WAIMAI";
            }
        }
        return orderSource;
    }

    /**
     * Maps the source string to a short platform key; TextUtils.equals accepts null, so a null
     * orderSource reaches the final branch and gives "" unless the JD check below matches.
     */
    public String getDeliveryPlatform(){
        if(TextUtils.equals(orderSource, "MEITUAN_WAIMAI"))
        {
            return "MEITUAN";
        }else if(TextUtils.equals(orderSource,"ELEME_WAIMAI"))
        {
            return "ELEM";
        }else if(TextUtils.equals(orderSource,"DOUYIN_WAIMAI"))
        {
            return "DOUYIN";
        }else if(TextUtils.equals(orderSource,"JDDJ_MIAOSONG") || SourceTypeEnum.JINGDONG.getSourceType() == sourceType)
        {
            return "JD";
        }else {
            // An empty string rather than null, so callers can concatenate or compare without a
            // null check.
            return "";
        }
    }

    /**
     * Unlike getAllOrderSource, uses a prefix test, so any source beginning with "ZIYING"
     * qualifies; for example "ZIYING" with deliveryType 1 gives "TANGSHI", and types other than 0,
     * 1 or 2 keep the empty default.
     */
    public String getMannerStyle(){
        String mannerStyle = "";
        // The emptiness test guards startsWith against a null source; deliveryType still must be
        // non-null once this passes, since the comparisons below unbox it.
        if(!TextUtils.isEmpty(orderSource) && orderSource.startsWith("ZIYING")){
            if(deliveryType == DELIVERYTYPE_SELF){
                mannerStyle = "TANGSHI";
            }else if(deliveryType == DELIVERYTYPE_INSTORE){
                mannerStyle = "ZITI";
            }else if(deliveryType == DELIVERYTYPE_TAKEOUT){
                mannerStyle = "WAIMAI";
            }
        }
        return mannerStyle;
    }

    /**
     * False for a null or empty source; true only on an exact, case-sensitive match.
     */
    public boolean isMeituanWaimai() {
        return !TextUtils.isEmpty(orderSource) && TextUtils.equals(orderSource, "MEITUAN_WAIMAI");
    }

    public boolean isElemeWaimai() {
        return !TextUtils.isEmpty(orderSource) && TextUtils.equals(orderSource, "ELEME_WAIMAI");
    }

    /**
     * Prefers reservationTime and falls back to deliveryTime, so an order with only a delivery
     * time still gets a string, for example "2024-01-05 12:30:00"-style output in the device's
     * default time zone.
     */
    public String getReservationTimeStr(){
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(reservationTime!=null){
            return sdf.format(reservationTime);
        }else if(deliveryTime!=null){
            return sdf.format(deliveryTime);
        }else{
            // Null only when both times are unset; callers must handle it before display.
            return null;
        }
    }

    /**
     * The only setter with a side effect: besides storing the value it may log the change together
     * with ClickGuard.getTrace() for the one order currently selected in Logger2.currentOrderNo.
     * Gson fills fields by reflection, so states loaded from JSON bypass this method and are never
     * logged.
     */
    public void setState(Integer state) {
        // Stored before the tracing check, so the new value is kept whether or not logging
        // happens, and the logged value is the one just assigned.
        this.state = state;
        // Report state changes of the traced order when tracing is enabled
        if(AppSettings.traceOrderState){
            String tracedOrderNo = Logger2.currentOrderNo;
            // Calling equals on the traced number keeps a null orderNo from throwing; an order
            // whose orderNo is still null never matches, so set orderNo before state if the change
            // should be traced.
            if(tracedOrderNo!= null && tracedOrderNo.equals(orderNo)){
                OperateLogger.logNotice(orderNo+"单据状态被修改为："+state+"，"+ ClickGuard.getTrace());
            }
        }
    }

    /**
     * Only the exact source "AOXIANG" is resolved through sourceType, for example sourceType 91
     * gives "ELEME_WAIMAI"; any other code in that case, and every other source, returns
     * orderSource unchanged.
     */
    public String getSubOrderSource() {
        if ("AOXIANG".equals(orderSource)) {
            // Reads the enum's private field directly, which Java allows because the enum is
            // nested in this class; the values compared are 90 to 93.
            if (sourceType == SourceTypeEnum.MEITUAN_SHANGOU.sourceType) {
                return "MEITUAN_WAIMAI";
            } else if (sourceType == SourceTypeEnum.ELE_LINGSHOU.sourceType) {
                return "ELEME_WAIMAI";
            } else if (sourceType == SourceTypeEnum.JINGDONG.sourceType) {
                return "JDDJ_MIAOSONG";
            } else if (sourceType == SourceTypeEnum.DOUYIN_HOUR.sourceType) {
                return "DOUYIN_HOUR";
            }
        }
        return orderSource;
    }

    /**
     * Object.clone copies fields shallowly: the clone shares the same Date, BigDecimal and
     * orderPayinfos list objects, so mutating a shared Date or the list affects both copies. It
     * stays protected, so it is callable only from this package or subclasses.
     */
    @NonNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Integer codes compared against the sourceType field by getDeliveryPlatform and
     * getSubOrderSource.
     */
    public enum SourceTypeEnum {
        MEITUAN_SHANGOU(90), ELE_LINGSHOU(91), JINGDONG(92),DOUYIN_HOUR(93);

        private final int sourceType;

        SourceTypeEnum(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getSourceType() {
            return sourceType;
        }
    }

    public static final int DELIVER_ORDER_TYPE_NORMAL = 0;
    public static final int DELIVER_ORDER_TYPE_CLIENT_CANCELED = 1;
    public static final int DELIVER_ORDER_TYPE_PLATFORM__CANCELED = 2;

    /**
     * Each constant carries a string in its private field; for FengNiaoKA that string is "FNKA",
     * so the enum's name() and the stored string differ there and cannot be used interchangeably.
     */
    public enum LogisticsPlatform {
        DADA("DADA"), FengNiao("FengNiao"), FengNiaoPaoTui("FengNiaoPaoTui"), KFW("KFW"), ShunFeng("ShunFeng"), SELF("SELF"),
        MeiTuanPeiSong("MeiTuanPeiSong"), ShanSong("ShanSong"), UUPT("UUPT"), MYT("MYT"), FengNiaoKA("FNKA");

        private final String name;

        LogisticsPlatform(String name) {
            this.name = name;
        }
    }

    public BigDecimal getActivityFeePlatFormPart() {
        return activityFeePlatFormPart;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public BigDecimal getCargoNum() {
        return cargoNum;
    }

    public Integer getCargoType() {
        return cargoType;
    }

    public BigDecimal getCargoWeight() {
        return cargoWeight;
    }

    public String getComment() {
        return comment;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public BigDecimal getCustomerMoneyAfterPayment() {
        return customerMoneyAfterPayment;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public Date getDatetime() {
        return datetime;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * Nullable; getAllOrderSource and getMannerStyle unbox this value and need it non-null on
     * their matching branches.
     */
    public Integer getDeliveryType() {
        return deliveryType;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public int getDowngraded() {
        return downgraded;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public Integer getHasInvoiced() {
        return hasInvoiced;
    }

    public Long getId() {
        return id;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public int getIsNeedPackage() {
        return isNeedPackage;
    }

    public Integer getIsOnlinePaymentCompleted() {
        return isOnlinePaymentCompleted;
    }

    public int getKdsState() {
        return kdsState;
    }

    public int getLogisticsOrderType() {
        return logisticsOrderType;
    }

    public long getLogisticsOrderUid() {
        return logisticsOrderUid;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public int getMillisecond() {
        return millisecond;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public Integer getPayType() {
        return payType;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getPlatType() {
        return platType;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public BigDecimal getPointAfterUsed() {
        return pointAfterUsed;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public Integer getRefundStauts() {
        return refundStauts;
    }

    public Date getReservationTime() {
        return reservationTime;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public Long getSelfTakelocationUid() {
        return selfTakelocationUid;
    }

    public String getSendWord() {
        return sendWord;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Nullable, since the field is an Integer that is only set through setState or
     * deserialization.
     */
    public Integer getState() {
        return state;
    }

    public int getMelveRelType() {
        return melveRelType;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getSubscribeHangReceipt() {
        return subscribeHangReceipt;
    }

    public int getSubscribeKdsPrint() {
        return subscribeKdsPrint;
    }

    public Long getSyncUid() {
        return syncUid;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public long getWarehouseUserId() {
        return warehouseUserId;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    /**
     * Returns the int flag as stored, not a boolean; its setter is setPickUpNotice.
     */
    public int isPickUpNotice() {
        return isPickUpNotice;
    }

    public void setActivityFeePlatFormPart(BigDecimal activityFeePlatFormPart) {
        this.activityFeePlatFormPart = activityFeePlatFormPart;
    }

    public void setActivityFeeShopPart(BigDecimal activityFeeShopPart) {
        this.activityFeeShopPart = activityFeeShopPart;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCargoNum(BigDecimal cargoNum) {
        this.cargoNum = cargoNum;
    }

    public void setCargoType(Integer cargoType) {
        this.cargoType = cargoType;
    }

    public void setCargoWeight(BigDecimal cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setCustomerMoneyAfterPayment(BigDecimal customerMoneyAfterPayment) {
        this.customerMoneyAfterPayment = customerMoneyAfterPayment;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * Changes the results of getAllOrderSource and getMannerStyle; storing null is allowed here
     * but makes those methods throw when the source matches.
     */
    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public void setDowngraded(int downgraded) {
        this.downgraded = downgraded;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setHasInvoiced(Integer hasInvoiced) {
        this.hasInvoiced = hasInvoiced;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setIsNeedPackage(int isNeedPackage) {
        this.isNeedPackage = isNeedPackage;
    }

    public void setIsOnlinePaymentCompleted(Integer isOnlinePaymentCompleted) {
        this.isOnlinePaymentCompleted = isOnlinePaymentCompleted;
    }

    /**
     * Writes the public field, which outside code can also set directly.
     */
    public void setKdsState(int kdsState) {
        this.kdsState = kdsState;
    }

    public void setLogisticsOrderType(int logisticsOrderType) {
        this.logisticsOrderType = logisticsOrderType;
    }

    public void setLogisticsOrderUid(long logisticsOrderUid) {
        this.logisticsOrderUid = logisticsOrderUid;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    public void setMillisecond(int millisecond) {
        this.millisecond = millisecond;
    }

    /**
     * setState compares this value with the globally traced order number, so it should be assigned
     * before any state changes that ought to be logged.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list are
     * visible through this order and its clones.
     */
    public void setOrderPayinfos(List<OrderPayInfo> orderPayinfos) {
        this.orderPayinfos = orderPayinfos;
    }

    /**
     * Drives getAllOrderSource, getDeliveryPlatform, getMannerStyle, getSubOrderSource and the two
     * is...Waimai checks; matching is exact and case-sensitive, with getMannerStyle using a prefix
     * test.
     */
    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Writes the isPickUpNotice field that isPickUpNotice() returns.
     */
    public void setPickUpNotice(int pickUpNotice) {
        isPickUpNotice = pickUpNotice;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public void setPoiReceive(BigDecimal poiReceive) {
        this.poiReceive = poiReceive;
    }

    public void setPointAfterUsed(BigDecimal pointAfterUsed) {
        this.pointAfterUsed = pointAfterUsed;
    }

    public void setPointToMoney(BigDecimal pointToMoney) {
        this.pointToMoney = pointToMoney;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setRefundStauts(Integer refundStauts) {
        this.refundStauts = refundStauts;
    }

    /**
     * Takes precedence over deliveryTime in getReservationTimeStr whenever non-null.
     */
    public void setReservationTime(Date reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public void setSelfTakelocationUid(Long selfTakelocationUid) {
        this.selfTakelocationUid = selfTakelocationUid;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    /**
     * Can replace the zero default with null, so readers should not assume a non-null fee.
     */
    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShippingtemplateUid(long shippingtemplateUid) {
        this.shippingtemplateUid = shippingtemplateUid;
    }

    /**
     * Read by getDeliveryPlatform, where 92 alone selects "JD", and by getSubOrderSource when the
     * source is "AOXIANG".
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setMelveRelType(int melveRelType) {
        this.melveRelType = melveRelType;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setSubscribeHangReceipt(int subscribeHangReceipt) {
        this.subscribeHangReceipt = subscribeHangReceipt;
    }

    public void setSubscribeKdsPrint(int subscribeKdsPrint) {
        this.subscribeKdsPrint = subscribeKdsPrint;
    }

    public void setSyncUid(Long syncUid) {
        this.syncUid = syncUid;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.taxpayerId = taxpayerId;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsedPoint(BigDecimal usedPoint) {
        this.usedPoint = usedPoint;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    /**
     * Stored independently of orderNo; setState's trace matching compares only orderNo, never this
     * value.
     */
    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
}
