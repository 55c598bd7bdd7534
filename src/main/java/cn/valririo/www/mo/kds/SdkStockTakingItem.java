/*
 * Serializable data holder for one stock-taking line: a product uid, the stock before and after
 * counting, and a free-text remark. Values go in and out only through the paired accessors.
 * Nothing is checked, so null BigDecimals or a uid left at its default 0 pass through.
 */
package cn.valririo.www.mo.kds;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkStockTakingItem implements Serializable {

    private static final long serialVersionUID = 5475245753919821973L;

    private long productUid;
    private BigDecimal oldStock;
    private BigDecimal newStock;
    private String remark;

    public BigDecimal getNewStock() {
        return newStock;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
