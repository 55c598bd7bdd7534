/*
 * Pairs a product uid with the price of one batch of it, named by batch number, and that batch's
 * expiry date, as a plain bean with no checks.
 */
package cn.garravan.valririo.checkout.domain;

import java.math.BigDecimal;
import java.util.Date;

public class ProductBatchPrice {
    private long productUid;
    private String batchNo;
    private BigDecimal batchPrice;
    private Date expiryDate;

    public String getBatchNo() {
        return batchNo;
    }

    public BigDecimal getBatchPrice() {
        return batchPrice;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setBatchPrice(BigDecimal batchPrice) {
        this.batchPrice = batchPrice;
    }

    /**
     * Stores the given Date as is, and the getter hands back the same object, so changing that
     * Date elsewhere changes this record.
     */
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
