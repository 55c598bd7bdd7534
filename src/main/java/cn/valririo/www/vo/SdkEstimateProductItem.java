/*
 * Serializable line of a product estimate: the productUid, a takingStock quantity in the unit
 * takingStockUnitUid, and a productName, uid and stock that can only be read. takingStockUnitUid
 * is a boxed Long and may be null, whereas productUid is a primitive that reads 0 when unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkEstimateProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productUid;
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    private String productName;
    private long uid;
    /**
     * productName, uid and stock have no setter, so an item built by hand keeps them at null or 0.
     */
    private BigDecimal stock;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getTakingStock() {
        return takingStock;
    }

    public void setTakingStock(BigDecimal takingStock) {
        this.takingStock = takingStock;
    }

    public Long getTakingStockUnitUid() {
        return takingStockUnitUid;
    }

    public void setTakingStockUnitUid(Long takingStockUnitUid) {
        this.takingStockUnitUid = takingStockUnitUid;
    }

    public String getProductName() {
        return productName;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getStock() {
        return stock;
    }
}
