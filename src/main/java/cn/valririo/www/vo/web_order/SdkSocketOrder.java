/*
 * Holds one order as carried in a NewPendingWebOrder list: customer, times, amounts, fees, points,
 * table and staff data, payment info, lines and packages. The constructor fills fourteen core
 * fields and leaves the rest at their defaults. Only reservationTime and deliveryType can be
 * changed afterwards through setters; everything else is read through getters. Lists and the Date
 * are kept and returned as the same instances, so a caller's changes to them show in the order.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkProductOrderPackage;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SdkSocketOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String orderSource;
    /**
     * Kept as a String, as is reservationTime, while deliveryTime below is a Date.
     */
    private String datetime;
    private String reservationTime;
    private String customerName;
    private String customerNumber;
    /**
     * customerUid is a nullable Long and is not set by the constructor, unlike customerNumber.
     */
    private Long customerUid;
    private String customerTel;
    private String customerAddress;
    /**
     * discount, totalAmount, totalProfit and totalQuantity are Strings, while the fees from taxFee
     * on are BigDecimal, so callers must parse these four before doing arithmetic.
     */
    private String discount;
    private String totalAmount;
    private String totalProfit;
    private String totalQuantity;
    private String orderNo;
    private String paymentMethod;
    private String comment;
    /**
     * Primitive int, 0 until setDeliveryType runs. Its codes follow the list in
     * OrderDeliveryType's comment, where 0 and 4 count as delivered and 1 as picked up in store.
     */
    private int deliveryType;
    private String daySeq;
    private String orderSourceKey;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal shippingFee;
    private BigDecimal packageFee;
    private String restaurantAreaName;
    private String restaurantTableName;
    /**
     * This and the other primitive fields the constructor does not set (warehouseUserId,
     * guiderUid, shippingtemplateUid, platType) read 0 unless filled by other means.
     */
    private int melveRelType;
    private String warehouseUserName;
    private long warehouseUserId;
    private long guiderUid;
    /**
     * A mutable Date returned as the same instance by its getter.
     */
    private Date deliveryTime;
    private BigDecimal usedPoint;
    private BigDecimal pointToMoney;
    private String webOrderNo;
    /**
     * Payment entries as OrderPayInfo, the same type ProductOrderInfo lists. The constructor does
     * not set them, so they are null unless filled elsewhere.
     */
    private List<OrderPayInfo> orderPayinfos;
    private BigDecimal rewardPoint;
    private String discountInfo;
    private long shippingtemplateUid;
    private String sendWord;
    private int platType;
    private String greetings;
    private List<SdkSocketOrderItem> sdkSocketOrderItems;
    private List<SdkProductOrderPackage> orderPackages;

    /**
     * Parameter order differs from field order: customerNumber comes before customerName, and the
     * item list sits between customerAddress and discount. Many adjacent parameters are Strings,
     * so swapped arguments compile without error. Object fields not listed here start as null.
     */
    public SdkSocketOrder(Long id, String datetime, String customerNumber, String customerName, String customerTel, String customerAddress, List<SdkSocketOrderItem> sdkSocketOrderItems, String discount, String totalAmount, String totalProfit, String totalQuantity, String orderNo, String paymentMethod, String comment) {
        this.id = id;
        this.datetime = datetime;
        this.customerNumber = customerNumber;
        this.customerName = customerName;
        this.customerTel = customerTel;
        this.customerAddress = customerAddress;
        this.sdkSocketOrderItems = sdkSocketOrderItems;
        this.discount = discount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.totalQuantity = totalQuantity;
        this.orderNo = orderNo;
        this.paymentMethod = paymentMethod;
        this.comment = comment;
    }

    public Long getId() {
        return id;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public Long getCustomerUid() {
        return customerUid;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getComment() {
        return comment;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public int getMelveRelType() {
        return melveRelType;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public long getWarehouseUserId() {
        return warehouseUserId;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public List<OrderPayInfo> getOrderPayinfos() {
        return orderPayinfos;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public long getShippingtemplateUid() {
        return shippingtemplateUid;
    }

    public String getSendWord() {
        return sendWord;
    }

    public int getPlatType() {
        return platType;
    }

    public String getGreetings() {
        return greetings;
    }

    public List<SdkSocketOrderItem> getSdkSocketOrderItems() {
        return sdkSocketOrderItems;
    }

    public List<SdkProductOrderPackage> getOrderPackages() {
        return orderPackages;
    }
}
