/*
 * Serializable record tying a productattributeUid to a product, a unit and a quantity, together
 * with a userId. All five fields can be set, but only productUid, productUnitUid and
 * productQuantity have getters, so userId and productattributeUid cannot be read back through this
 * class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkFlavorProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private long productattributeUid;
    private long productUid;
    private long productUnitUid;
    /**
     * The only field that can be null; the ids are primitives that read 0 when unset.
     */
    private BigDecimal productQuantity;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductattributeUid(long productattributeUid) {
        this.productattributeUid = productattributeUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }
}
