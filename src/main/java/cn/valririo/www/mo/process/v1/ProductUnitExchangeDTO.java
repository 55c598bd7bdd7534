/*
 * One unit-conversion entry for a material: the unit's uid and name and the quantity that goes
 * with it. Product keeps a list of these.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No equals or hashCode override, so two entries for the same unit are different objects in lists,
 * sets and maps.
 */
public class ProductUnitExchangeDTO implements Serializable {
    /**
     * 兑换数量
     */
    private BigDecimal exchangeQuantity;
    /**
     * 单位名称
     */
    private String productUnitName;
    /**
     * 单位uid
     */
    private Long productUnitUid;

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
