/*
 * The batch header (uid, cashier, creation time as text) wraps a list of UploadItem. Each item
 * pairs a product uid with its new sell price. Callers build the items, pass the list to setItems,
 * and the whole object serializes as one unit.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A batch of sell price changes made on the device, uploaded as one record.
 */
public class SdkAdjustProductPriceUpload implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private long cashierUid;
    private String createdDatetime;
    /**
     * Stored by reference, not copied, and null until setItems is called; for serialization to
     * succeed, the list implementation must be Serializable, as ArrayList is.
     */
    private List<UploadItem> items;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public List<UploadItem> getItems() {
        return items;
    }

    public void setItems(List<UploadItem> items) {
        this.items = items;
    }

    /**
     * The new sell price of one product.
     */
    public static class UploadItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private long productUid;
        /**
         * Null until set; no scale or sign is checked, so a zero or negative price is kept as
         * given.
         */
        private BigDecimal sellPrice;

        public long getProductUid() {
            return productUid;
        }

        public void setProductUid(long productUid) {
            this.productUid = productUid;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }
    }
}
