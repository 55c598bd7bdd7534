/*
 * Holds one stock batch of a product, with supplier, quantities, batch number, Date fields and
 * flags, as mutable fields on top of Entity. Every quantity and date is set on its own and nothing
 * is derived from another field, so stock, currentStock and defectiveQuantity can disagree unless
 * the caller keeps them consistent.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

public class SyncProductBatch extends Entity {
    private Long uid;
    private Integer userId;
    private Long productUid;
    /**
     * melveRelItemId is an Integer, so it is narrower than the Long uids around it.
     */
    private Integer melveRelItemId;
    private Long supplierUid;
    /**
     * stock and currentStock are separate BigDecimals; setting stock to 100 leaves currentStock at
     * whatever it held before, including null.
     */
    private BigDecimal stock;
    private String batchNo;
    /**
     * productionDate, datetime and expiryDate are mutable java.util.Date objects; the getters
     * return the stored instances and the setters keep the caller's references.
     */
    private Date productionDate;
    private String remarks;
    private Date datetime;
    private BigDecimal currentStock;
    /**
     * addType and enabled are boxed Integers that stay null until set; note the name enabled here,
     * where other entities use enable.
     */
    private Integer addType;
    private Integer enabled;
    /**
     * No check ties expiryDate to productionDate, so an expiry earlier than production is stored
     * as given.
     */
    private Date expiryDate;
    /**
     * defectiveQuantity is not subtracted from stock or currentStock anywhere in this class.
     */
    private BigDecimal defectiveQuantity;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getMelveRelItemId() {
        return melveRelItemId;
    }

    public void setMelveRelItemId(Integer melveRelItemId) {
        this.melveRelItemId = melveRelItemId;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Returns the stored Date itself, so calling setTime on the result changes this batch's
     * production date as well.
     */
    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }

    public Integer getAddType() {
        return addType;
    }

    public void setAddType(Integer addType) {
        this.addType = addType;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public BigDecimal getDefectiveQuantity() {
        return defectiveQuantity;
    }

    public void setDefectiveQuantity(BigDecimal defectiveQuantity) {
        this.defectiveQuantity = defectiveQuantity;
    }
}
