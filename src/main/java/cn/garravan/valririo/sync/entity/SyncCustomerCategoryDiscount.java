/*
 * Holds one discount row as a mutable bean extending Entity with plain accessors. It links a
 * customerCategoryUid with a product category given by productCategoryUserId and
 * productCategoryUid.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerCategoryDiscount extends Entity {
    private Integer userId;
    private Long uid;
    private Long customerCategoryUid;
    private Integer productCategoryUserId;
    private Long productCategoryUid;
    /**
     * discount is a BigDecimal here, while SyncCustomer keeps its discount as a String. Converting
     * text with new BigDecimal(text) fails on empty or non-numeric input. equals on BigDecimal
     * also checks scale, so 0.9 and 0.90 differ unless compared with compareTo.
     */
    private BigDecimal discount;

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

    public Long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(Long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public Integer getProductCategoryUserId() {
        return productCategoryUserId;
    }

    public void setProductCategoryUserId(Integer productCategoryUserId) {
        this.productCategoryUserId = productCategoryUserId;
    }

    public Long getProductCategoryUid() {
        return productCategoryUid;
    }

    public void setProductCategoryUid(Long productCategoryUid) {
        this.productCategoryUid = productCategoryUid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
}
