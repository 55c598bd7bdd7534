/*
 * Records a sell-quantity adjustment for one product unit. It holds the subtracted and adjusted
 * quantities, whether a subtraction happened, the unit's uid and name, the update time and whether
 * it was automatic. All of it is set once by the constructor, and no getter exposes it.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

public class ProductSellAdjust implements Serializable {

    private static final long serialVersionUID = 1L;
    private long productUid;
    private BigDecimal subQty;
    private BigDecimal adjustQty;
    private boolean hasSub;
    private long productUnitUid;
    private String productUnitName;
    private String updateDatetime;
    private boolean isAuto;

    /**
     * hasSub is passed separately and is not derived from subQty, so the caller must keep the two
     * consistent.
     */
    public ProductSellAdjust(long productUid, BigDecimal subQty, BigDecimal adjustQty, boolean hasSub, long productUnitUid, String productUnitName, String updateDatetime, boolean isAuto) {
        this.productUid = productUid;
        this.subQty = subQty;
        this.adjustQty = adjustQty;
        this.hasSub = hasSub;
        this.productUnitUid = productUnitUid;
        this.productUnitName = productUnitName;
        this.updateDatetime = updateDatetime;
        this.isAuto = isAuto;
    }
}
