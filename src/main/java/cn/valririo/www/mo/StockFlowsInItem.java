/*
 * Describes one product line of a stock inflow: product, category, supplier, prices, the stock
 * change, the unit, serial numbers and any received batches. The nine-argument constructor fills
 * the product, supplier and price data. Unit, gift quantity, serial numbers and batches are left
 * null until their setters run. Every part implements Serializable, including the nested batch
 * type, so a whole item with its batch list can be serialized.
 */
package cn.valririo.www.mo;

import java.util.List;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class StockFlowsInItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUnitUid;
    private String productUnitName;
    private BigDecimal giftUnitQuantity;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    private ArrayList<String> sns;
    private BigDecimal updateStock;
    private Long productUid;
    private String productName;
    /**
     * Primitive long, so an item made with the no-argument constructor reads category 0.
     */
    private long categoryUid;
    private BigDecimal buyPrice;
    private Long supplierUid;
    private String supplierName;
    private String barcode;
    private BigDecimal sellPrice;
    /**
     * Null until setMelveRelItemBatchs is called. A caller that loops over it must handle null, or
     * pass in an empty list first.
     */
    private List<MelveRelItemBatch> melveRelItemBatchs;

    /**
     * Leaves every field at its default, so each value must be filled in through the setters.
     */
    public StockFlowsInItem() {
    }

    /**
     * Does not touch productUnitUid, productUnitName, giftUnitQuantity, sns or melveRelItemBatchs.
     * These stay null, and the caller sets them afterwards when needed.
     */
    public StockFlowsInItem(Long productUid, String productName, long categoryUid, BigDecimal updateStock, BigDecimal buyPrice, Long supplierUid, String supplierName, String barcode, BigDecimal sellPrice) {
        this.productUid = productUid;
        this.productName = productName;
        this.categoryUid = categoryUid;
        this.updateStock = updateStock;
        this.buyPrice = buyPrice;
        this.supplierUid = supplierUid;
        this.supplierName = supplierName;
        this.barcode = barcode;
        this.sellPrice = sellPrice;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public ArrayList<String> getSns() {
        return sns;
    }

    public void setSns(ArrayList<String> sns) {
        this.sns = sns;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public List<MelveRelItemBatch> getMelveRelItemBatchs() {
        return melveRelItemBatchs;
    }

    public void setMelveRelItemBatchs(List<MelveRelItemBatch> melveRelItemBatchs) {
        this.melveRelItemBatchs = melveRelItemBatchs;
    }

    /**
     * A batch of the received product: its number and quantity, with dates as "yyyy-MM-dd" text
     * when known.
     */
    public static class MelveRelItemBatch implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Batch number and quantity are fixed by the constructor and have getters only. The two
         * dates are optional and have setters.
         */
        private String batchNo;
        private BigDecimal quantity;
        private String productionDate;
        private String expiryDate;

        /**
         * Both dates start as null; set them afterwards through setProductionDate and
         * setExpiryDate when they are known.
         */
        public MelveRelItemBatch(String batchNo, BigDecimal quantity) {
            this.batchNo = batchNo;
            this.quantity = quantity;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public BigDecimal getQuantity() {
            return quantity;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }
    }
}
