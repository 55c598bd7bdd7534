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
    private String splitMethod;
    private GroupProduct groupProduct;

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

    public BigDecimal getQty() {
        return qty;
    }

    public String getSplitMethod() {
        return splitMethod;
    }

    public GroupProduct getGroupProduct() {
        return groupProduct;
    }
}
