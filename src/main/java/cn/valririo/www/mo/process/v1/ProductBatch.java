/*
 * Holds one stock batch of a material as a serializable record: book, counted, defective,
 * edit-time and latest stock figures, production and expiry dates kept as strings, a batch number,
 * and uids for material, supplier and area. Equality and hashing use uid alone, and null counts as
 * a value that matches another null. getExpiryDateShowStr turns the stored expiry text into a
 * short display value.
 */
package cn.valririo.www.mo.process.v1;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductBatch implements Serializable {
    /**
     * A fixed value keeps serialized batches readable after changes to the class that leave its
     * fields compatible; changing this number makes older serialized data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1464351513515643L;
    /**
     * 账面库存
     */
    private BigDecimal bookStock;
    /**
     * 实盘库存
     */
    private BigDecimal stock;
    /**
     * 不良品数量
     */
    private BigDecimal defectiveQuantity;

    /**
     * 有效期
     */
    private String expiryDate;
    /**
     * 生产日期
     */
    private String productionDate;
    /**
     * 状态
     */
    private Integer enabled;

    /**
     * Stored as unparsed text; no method here reads or formats it.
     */
    private String datetime;
    /**
     * 单位名称
     */
    private String productUnitName;
    /**
     * 批次号
     */
    private String batchNo;
    /**
     * 用户名称
     */
    private String userName;

    private Long sourceItemUid;

    private Integer melveRelItemId;
    /**
     * 主键
     */
    private Long uid;

    /**
     * Primitive long, unlike the boxed id fields, so an unset value reads as 0 and can never be
     * null.
     */
    private long userId;

    private Integer id;
    /**
     * 物料Id
     */
    private Long productUid;
    /**
     * 供应商
     */
    private Long supplierUid;
    /**
     * 区域
     */
    private Long areaUid;
    /**
     * 备注
     */
    private String remarks;
    /**
     * 进货价格
     */
    private BigDecimal buyPrice;

    /**
     * Boxed Integer carried as received; no method here branches on it.
     */
    private Integer addType;
    /**
     * 编辑时库存
     */
    private BigDecimal editStock;
    /**
     * 物料最新库存
     */
    private BigDecimal currentStock;

    /**
     * Two batches that both have a null uid count as equal. For example, two new unsaved batches
     * added to a HashSet leave only one entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductBatch that = (ProductBatch) o;
        return uid != null ? uid.equals(that.uid) : that.uid == null;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty and returns the fixed placeholder for
     * them. A whitespace-only string is not empty and goes on to substring. Any other value is cut
     * to its first 10 characters, so text like yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd. A non-empty
     * value shorter than 10 characters throws StringIndexOutOfBoundsException.
     */
    public String getExpiryDateShowStr() {
        if (TextUtils.isEmpty(expiryDate)) {
            return "无";
        } else {
            return this.expiryDate.substring(0, 10);
        }
    }

    public Integer getAddType() {
        return addType;
    }

    public Long getAreaUid() {
        return areaUid;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public BigDecimal getBookStock() {
        return bookStock;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getCurrentStock() {
        return currentStock;
    }

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getDefectiveQuantity() {
        return defectiveQuantity;
    }

    public BigDecimal getEditStock() {
        return editStock;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public Integer getId() {
        return id;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public Long getSourceItemUid() {
        return sourceItemUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public Integer getMelveRelItemId() {
        return melveRelItemId;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public Long getUid() {
        return uid;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * A null uid hashes to 0, which matches equals treating two null uids as equal.
     */
    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    public void setAddType(Integer addType) {
        this.addType = addType;
    }

    public void setAreaUid(Long areaUid) {
        this.areaUid = areaUid;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setBookStock(BigDecimal bookStock) {
        this.bookStock = bookStock;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCurrentStock(BigDecimal currentStock) {
        this.currentStock = currentStock;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDefectiveQuantity(BigDecimal defectiveQuantity) {
        this.defectiveQuantity = defectiveQuantity;
    }

    public void setEditStock(BigDecimal editStock) {
        this.editStock = editStock;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSourceItemUid(Long sourceItemUid) {
        this.sourceItemUid = sourceItemUid;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public void setMelveRelItemId(Integer melveRelItemId) {
        this.melveRelItemId = melveRelItemId;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    /**
     * Changing uid while the batch is in a HashSet or is a map key breaks later lookups, because
     * equals and hashCode depend on it.
     */
    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
