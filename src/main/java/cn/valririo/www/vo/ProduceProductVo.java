/*
 * Pairs a product to produce with a quantity and its SdkProduct object. Product, uid and quantity
 * are fixed by the only constructor, and only the unit uid can change later.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProduceProductVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkProduct product;
    private Long productUid;
    private BigDecimal produceQty;
    /**
     * Left null by the constructor; only setProductUnitUid fills it.
     */
    private Long productUnitUid;

    public ProduceProductVo(long semiFinishedProductUid, BigDecimal produceQuantity, SdkProduct product) {
        // The primitive argument is boxed, so productUid is never null after construction.
        this.productUid = semiFinishedProductUid;
        this.produceQty = produceQuantity;
        this.product = product;
    }

    public SdkProduct getProduct() {
        return product;
    }

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getProduceQty() {
        return produceQty;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
