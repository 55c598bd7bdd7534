/*
 * Serializable record of one completed product job, with the product and attribute, the order and
 * document, the quantity, work start and end times, a work type, overtime fields and a cashier
 * uid. It holds values only, with no field derived or checked. No serialVersionUID is declared.
 */
package cn.valririo.www.mo.kds;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品完成明细
 */

public class ProductCompleteDetail implements Serializable {

    private long cashierUid;
    private String docNo;
    /**
     * Overtime is kept two ways, an int flag in ifOvertime and a string in overtime, and nothing
     * here keeps the two consistent.
     */
    private int ifOvertime;
    /**
     * BigDecimal allows a fractional quantity; it is null until set.
     */
    private BigDecimal optNum;
    private String orderNo;
    /**
     * orderTime is text as well, with no parsing.
     */
    private String orderTime;
    private String overtime;
    /**
     * Both uids are primitive longs and read as 0 when never set.
     */
    private long productAttributeUid;
    private long productUid;
    private String tableNumber;
    /**
     * Start and end times are plain strings, so nothing here ensures the end falls after the
     * start.
     */
    private String workEndTime;
    private String workStartTime;
    /**
     * An int code that defaults to 0.
     */
    private int workType;

    public long getCashierUid() {
        return cashierUid;
    }

    public String getDocNo() {
        return docNo;
    }

    public int getIfOvertime() {
        return ifOvertime;
    }

    public BigDecimal getOptNum() {
        return optNum;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOvertime() {
        return overtime;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    public int getWorkType() {
        return workType;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public void setIfOvertime(int ifOvertime) {
        this.ifOvertime = ifOvertime;
    }

    public void setOptNum(BigDecimal optNum) {
        this.optNum = optNum;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }

    public void setWorkStartTime(String workStartTime) {
        this.workStartTime = workStartTime;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }
}
