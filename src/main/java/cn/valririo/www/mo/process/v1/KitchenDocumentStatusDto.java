/*
 * Carries the fields used to change the status of an order: a uid, a status code, a bill type,
 * print settings, a list of product uids and order, customer and reservation details. The nested
 * BillType class names the two bill type codes, 2 and 1, that getBillType can be compared against.
 * All accessors are plain, with no defaults or checks.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.util.List;

/**
 * 描述    在线订单/预订单更改状态用dto
 */
public class KitchenDocumentStatusDto implements Serializable {

    private Long uid;
    private Integer status;
    /**
     * Primitives: the print count reads 0 and the print flag false until set, never null.
     */
    private int receiptPrintCount;
    private boolean isNeedPrint;
    /**
     * Holds a bill type code. BillType below defines 1 and 2, but the setter accepts any value or
     * null.
     */
    private Integer billType;
    /**
     * Stored and returned by reference with no copy; it stays null until set.
     */
    private List<Long> hideProductUidList;
    private String orderNo;
    private String account;
    private Integer userId;
    private String remarks;
    private String customerNumber;
    /**
     * Kept as a plain string with no parsing.
     */
    private String reservationTime;

    public KitchenDocumentStatusDto() {
    }

    public String getAccount() {
        return account;
    }

    public Integer getBillType() {
        return billType;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public List<Long> getHideProductUidList() {
        return hideProductUidList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getReceiptPrintCount() {
        return receiptPrintCount;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * The accessor pair is isNeedPrint and setNeedPrint. JavaBeans introspection therefore sees a
     * property named needPrint, not isNeedPrint.
     */
    public boolean isNeedPrint() {
        return isNeedPrint;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setHideProductUidList(List<Long> hideProductUidList) {
        this.hideProductUidList = hideProductUidList;
    }

    public void setNeedPrint(boolean needPrint) {
        isNeedPrint = needPrint;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setReceiptPrintCount(int receiptPrintCount) {
        this.receiptPrintCount = receiptPrintCount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 描述    单据类型
     */
    public class BillType {
        /**
         * These are compile-time constants, read as KitchenDocumentStatusDto.BillType.WEB_ORDER
         * without any instance. When comparing them with getBillType, a null billType would throw
         * NullPointerException on unboxing.
         */
        public static final int WEB_ORDER = 2;//在线订单
        public static final int RESERVATION_ORDER = 1;//预订单
    }
}
