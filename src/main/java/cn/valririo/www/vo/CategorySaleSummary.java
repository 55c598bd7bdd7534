/*
 * Mutable serializable holder of a category with its quantity and total amount, behind plain
 * getters and setters that do no checks or computation.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CategorySaleSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A BigDecimal, so fractional quantities are kept exactly; unset, it and totalAmount read as
     * null.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;
    private SdkCategory sdkCategory;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }
}
