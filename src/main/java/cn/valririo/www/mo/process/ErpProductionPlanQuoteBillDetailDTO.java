/*
 * Holds one line of a production plan's component data together with stock and unit figures, as a
 * serializable bean with plain getters and setters. Three quantity and unit groups sit side by
 * side: the request unit with requestQuantity, the issuing unit with quantity and proposeQuantity,
 * and the base unit with productBaseQuantity, plus planQuantity; the class converts between none
 * of them. The single-id fields and their matching id lists let one object name either one plan or
 * component record or several. No explicit serialVersionUID is declared, so the JVM derives one
 * from the class shape, and adding or removing fields changes it.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Every BigDecimal quantity except minStock and stock starts at BigDecimal.ZERO, and barcode and
 * categoryName start as empty strings. An object built with only some setters called therefore
 * yields zero or empty rather than null for these fields, while minStock and stock stay null until
 * set.
 */
public class ErpProductionPlanQuoteBillDetailDTO implements Serializable {


    //生产计划id
    private Long erpProductionPlanSourceId;

    //生产计划id集合
    private List<Long> erpProductionPlanSourceIdList;

    //生产计划组件数据id
    private Long erpProductionPlanSourceItemId;

    //生产计划组件数据id集合
    private List<Long> erpProductionPlanSourceItemIdList;

    //产品id
    private Long productUid;

    //产品名称
    private String productName;

    //条码
    private String barcode  = "";

    //分类名称
    private String categoryName  = "";

    //发出配送单位
    private Long requestUnitUid;

    //发出配送单位名称
    private String requestUnitName;

    //申请数量
    private BigDecimal requestQuantity = BigDecimal.ZERO;

    //发出单位id
    private Long productUnitUid;

    //发出单位名称
    private String productUnitName;

    //发出数量
    private BigDecimal quantity = BigDecimal.ZERO;

    //发出基准数量
    private BigDecimal proposeQuantity = BigDecimal.ZERO;

    //生产计划数量
    private BigDecimal planQuantity = BigDecimal.ZERO;

    //基准单位id
    private Long productBaseQuantityUnitUid;

    //基准单位名称
    private String productBaseQuantityUnitName;

    //基准数量
    private BigDecimal productBaseQuantity = BigDecimal.ZERO;

    //期望时间
    private String expectTime;

    //最小库存
    private BigDecimal minStock;
    //当前库存
    private BigDecimal stock;

    /**
     * Free-form string with no default, unlike barcode and categoryName, so it reads as null until
     * setAttribute6 is called.
     */
    private String attribute6;

    public String getAttribute6() {
        return attribute6;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getErpProductionPlanSourceId() {
        return erpProductionPlanSourceId;
    }

    public List<Long> getErpProductionPlanSourceIdList() {
        return erpProductionPlanSourceIdList;
    }

    public Long getErpProductionPlanSourceItemId() {
        return erpProductionPlanSourceItemId;
    }

    public List<Long> getErpProductionPlanSourceItemIdList() {
        return erpProductionPlanSourceItemIdList;
    }

    public String getExpectTime() {
        return expectTime;
    }

    /**
     * May return null, since minStock has no default; callers comparing it with stock must check
     * both before calling BigDecimal methods.
     */
    public BigDecimal getMinStock() {
        return minStock;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public BigDecimal getProductBaseQuantity() {
        return productBaseQuantity;
    }

    public String getProductBaseQuantityUnitName() {
        return productBaseQuantityUnitName;
    }

    public Long getProductBaseQuantityUnitUid() {
        return productBaseQuantityUnitUid;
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
     * Starts at zero, but returns null if a caller has passed null to setProposeQuantity.
     */
    public BigDecimal getProposeQuantity() {
        return proposeQuantity;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public String getRequestUnitName() {
        return requestUnitName;
    }

    public Long getRequestUnitUid() {
        return requestUnitUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    /**
     * Accepts null and replaces the empty-string default, so a later getBarcode can return null.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setErpProductionPlanSourceId(Long erpProductionPlanSourceId) {
        this.erpProductionPlanSourceId = erpProductionPlanSourceId;
    }

    public void setErpProductionPlanSourceIdList(List<Long> erpProductionPlanSourceIdList) {
        this.erpProductionPlanSourceIdList = erpProductionPlanSourceIdList;
    }

    public void setErpProductionPlanSourceItemId(Long erpProductionPlanSourceItemId) {
        this.erpProductionPlanSourceItemId = erpProductionPlanSourceItemId;
    }

    public void setErpProductionPlanSourceItemIdList(List<Long> erpProductionPlanSourceItemIdList) {
        this.erpProductionPlanSourceItemIdList = erpProductionPlanSourceItemIdList;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public void setPlanQuantity(BigDecimal planQuantity) {
        this.planQuantity = planQuantity;
    }

    public void setProductBaseQuantity(BigDecimal productBaseQuantity) {
        this.productBaseQuantity = productBaseQuantity;
    }

    public void setProductBaseQuantityUnitName(String productBaseQuantityUnitName) {
        this.productBaseQuantityUnitName = productBaseQuantityUnitName;
    }

    public void setProductBaseQuantityUnitUid(Long productBaseQuantityUnitUid) {
        this.productBaseQuantityUnitUid = productBaseQuantityUnitUid;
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

    /**
     * Stores the value as given with no scale or sign check; a null here overrides the zero
     * default for quantity.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    /**
     * requestQuantity is kept apart from quantity, and nothing here keeps the two in step, so each
     * must be set on its own.
     */
    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public void setRequestUnitName(String requestUnitName) {
        this.requestUnitName = requestUnitName;
    }

    public void setRequestUnitUid(Long requestUnitUid) {
        this.requestUnitUid = requestUnitUid;
    }

    /**
     * Like setMinStock, stores the reference as passed; BigDecimal is immutable, so sharing it
     * with the caller cannot change this object's stock.
     */
    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
