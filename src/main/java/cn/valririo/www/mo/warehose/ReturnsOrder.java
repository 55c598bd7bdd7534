/*
 * Read-only returns order record holding enterprise, contact, consignee and credit details.
 * Creation time is a String while delivery time is a Date, and the balance is a BigDecimal while
 * credit limit and arrears are Strings, so mixed comparisons need conversion first. With no
 * setters, fields are filled only through reflection or deserialization.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ReturnsOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String enterpriseName;
    private String productRequestOrderNumber;
    private String createDatetime;
    private String warehouseUserName;
    private String remarks;
    private String guiderName;
    private String guiderTel;
    private String warehouserConcatName;
    private String warehouserConcatTel;
    /**
     * Credit limit, allow-credit flag and arrears are strings, unlike the BigDecimal balance, so
     * comparing them needs parsing first.
     */
    private String enterpriseCreditLimit;
    private String enterpriseAllowCredit;
    private String consigneeTel;
    private String consigneeAddress;
    private String consigneeName;
    /**
     * Mutable Date handed out as the same instance, so changing the returned value changes this
     * order.
     */
    private Date deliveryTime;
    private String enterpriseAmountInArrear;
    /**
     * BigDecimal keeps the balance exact; compare with compareTo, because equals also checks
     * scale.
     */
    private BigDecimal enterpriseBalance;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public String getGuiderTel() {
        return guiderTel;
    }

    public String getWarehouserConcatName() {
        return warehouserConcatName;
    }

    public String getWarehouserConcatTel() {
        return warehouserConcatTel;
    }

    public String getEnterpriseCreditLimit() {
        return enterpriseCreditLimit;
    }

    public String getEnterpriseAllowCredit() {
        return enterpriseAllowCredit;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public String getEnterpriseAmountInArrear() {
        return enterpriseAmountInArrear;
    }

    public BigDecimal getEnterpriseBalance() {
        return enterpriseBalance;
    }
}
