/*
 * Pairs a product uid with a BigDecimal stock value; only setters exist, so the class gives
 * nothing back through its own methods.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SfItems implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productUid;
    private BigDecimal updateStock;

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }
}
