/*
 * Describes one line of an order for serialization, with its product, quantity, prices, discount,
 * grouping and sort, filled through setters only.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

public class SelfVallaDorItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long vallaDorUId;
    private long productUId;
    /**
     * A BigDecimal, so fractional quantities such as 0.5 are held exactly; it is null until set.
     */
    private BigDecimal quantity;
    private String barcode;
    private String remarks;
    /**
     * An int that is 0 until set; the class does no ordering by it.
     */
    private int sort;
    private long groupUId;
    /**
     * When this is set, SdkProduct must be serializable for the item to serialize.
     */
    private SdkProduct belongProduct;
    private boolean disableMergeAndSplit;
    /**
     * Has a trailing underscore because package is a Java keyword; its setter is setPackage.
     */
    private String package_;
    private long groupBatchUId;
    /**
     * manualDiscount, currPrice and promotionalPrice are independent BigDecimals. None is derived
     * from another here, and each is null until set.
     */
    private BigDecimal manualDiscount;
    private String tags;
    private BigDecimal currPrice;
    private BigDecimal promotionalPrice;
    /**
     * Separate from vallaDorUId, productUId, groupUId and groupBatchUId; each of these is its own
     * long and defaults to 0.
     */
    private long UId;
    private String datetime;

    public void setVallaDorUId(long vallaDorUId) {
        this.vallaDorUId = vallaDorUId;
    }

    public void setProductUId(long productUId) {
        this.productUId = productUId;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setGroupUId(long groupUId) {
        this.groupUId = groupUId;
    }

    public void setBelongProduct(SdkProduct belongProduct) {
        this.belongProduct = belongProduct;
    }

    public void setDisableMergeAndSplit(boolean disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public void setPackage(String package_) {
        this.package_ = package_;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setCurrPrice(BigDecimal currPrice) {
        this.currPrice = currPrice;
    }

    public void setPromotionalPrice(BigDecimal promotionalPrice) {
        this.promotionalPrice = promotionalPrice;
    }

    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
