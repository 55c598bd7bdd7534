/*
 * Describes one line of a production plan detail: the product and its unit, several BigDecimal
 * quantity and stock figures, an expected time, and links to a plan uid and to source item ids. It
 * is a plain mutable bean. No getter derives one quantity from another or supplies a default, so
 * every figure is exactly what a caller set, or null.
 */
package cn.valririo.www.mo.process.v1;

import java.math.BigDecimal;
import java.util.List;

public class ErpProductionPlanDetailItem {

    /**
     * id is an Integer while uid and the other identifiers are Long; each is stored independently.
     */
    private Integer id;
    private Long uid;
    /**
     * The product is carried both as a Long uid and as a name, and so is its unit. Nothing here
     * keeps a name in step with its uid, so a caller changing one must change the other.
     */
    private Long productUid;
    private String productName;
    private String productCategoryName;
    private Long productUnitUid;
    private String productUnitName;
    /**
     * These BigDecimal figures involve no arithmetic here. Any relation among quantity,
     * proposeQuantity, minStock, stock, productBaseQuantity, multiple and planQuantity is up to
     * the code that fills them, and each may be null.
     */
    private BigDecimal quantity;
    private BigDecimal proposeQuantity;
    private BigDecimal minStock;
    private BigDecimal stock;
    private BigDecimal productBaseQuantity;
    /**
     * A plain string, not parsed or checked.
     */
    private String expectTime;
    private BigDecimal multiple;
    /**
     * A free string passed through unchanged.
     */
    private String attribute6;
    /**
     * A string with no format check.
     */
    private String barcode;
    private BigDecimal planQuantity;
    /**
     * Long uid of the owning plan; it is not checked against any ErpProductionPlan.
     */
    private Long erpProductionPlanUid;
    /**
     * The list is stored and returned by reference, without copying. It stays null until set, so a
     * reader must check before iterating.
     */
    private List<Long> erpProductionPlanSourceItemIdList;

    public ErpProductionPlanDetailItem() {
    }

    public String getAttribute6() {
        return attribute6;
    }

    public String getBarcode() {
        return barcode;
    }

    public List<Long> getErpProductionPlanSourceItemIdList() {
        return erpProductionPlanSourceItemIdList;
    }

    public Long getErpProductionPlanUid() {
        return erpProductionPlanUid;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public BigDecimal getMultiple() {
        return multiple;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public BigDecimal getProductBaseQuantity() {
        return productBaseQuantity;
    }

    public String getProductCategoryName() {
        return productCategoryName;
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

    public BigDecimal getProposeQuantity() {
        return proposeQuantity;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public Long getUid() {
        return uid;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setErpProductionPlanSourceItemIdList(List<Long> erpProductionPlanSourceItemIdList) {
        this.erpProductionPlanSourceItemIdList = erpProductionPlanSourceItemIdList;
    }

    public void setErpProductionPlanUid(Long erpProductionPlanUid) {
        this.erpProductionPlanUid = erpProductionPlanUid;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public void setMultiple(BigDecimal multiple) {
        this.multiple = multiple;
    }

    public void setPlanQuantity(BigDecimal planQuantity) {
        this.planQuantity = planQuantity;
    }

    public void setProductBaseQuantity(BigDecimal productBaseQuantity) {
        this.productBaseQuantity = productBaseQuantity;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProposeQuantity(BigDecimal proposeQuantity) {
        this.proposeQuantity = proposeQuantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
