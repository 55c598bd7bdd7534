/*
 * Serializable stock-take line for one product: the new stock, the counted stock with its unit uid
 * and unit name, a zero-check flag, a remark and per-batch stock items. Only productUid and
 * batchItems are read back here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;

public class SdkStockTakingItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productUid;
    /**
     * newStock and takingStock are independent BigDecimals stored as given; nothing here derives
     * one from the other.
     */
    private BigDecimal newStock;
    /**
     * Boxed Long, so the counting unit can be null, unlike the primitive productUid.
     */
    private Long takingStockUnitUid;
    private String productUnitName;
    private BigDecimal takingStock;
    /**
     * Held by reference, and getBatchItems returns the same list, so edits through it change this
     * item.
     */
    private List<SyncStockTakingPlanProductBatchStockItem> batchItems;
    private int isZeroCheck;
    private String remark;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public List<SyncStockTakingPlanProductBatchStockItem> getBatchItems() {
        return batchItems;
    }

    public void setIsZeroCheck(int isZeroCheck) {
        this.isZeroCheck = isZeroCheck;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBatchItems(List<SyncStockTakingPlanProductBatchStockItem> batchItems) {
        this.batchItems = batchItems;
    }
}
