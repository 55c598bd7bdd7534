/*
 * Holds the stock of one product along with an id. Only stock has a setter, so it can be updated
 * in place while productUid and id stay as read.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductStock implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUid;
    private BigDecimal stock;
    private int id;

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public int getId() {
        return id;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
