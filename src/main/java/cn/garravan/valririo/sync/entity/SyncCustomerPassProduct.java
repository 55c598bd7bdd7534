/*
 * Holds one customer pass product record as plain mutable state: identifiers, remaining and bought
 * counts, purchase and validity dates, a price, a payment method string and a list of
 * SyncCustomerPassProductItem records. Each accessor reads or writes one field directly. Nothing
 * sets defaults, validates input or derives one value from another, so any field may be null until
 * set, and callers decide which combinations make sense.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * and is filled through the setters.
 */
public class SyncCustomerPassProduct extends Entity {
    private Long id;
    private Long uid;
    private Integer userId;
    private Integer chargeUserId;
    private Long customerUid;
    private Long passProductUid;
    /**
     * availableTimes and buyAvailableTimes are separate fields. Nothing here ties one to the other
     * or keeps either non-negative. A null count unboxed into an int throws NullPointerException.
     */
    private Integer availableTimes;
    /**
     * Date is mutable and is kept by reference. Changing a Date after passing it in, or one
     * returned by a getter, changes this record too.
     */
    private Date buyDate;
    private String payMethod;
    /**
     * BigDecimal.equals also compares scale, so 10.0 and 10.00 are not equal under equals. Use
     * compareTo to compare prices by value.
     */
    private BigDecimal buyPrice;
    private Integer buyAvailableTimes;
    private Date expireDate;
    private Date validStartTime;
    /**
     * The setter keeps the caller's list and the getter returns that same list, so changes made on
     * either side show up in this object. The field may be null.
     */
    private List<SyncCustomerPassProductItem> customerPassProductItems;
    /**
     * Kept as a bare Long uid with no link to any object; null is allowed.
     */
    private Long cashierUid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getChargeUserId() {
        return chargeUserId;
    }

    public void setChargeUserId(Integer chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public Long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    public Long getPassProductUid() {
        return passProductUid;
    }

    public void setPassProductUid(Long passProductUid) {
        this.passProductUid = passProductUid;
    }

    public Integer getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(Integer availableTimes) {
        this.availableTimes = availableTimes;
    }

    public Date getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(Date buyDate) {
        this.buyDate = buyDate;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public Integer getBuyAvailableTimes() {
        return buyAvailableTimes;
    }

    public void setBuyAvailableTimes(Integer buyAvailableTimes) {
        this.buyAvailableTimes = buyAvailableTimes;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public Date getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(Date validStartTime) {
        this.validStartTime = validStartTime;
    }

    public List<SyncCustomerPassProductItem> getCustomerPassProductItems() {
        return customerPassProductItems;
    }

    public void setCustomerPassProductItems(List<SyncCustomerPassProductItem> customerPassProductItems) {
        this.customerPassProductItems = customerPassProductItems;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }
}
