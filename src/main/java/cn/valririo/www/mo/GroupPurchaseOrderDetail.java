/*
 * One group purchase order: consignee name, tel and address, creation time, pay type, pay method
 * and pay status, product and gift package names, quantity, total, product order number, status,
 * user id, product uid, uid and customer uid. Every field has a getter, and only uid, customerUid
 * and consigneeAddress also have setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class GroupPurchaseOrderDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String consigneeName;
    private String consigneeTel;
    private String createDatetime;
    private int payType;
    /**
     * Boxed, so it is null when not given. payType and payStatus beside it are ints and read 0
     * instead.
     */
    private Integer payMethodCode;
    private int payStatus;
    private String productName;
    private String giftpackageName;
    private BigDecimal quantity;
    /**
     * The total amount is text while quantity is BigDecimal, so sums need the string parsed first.
     */
    private String totalAmount;
    private String productOrderNo;
    private int status;
    private int userId;
    private Long productUid;
    /**
     * uid is a String here, unlike the long customerUid and the boxed Long productUid.
     */
    private String uid;
    private long customerUid;
    private String consigneeAddress;

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public int getPayType() {
        return payType;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getProductName() {
        return productName;
    }

    public String getGiftpackageName() {
        return giftpackageName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getProductOrderNo() {
        return productOrderNo;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }
}
