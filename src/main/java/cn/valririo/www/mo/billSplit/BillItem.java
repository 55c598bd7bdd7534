/*
 * One product line inside a bill: the product group, its full quantity and subtotal, and the share
 * this bill takes of each. Bill.getAmount sums splitSubtotal. On the last bill it uses instead
 * this item's subtotal minus the other bills' splitSubtotal at the same index.
 */
package cn.valririo.www.mo.billSplit;

import cn.valririo.www.mo.GroupProduct;
import java.io.Serializable;
import java.math.BigDecimal;

public class BillItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal splitSubtotal;
    private BigDecimal splitQty;
    private BigDecimal subtotal;
    private BigDecimal qty;
    /**
     * TIP lines are never rebalanced by Bill.getAmount.
     */
    private BillMethod splitMethod;
    private GroupProduct groupProduct;

    /**
     * Argument order is method, product, qty, splitQty, subtotal, splitSubtotal. Four of these are
     * BigDecimal, so swapped arguments still compile.
     */
    public BillItem(BillMethod splitMethod, GroupProduct groupProduct, BigDecimal qty, BigDecimal splitQty, BigDecimal subtotal, BigDecimal splitSubtotal) {
        this.splitMethod = splitMethod;
        this.groupProduct = groupProduct;
        this.qty = qty;
        this.splitQty = splitQty;
        this.subtotal = subtotal;
        this.splitSubtotal = splitSubtotal;
    }

    public BigDecimal getSplitSubtotal() {
        return splitSubtotal;
    }

    public void setSplitSubtotal(BigDecimal splitSubtotal) {
        this.splitSubtotal = splitSubtotal;
    }

    public BigDecimal getSplitQty() {
        return splitQty;
    }

    public void setSplitQty(BigDecimal splitQty) {
        this.splitQty = splitQty;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public BillMethod getSplitMethod() {
        return splitMethod;
    }

    public GroupProduct getGroupProduct() {
        return groupProduct;
    }

    public void setSplitMethod(BillMethod splitMethod) {
        this.splitMethod = splitMethod;
    }
}
