/*
 * Holds a meal fee, a quantity and a total meal fee as BigDecimal values, each null until its
 * setter runs.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkTicketMealFee implements Serializable {

    private static final long serialVersionUID = 1L;
    private BigDecimal mealfee;
    private BigDecimal quantity;
    /**
     * Stored as given; nothing here multiplies mealfee by quantity, so the total stays whatever
     * the caller last set.
     */
    private BigDecimal totalMealFee;

    public void setMealfee(BigDecimal mealfee) {
        this.mealfee = mealfee;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setTotalMealFee(BigDecimal totalMealFee) {
        this.totalMealFee = totalMealFee;
    }

    public BigDecimal getMealfee() {
        return mealfee;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getTotalMealFee() {
        return totalMealFee;
    }
}
