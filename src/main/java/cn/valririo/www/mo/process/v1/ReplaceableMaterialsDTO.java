/*
 * Describes a material that can stand in for another in a BOM as a serializable record: its uid,
 * batch flag, barcode, name, category text, unit, and the uids of the BOM and BOM item it belongs
 * to. equals and hashCode use productUid alone, so collections keep one entry per material no
 * matter which BOM item it came from.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class ReplaceableMaterialsDTO implements Serializable {
    /**
     * 物料id
     */
    private Long productUid;

    /**
     * 是否启用批次管理
     */
    private int enableBatch;
    /**
     * 物料编号
     */
    private String productBarcode;
    /**
     * 物料名称
     */
    private String productName;

    /**
     * Category as plain text, unlike Product, which keeps a category uid and a name.
     */
    private String productCategory;
    /**
     * 规格单位
     */
    private Long productUnitUid;
    /**
     * 规格名称
     */
    private String productUnitName;
    /**
     * BOM明细物料uid
     */
    private Long bomItemProductUid;
    /**
     * BOM物料uid
     */
    private Long bomProductUid;

    /**
     * Ignores the BOM uids, so the same material listed under two BOM items counts as a duplicate.
     * Two records with a null productUid are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReplaceableMaterialsDTO that = (ReplaceableMaterialsDTO) o;
        return productUid != null ? productUid.equals(that.productUid) : that.productUid == null;
    }

    public Long getBomItemProductUid() {
        return bomItemProductUid;
    }

    public Long getBomProductUid() {
        return bomProductUid;
    }

    /**
     * Primitive int, so an unset flag reads as 0.
     */
    public int getEnableBatch() {
        return enableBatch;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    /**
     * A null productUid hashes to 0, in step with equals.
     */
    @Override
    public int hashCode() {
        return productUid != null ? productUid.hashCode() : 0;
    }

    public void setBomItemProductUid(Long bomItemProductUid) {
        this.bomItemProductUid = bomItemProductUid;
    }

    public void setBomProductUid(Long bomProductUid) {
        this.bomProductUid = bomProductUid;
    }

    public void setEnableBatch(int enableBatch) {
        this.enableBatch = enableBatch;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Changing the uid after the object is put in a hashed collection makes later lookups miss it.
     */
    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
