/*
 * Holds one order record as mutable properties: customer and table details, people count, fees,
 * pay status and amount, plus the order's own number and a second order-number field. Accessors
 * only read and store references, so values are kept exactly as given, including null. Fees and
 * amounts use BigDecimal, so equality checks should use compareTo, because equals also compares
 * scale and treats 2.0 and 2.00 as different.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSelfServiceOrder extends Entity {
    private String orderNo;
    private String customerNumber;
    private String customerTel;
    private String customerName;
    private Integer peopleNum;
    private String restaurantAreaName;
    private String restaurantTableName;
    private String comment;
    /**
     * Kept as a String rather than a Date, so no format is parsed or checked here; sorting or
     * comparing by it depends on the text's own layout.
     */
    private String createTime;
    private Long guiderUid;
    /**
     * status and payStatus are separate Integer codes with no constants or validation in this
     * class; a null value is stored as is.
     */
    private Integer status;
    private BigDecimal seatingFee;
    private BigDecimal serviceFee;
    /**
     * A Long, the same type as SyncSelfServiceOrderPayInfo.productOrderId; this class does nothing
     * to keep those values matched.
     */
    private Long id;
    /**
     * Free-form text; nothing here parses it, so its structure is whatever the producer wrote.
     */
    private String extData;
    private Integer payStatus;
    private BigDecimal payAmount;
    private Integer payMethodCode;
    /**
     * Same type as orderNo; a record can hold both, and no check stops mainOrderNo from equalling
     * this record's own orderNo.
     */
    private String mainOrderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }
}
