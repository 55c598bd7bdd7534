/*
 * Describes one point exchange rule: the product given, the customer or customer category it
 * applies to, quantities, point and money requirements, remarks and a date window. Fields are
 * mutable and null until set, and the setters store values unchanged. No method works out a
 * remaining quantity or checks the date window.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPointExchangeRule extends Entity {
    private Integer userId;
    private Long uid;
    private Long productUid;
    /**
     * customerUserId and customerCategoryUid are both kept, and the class neither requires one nor
     * forbids setting both.
     */
    private Long customerUserId;
    private Long customerCategoryUid;
    /**
     * The quantity, point and money fields are BigDecimal, so compare them with compareTo. A
     * calculation such as maxExchangeQuantity.subtract(exchangedQuantity) throws
     * NullPointerException while either field is still null.
     */
    private BigDecimal quantity;
    private BigDecimal maxExchangeQuantity;
    private BigDecimal exchangedQuantity;
    /**
     * The spelling Custromer is also part of the getter and setter names, so any mapping by
     * property name must use exactly that spelling.
     */
    private BigDecimal exchangeQuantityForCustromer;
    private BigDecimal requirePoint;
    private BigDecimal requireMoney;
    private String remarks;
    /**
     * The begin and end times are Strings, so comparing them as text only orders them correctly if
     * both share one fixed-width format.
     */
    private String beginDateTime;
    private String endDateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(Long customerUserId) {
        this.customerUserId = customerUserId;
    }

    public Long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(Long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getMaxExchangeQuantity() {
        return maxExchangeQuantity;
    }

    public void setMaxExchangeQuantity(BigDecimal maxExchangeQuantity) {
        this.maxExchangeQuantity = maxExchangeQuantity;
    }

    public BigDecimal getExchangedQuantity() {
        return exchangedQuantity;
    }

    public void setExchangedQuantity(BigDecimal exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public BigDecimal getExchangeQuantityForCustromer() {
        return exchangeQuantityForCustromer;
    }

    public void setExchangeQuantityForCustromer(BigDecimal exchangeQuantityForCustromer) {
        this.exchangeQuantityForCustromer = exchangeQuantityForCustromer;
    }

    public BigDecimal getRequirePoint() {
        return requirePoint;
    }

    public void setRequirePoint(BigDecimal requirePoint) {
        this.requirePoint = requirePoint;
    }

    public BigDecimal getRequireMoney() {
        return requireMoney;
    }

    public void setRequireMoney(BigDecimal requireMoney) {
        this.requireMoney = requireMoney;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }
}
