/*
 * Holds what an enterprise product request ticket shows: enterprise, guider and consignee details,
 * order-level amounts and remarks, and a list of EnterpriseProductRequestTicketPrintItem lines. No
 * method here assigns a field, so the values come from outside the class, for example by
 * deserialization. Items are Serializable too, which keeps the whole ticket serializable under
 * standard Java serialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class EnterpriseProductRequestTicketPrint implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The item list stays null unless supplied, since nothing in the class initializes it.
     */
    private List<EnterpriseProductRequestTicketPrintItem> items;
    private String enterpriseName;
    private String guiderName;
    private String jobNumber;
    /**
     * orderDate is ready-made text, while deliveryTime below is a Date, so the two need different
     * handling before display.
     */
    private String orderDate;
    private BigDecimal quantity;
    private String innerRemarks;
    private String remark;
    /**
     * Money values are BigDecimal, which avoids binary floating-point rounding; nothing here
     * defaults them, so an absent value reads as null.
     */
    private BigDecimal originalTotalAmount;
    private BigDecimal productAmount;
    private BigDecimal orderDiscount;
    private BigDecimal totalAmount;
    private BigDecimal orderDiscountAmount;
    private BigDecimal paymentAmount;
    /**
     * Arrears and credit limit are strings, unlike the BigDecimal balance between them, so they
     * cannot be combined with the amounts without parsing first.
     */
    private String enterpriseAmountInArrear;
    private BigDecimal enterpriseBalance;
    private String enterpriseCreditLimit;
    private Date deliveryTime;
    private String consigneeName;
    private String consigneeTel;
    private String consigneeAddress;
    private String sourceOrderNumber;
    private String orderNumber;
    private BigDecimal refundAmount;
    private BigDecimal rechargeAmount;

    public List<EnterpriseProductRequestTicketPrintItem> getItems() {
        return items;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getInnerRemarks() {
        return innerRemarks;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public BigDecimal getOrderDiscount() {
        return orderDiscount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getOrderDiscountAmount() {
        return orderDiscountAmount;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public String getEnterpriseAmountInArrear() {
        return enterpriseAmountInArrear;
    }

    public BigDecimal getEnterpriseBalance() {
        return enterpriseBalance;
    }

    public String getEnterpriseCreditLimit() {
        return enterpriseCreditLimit;
    }

    /**
     * The stored Date itself is returned, so a caller that changes it also changes this ticket.
     */
    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeTel() {
        return consigneeTel;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getSourceOrderNumber() {
        return sourceOrderNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public BigDecimal getRechargeAmount() {
        return rechargeAmount;
    }
}
