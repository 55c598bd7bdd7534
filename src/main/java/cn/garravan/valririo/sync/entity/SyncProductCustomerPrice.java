/*
 * Holds one customer-specific price row as a mutable bean: each private field has a plain getter
 * and setter that store and return the value unchanged, with no validation, defaulting or derived
 * state. All fields use wrapper types, so a fresh instance has every field null until a setter
 * runs, and callers must check for null before unboxing salable or comparing price.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductCustomerPrice extends Entity {
    private Integer id;
    private Long uid;
    private Integer userId;
    private Long productUid;
    private Integer customerUserId;
    private Long categoryUid;
    /**
     * BigDecimal keeps the price exact; compare prices with compareTo rather than equals, since
     * equals also compares scale, so 1.0 and 1.00 are unequal.
     */
    private BigDecimal price;
    private Long customerUid;
    private Integer salable;
    /**
     * minQuantity and baseQuantity are BigDecimal too, so fractional quantities such as 0.5 can be
     * held, and no lower bound is checked.
     */
    private BigDecimal minQuantity;
    private BigDecimal baseQuantity;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(Integer customerUserId) {
        this.customerUserId = customerUserId;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(Long customerUid) {
        this.customerUid = customerUid;
    }

    public Integer getSalable() {
        return salable;
    }

    public void setSalable(Integer salable) {
        this.salable = salable;
    }

    public BigDecimal getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(BigDecimal minQuantity) {
        this.minQuantity = minQuantity;
    }

    public BigDecimal getBaseQuantity() {
        return baseQuantity;
    }

    public void setBaseQuantity(BigDecimal baseQuantity) {
        this.baseQuantity = baseQuantity;
    }
}
