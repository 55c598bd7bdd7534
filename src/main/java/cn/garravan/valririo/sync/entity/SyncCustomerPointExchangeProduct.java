/*
 * Pairs a product uid with a point value under a customer point rule uid, as plain mutable state
 * with direct accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerPointExchangeProduct extends Entity {
    private Integer userId;
    /**
     * Refers to the rule only by uid; no object link or existence check is made here.
     */
    private Long customerPointRuleUid;
    private Long productUid;
    /**
     * BigDecimal allows fractional point values. Its equals is scale-sensitive, so compare values
     * with compareTo.
     */
    private BigDecimal pointExchangeOneProduct;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getCustomerPointRuleUid() {
        return customerPointRuleUid;
    }

    public void setCustomerPointRuleUid(Long customerPointRuleUid) {
        this.customerPointRuleUid = customerPointRuleUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getPointExchangeOneProduct() {
        return pointExchangeOneProduct;
    }

    public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
        this.pointExchangeOneProduct = pointExchangeOneProduct;
    }
}
