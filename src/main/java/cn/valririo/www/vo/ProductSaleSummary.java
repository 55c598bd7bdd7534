/*
 * Read-only sales totals for one product category. Quantity and amount are BigDecimal and may be
 * null, while the category uid is primitive and reads 0 when unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductSaleSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productCategoryUid;
    private BigDecimal quantity;
    private BigDecimal totalAmount;

    public long getProductCategoryUid() {
        return productCategoryUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
