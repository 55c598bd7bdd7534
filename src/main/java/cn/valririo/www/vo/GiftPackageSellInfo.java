/*
 * Records one gift package sale as a mutable bean: cashier and customer uids, a date-time string,
 * the pay method code, its own uid, the sold items and a total. Each field has a matching getter
 * and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GiftPackageSellInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long cashierUid;
    private long customerUid;
    private String dateTime;
    /**
     * payMethodCode is an Integer, so it can be null when unset, unlike the primitive uid fields
     * that default to 0.
     */
    private Integer payMethodCode;
    private long uid;
    private List<GiftPackageSellInfoItem> items;
    /**
     * totalAmount is stored, not computed from items, so changing the item list leaves it as it
     * was until it is set again.
     */
    private BigDecimal totalAmount;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<GiftPackageSellInfoItem> getItems() {
        return items;
    }

    public void setItems(List<GiftPackageSellInfoItem> items) {
        this.items = items;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
