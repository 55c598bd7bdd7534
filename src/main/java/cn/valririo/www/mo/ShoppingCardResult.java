/*
 * Holds a total cost amount and the list of ShoppingCardCost entries behind it.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.ShoppingCardCost;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCardResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal shoppingCardCostAmount;
    private List<ShoppingCardCost> shoppingCardCosts;

    /**
     * Starts the list as an empty ArrayList, so getShoppingCardCosts returns a list that can be
     * added to until setShoppingCardCosts replaces it.
     */
    public ShoppingCardResult(BigDecimal shoppingCardCostAmount) {
        this.shoppingCardCostAmount = shoppingCardCostAmount;
        this.shoppingCardCosts = new ArrayList<>();
    }

    public BigDecimal getShoppingCardCostAmount() {
        return shoppingCardCostAmount;
    }

    public void setShoppingCardCostAmount(BigDecimal shoppingCardCostAmount) {
        this.shoppingCardCostAmount = shoppingCardCostAmount;
    }

    public List<ShoppingCardCost> getShoppingCardCosts() {
        return shoppingCardCosts;
    }

    /**
     * Replaces the list without touching shoppingCardCostAmount; the amount is never recomputed
     * from the entries.
     */
    public void setShoppingCardCosts(List<ShoppingCardCost> shoppingCardCosts) {
        this.shoppingCardCosts = shoppingCardCosts;
    }
}
