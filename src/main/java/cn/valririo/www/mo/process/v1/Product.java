/*
 * Holds one material's catalogue record as a serializable object: its identity uids, name,
 * barcode, category, three unit references (base, warehouse and BOM), current stock, three prices
 * and a list of unit conversions. Callers fill and read it through plain getters and setters. The
 * unit list can also be reached through its public field. equals and hashCode look only at
 * productUid, so sets and maps treat records with the same material uid as one entry.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it and breaks reading of instances serialized before the
 * change.
 */
public class Product implements Serializable {
    /**
     * Row id kept apart from productUid; equals and hashCode ignore it, so two records with
     * different ids but the same productUid count as equal.
     */
    private Integer id;

    /**
     * The only key for equals and hashCode; it must be set before the object goes into a hashed
     * collection, because hashCode dereferences it without a null check.
     */
    private Long productUid;

    private String productName;

    private String barcode;

    private Long categoryUid;

    private String categoryName;
    /**
     * 单位
     */
    private Long productUnitUid;
    /**
     * 单位名称
     */
    private String productUnitName;

    /**
     * Stock and the prices below are BigDecimal, which keeps exact decimal amounts;
     * BigDecimal.equals also compares scale, so 1.0 and 1.00 differ, and amounts should be
     * compared with compareTo.
     */
    private BigDecimal nowStock;
    /**
     * 采购价格
     */
    private BigDecimal buyPrice;
    /**
     * 售价价格
     */
    private BigDecimal sellPrice;
    /**
     * 调拨价格
     */
    private BigDecimal allocationPrice;

    /**
     * Integer like warehouseUserId, while the unit and category keys are Long; no method here
     * links the two user ids.
     */
    private Integer userId;
    /**
     * 工作中心名称
     */
    private String warehouseUserName;
    /**
     * 工作中心Id
     */
    private Integer warehouseUserId;
    /**
     * 仓库单位名称
     */
    private String warehouseProductUnitName;
    /**
     * 仓库单位Uid
     */
    private Long warehouseProductUnitUid;
    /**
     * 物料保质期
     */
    private Integer shelfLife;

    /**
     * Free string carried as received; no method here reads or parses it.
     */
    private String attribute6;
    /**
     * 是否启用批次管理
     */
    private int enableBatch;
    /**
     * BOM单位名称
     */
    private String bomProductUnitName;
    /**
     * BOM单位Uid
     */
    private Long bomProductUnitUid;
    /**
     * 单位换算
     */
    public List<ProductUnitExchangeDTO> productUnitList;


    /**
     * The getClass test means an instance of a subclass never equals a plain Product; the this ==
     * o shortcut keeps an object equal to itself even when its productUid is null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Product product = (Product) o;
        // Identity is productUid alone, compared by value with longValue() rather than by
        // reference, so two instances with the same uid are equal whatever their names, prices or
        // stock. A null productUid on either side makes the two instances unequal.
        if (productUid == null || product.productUid == null) return false;
        return productUid.longValue() == product.productUid.longValue();
    }

    public BigDecimal getAllocationPrice() {
        return allocationPrice;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBomProductUnitName() {
        return bomProductUnitName;
    }

    public Long getBomProductUnitUid() {
        return bomProductUnitUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    /**
     * Primitive int, so a record whose flag was never set reports 0 rather than null.
     */
    public int getEnableBatch() {
        return enableBatch;
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getNowStock() {
        return nowStock;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this object.
     */
    public List<ProductUnitExchangeDTO> getProductUnitList() {
        return productUnitList;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    /**
     * Boxed, so it is null when no shelf life was set; unboxing it into an int without a check
     * throws NullPointerException.
     */
    public Integer getShelfLife() {
        return shelfLife;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getWarehouseProductUnitName() {
        return warehouseProductUnitName;
    }

    public Long getWarehouseProductUnitUid() {
        return warehouseProductUnitUid;
    }

    public Integer getWarehouseUserId() {
        return warehouseUserId;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    /**
     * Agrees with equals, because equal Long values give equal hashes. equals returns false on a
     * null uid, but this method throws NullPointerException in that case.
     */
    @Override
    public int hashCode() {
        return productUid.hashCode();
    }

    public void setAllocationPrice(BigDecimal allocationPrice) {
        this.allocationPrice = allocationPrice;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBomProductUnitName(String bomProductUnitName) {
        this.bomProductUnitName = bomProductUnitName;
    }

    public void setBomProductUnitUid(Long bomProductUnitUid) {
        this.bomProductUnitUid = bomProductUnitUid;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setEnableBatch(int enableBatch) {
        this.enableBatch = enableBatch;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNowStock(BigDecimal nowStock) {
        this.nowStock = nowStock;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Changing the uid while the object sits in a HashSet or is a HashMap key moves it to another
     * hash bucket, so later lookups and removals miss it.
     */
    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here.
     */
    public void setProductUnitList(List<ProductUnitExchangeDTO> productUnitList) {
        this.productUnitList = productUnitList;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setShelfLife(Integer shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWarehouseProductUnitName(String warehouseProductUnitName) {
        this.warehouseProductUnitName = warehouseProductUnitName;
    }

    public void setWarehouseProductUnitUid(Long warehouseProductUnitUid) {
        this.warehouseProductUnitUid = warehouseProductUnitUid;
    }

    public void setWarehouseUserId(Integer warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }
}
