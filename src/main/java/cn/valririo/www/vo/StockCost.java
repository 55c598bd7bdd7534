/*
 * Gives a quantity of a product in a given unit, with the product uid and a case product uid;
 * caseProductUid has a setter but no getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockCost implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * productUnitUid is a boxed Long and may be null, unlike the primitive uids that default to 0;
     * unboxing a null getter result throws NullPointerException.
     */
    private Long productUnitUid;
    private BigDecimal productUnitQuantity;
    private long productUid;
    private long caseProductUid;

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProductUnitQuantity() {
        return productUnitQuantity;
    }

    public void setProductUnitQuantity(BigDecimal productUnitQuantity) {
        this.productUnitQuantity = productUnitQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setCaseProductUid(long caseProductUid) {
        this.caseProductUid = caseProductUid;
    }
}
