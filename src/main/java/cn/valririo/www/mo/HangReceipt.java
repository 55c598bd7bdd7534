/*
 * Holds one held order: its uid, products, amount, mark number, time, customer, tables and many
 * order details such as fees, discount, guiders and promotion data. Identity rests on the uid
 * alone, because equals and hashCode use nothing else, so two receipts with the same uid but
 * different contents count as the same key in a set or map. compareTo sorts by the datetime text
 * first and by uid after that. deepCloneWithoutProducts copies the whole object through Java
 * serialization and leaves out the product list, so every object the receipt reaches must be
 * Serializable.
 */
package cn.valririo.www.mo;

import app.selling.BasketSnapshot;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;

public class HangReceipt implements Serializable, Comparable<HangReceipt> {

    /**
     * Serialized receipts carry this value; changing it makes streams written with the old value
     * fail to read back with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Selected tables; setTables and the second constructor write here, not to the tables field
     * further down.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private long sameId;
    private long uid;
    private List<Product> products;
    /**
     * No default: getAmount returns null until setAmount is called, and the constructor does not
     * set it.
     */
    private BigDecimal amount;
    private String markNO;
    private int cnt;
    /**
     * Time as text; compareTo orders on this text, so it sorts by time only when all values share
     * one fixed-width format.
     */
    private String datetime;
    /**
     * The receipt's customer; the constructor's customer argument and setCustomer both write here.
     */
    private SdkCustomer sdkCustomer;
    private String webOrderNo;
    private String remark;
    private String showName;
    private String selfOrderNo;
    private SdkGuider sdkGuider;
    /**
     * Starts at 0 rather than null, so getFlag returns 0 until set, although setFlag(null) can
     * still store null.
     */
    private Integer flag = 0;
    private int status;
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private long appointmentUid;
    private int payFlag;
    private String paymentInfo;
    /**
     * Set through setExpectPromotions further down; like the other lists here it is stored and
     * returned as the same list, with no copy.
     */
    private List<BasketSnapshot> expectPromotions;
    private BigDecimal discount;
    private long cashierUid;
    private long selfServiceOrderId;
    private List<SdkSaleGuider> saleGuiderList;
    private String orderOperationName;
    private int pendingOrderNo;
    private List<Long> selfOrderUids;
    private String CID;
    private String edition;
    private List<String> selfOrderNos;
    private String tableUids;
    private long originalOrderUid;
    private CustomerPromotionInfo customerPromotionInfo;
    private ExpectedMatchingRule expectedRule;
    private int type;
    private String dishDelReason;
    private String hang;
    /**
     * Starts at 0 like flag, so getDeliverType returns 0, not null, on a new receipt.
     */
    private Integer deliverType = 0;
    private String reservationTime;
    private BigDecimal customerRewardPoint;
    private String servingTime;
    private SdkCustomer customer;
    private List<Product> items;
    private List<SdkRestaurantTable> tables;

    public HangReceipt() {
    }

    /**
     * Sets only the uid, time, mark number, products, customer and tables; every other field keeps
     * its default (0, false, null, or 0 for flag and deliverType). The lists are stored as given,
     * so later changes the caller makes to them show through this receipt.
     */
    public HangReceipt(long hangUid, String datetimeStr, String markNO, List<Product> hangProducts, SdkCustomer customer, List<SdkRestaurantTable> selectedTables) {
        this.uid = hangUid;
        this.datetime = datetimeStr;
        this.markNO = markNO;
        this.products = hangProducts;
        this.sdkCustomer = customer;
        this.sdkRestaurantTables = selectedTables;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Returns the stored list itself, so changes made through it change this receipt.
     */
    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public void setSelfOrderNo(String selfOrderNo) {
        this.selfOrderNo = selfOrderNo;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public List<BasketSnapshot> getExpectPromotions() {
        return expectPromotions;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public void setOrderOperationName(String orderOperationName) {
        this.orderOperationName = orderOperationName;
    }

    public int getPendingOrderNo() {
        return pendingOrderNo;
    }

    public void setPendingOrderNo(int pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public List<Long> getSelfOrderUids() {
        return selfOrderUids;
    }

    public void setSelfOrderUids(List<Long> selfOrderUids) {
        this.selfOrderUids = selfOrderUids;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public List<String> getSelfOrderNos() {
        return selfOrderNos;
    }

    public void setSelfOrderNos(List<String> selfOrderNos) {
        this.selfOrderNos = selfOrderNos;
    }

    public String getTableUids() {
        return tableUids;
    }

    public void setTableUids(String tableUids) {
        this.tableUids = tableUids;
    }

    public long getOriginalOrderUid() {
        return originalOrderUid;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    public CustomerPromotionInfo getCustomerPromotionInfo() {
        return customerPromotionInfo;
    }

    public void setCustomerPromotionInfo(CustomerPromotionInfo customerPromotionInfo) {
        this.customerPromotionInfo = customerPromotionInfo;
    }

    public ExpectedMatchingRule getExpectedRule() {
        return expectedRule;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public String getHang() {
        return hang;
    }

    public Integer getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(Integer deliverType) {
        this.deliverType = deliverType;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public void setExpectPromotions(List<BasketSnapshot> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    public void setExpectedRule(ExpectedMatchingRule expectedRule) {
        this.expectedRule = expectedRule;
    }

    /**
     * A deep copy of this receipt with no product list; this receipt keeps its products.
     */
    public HangReceipt deepCloneWithoutProducts() {
        // The list is held aside and the field nulled so the products are not written to the
        // stream; between here and the finally block the field is null, so it must not be read by
        // other code in that span.
        List<Product> ownProducts = products;
        products = null;
        try {
            // Writing this object to a byte buffer and reading it back rebuilds every object it
            // reaches from the bytes; a non-Serializable value in any field makes writeObject
            // throw NotSerializableException.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            // The object stream buffers its output, so it is flushed before toByteArray takes the
            // bytes.
            oos.flush();
            return (HangReceipt) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Both checked failures are rethrown unchecked with the cause kept, so callers need
            // not catch them.
            throw new IllegalStateException(e);
        } finally {
            // Runs on success and on failure alike, so this receipt always ends up with its own
            // products again.
            products = ownProducts;
        }
    }

    /**
     * Writes sdkCustomer, the field that getSdkCustomer returns.
     */
    public void setCustomer(SdkCustomer customer) {
        this.sdkCustomer = customer;
    }

    /**
     * Writes sdkRestaurantTables, the field that getSdkRestaurantTables returns.
     */
    public void setTables(List<SdkRestaurantTable> tables) {
        this.sdkRestaurantTables = tables;
    }

    /**
     * Two HangReceipt objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // HangReceipt even when the uid matches, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only uid counts: receipts with uid 7 and different products or amounts are equal.
        return uid == ((HangReceipt) o).uid;
    }

    @Override
    public int hashCode() {
        // Equal uids give equal hashes, as equals needs; because uid has a setter, changing it
        // while the receipt is in a HashSet or is a HashMap key makes it unfindable there.
        return Long.hashCode(uid);
    }

    /**
     * Oldest first by datetime ("yyyy-MM-dd HH:mm:ss" text, missing ones first), then by uid.
     */
    @Override
    public int compareTo(HangReceipt other) {
        // A null datetime becomes empty text, which sorts before any non-empty text.
        String a = datetime == null ? "" : datetime;
        String b = other.datetime == null ? "" : other.datetime;
        // Plain character comparison, which gives time order only for text of equal width: for
        // example "9:00" sorts after "10:00" because '9' is greater than '1'.
        int c = a.compareTo(b);
        // Equal time text falls back to the uid in ascending order, so two receipts with the same
        // time and uids 3 and 5 put 3 first; the result is 0 only when both the time text and the
        // uid match.
        return c != 0 ? c : Long.compare(uid, other.uid);
    }
}
