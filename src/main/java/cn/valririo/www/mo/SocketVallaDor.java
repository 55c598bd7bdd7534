/*
 * Carries one order: header data, customer, tables, item list, amounts, flags and payment details.
 * The long constructor fixes the core fields, and setters add the rest afterwards, such as remark,
 * area, fees, promotions and self-service order ids. Objects are held by reference, not copied,
 * and being Serializable lets the whole graph, including items and promotions, be written out.
 */
package cn.valririo.www.mo;

import app.selling.BasketSnapshot;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SocketVallaDor implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String datetime;
    private long cashierUid;
    private SdkCustomer sdkCustomer;
    private int count;
    /**
     * The list passed to the constructor is kept as is, so later edits to it appear here.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String markNO;
    /**
     * sameId and count are primitives that come from the constructor; no code here groups orders
     * by sameId.
     */
    private long sameId;
    private String remark;
    /**
     * reversed, refund and locked are ints with no meaning given here. The constructor takes them
     * in the order refund, reversed, locked, which differs from the field order.
     */
    private int reversed;
    private int refund;
    private String edition;
    private SdkRestaurantArea sdkRestaurantArea;
    /**
     * taxFee, serviceFee, netAmount, rounding, discount and totalProfit are stored values; the
     * class sums nothing from its items.
     */
    private BigDecimal taxFee;
    private long originalOrderUid;
    private BigDecimal serviceFee;
    /**
     * BasketSnapshot must be serializable for a non-empty list to serialize with the order.
     */
    private List<BasketSnapshot> expectPromotions;
    private List<SocketVallaDorItem> items;
    private BigDecimal netAmount;
    private int flag;
    /**
     * servingTime is a String stored as given, with no parsing.
     */
    private String servingTime;
    private String CID;
    private String webOrderNo;
    private String showName;
    private int payFlag;
    /**
     * paymentInfo and payMethod are independent Strings, and payFlag, an int, is not derived from
     * them.
     */
    private String paymentInfo;
    private BigDecimal discount;
    private List<SdkSaleGuider> saleGuiderList;
    /**
     * A primitive long, so it reads 0 when the setter was never called.
     */
    private long selfServiceOrderId;
    private String selfServiceOrderNo;
    private BigDecimal rounding;
    private int type;
    private String sn;
    /**
     * Stores the instance it is given. If that came from SdkTicketDeliveryTypeEnum, an == check
     * against the enum's shared instances holds only while this is that same object, so compare by
     * getId when the object may have been rebuilt elsewhere.
     */
    private SdkTicketDeliveryType sdkTicketDeliveryType;
    private BigDecimal totalProfit;
    private long guiderUid;
    private String payMethod;
    private int locked;

    /**
     * Takes twenty-three positional arguments, several sharing a type next to each other, such as
     * discount and rounding or refund, reversed and locked, so swapping two still compiles and the
     * order must be matched exactly. remark, sdkRestaurantArea, taxFee, serviceFee,
     * expectPromotions and the self-service ids are not parameters and stay null or 0 until their
     * setters run.
     */
    public SocketVallaDor(long cashierUid, String datetime, BigDecimal discount, BigDecimal rounding, List<SocketVallaDorItem> items, int type, String sn, SdkTicketDeliveryType sdkTicketDeliveryType, BigDecimal netAmount, BigDecimal totalProfit, long guiderUid, String payMethod, int refund, int reversed, int locked, String markNO, long uid, SdkCustomer sdkCustomer, List<SdkRestaurantTable> sdkRestaurantTables, int count, long sameId, int flag, String servingTime) {
        this.cashierUid = cashierUid;
        this.datetime = datetime;
        this.discount = discount;
        this.rounding = rounding;
        this.items = items;
        this.type = type;
        this.sn = sn;
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
        this.netAmount = netAmount;
        this.totalProfit = totalProfit;
        this.guiderUid = guiderUid;
        this.payMethod = payMethod;
        this.refund = refund;
        this.reversed = reversed;
        this.locked = locked;
        this.markNO = markNO;
        this.uid = uid;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
        this.count = count;
        this.sameId = sameId;
        this.flag = flag;
        this.servingTime = servingTime;
    }

    public long getUid() {
        return uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public int getCount() {
        return count;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public String getMarkNO() {
        return markNO;
    }

    public long getSameId() {
        return sameId;
    }

    public String getRemark() {
        return remark;
    }

    public int getReversed() {
        return reversed;
    }

    public int getRefund() {
        return refund;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public SdkRestaurantArea getSdkRestaurantArea() {
        return sdkRestaurantArea;
    }

    public void setSdkRestaurantArea(SdkRestaurantArea sdkRestaurantArea) {
        this.sdkRestaurantArea = sdkRestaurantArea;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public long getOriginalOrderUid() {
        return originalOrderUid;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public List<BasketSnapshot> getExpectPromotions() {
        return expectPromotions;
    }

    public void setExpectPromotions(List<BasketSnapshot> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    /**
     * Returns the stored list itself, so edits made through it change this order.
     */
    public List<SocketVallaDorItem> getItems() {
        return items;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public int getFlag() {
        return flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public String getCID() {
        return CID;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public String getShowName() {
        return showName;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    /**
     * Boxes the primitive field, so it never returns null, and an unset id comes back as 0L.
     */
    public Long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public String getSelfServiceOrderNo() {
        return selfServiceOrderNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setSelfServiceOrderNo(String selfServiceOrderNo) {
        this.selfServiceOrderNo = selfServiceOrderNo;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }
}
