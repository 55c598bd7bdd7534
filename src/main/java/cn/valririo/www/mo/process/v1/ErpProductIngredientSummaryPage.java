/*
 * Summary row of a product's ingredient needs in a workshop: demand, received, unclaimed, loss and
 * should quantities, workshop stock, the plan ids it covers and the product's units.
 * ChainStoreMelveRelRequestItem.buildByPlanOrder reads it to build a request line, taking the
 * category name, should quantity, workshop stock, unit list, userId and workshop from it. The
 * quantities are stored as set; nothing here derives one from another.
 */
package cn.valririo.www.mo.process.v1;

import java.math.BigDecimal;
import java.util.List;

public class ErpProductIngredientSummaryPage {

    private Long productUid;

    private String productName;

    private String productCategoryName;

    private Long productUnitUid;

    private Integer workshop;

    /**
     * Not copied by buildByPlanOrder; only the numeric workshop reaches the request line.
     */
    private String workshopName;

    /**
     * Read by no builder here; only userId is passed on to the request line.
     */
    private Integer warehouseUserId;

    private String productUnitName;

    private String attribute6;

    /**
     * No relation between demand, received, unclaimed and loss is enforced here; for example,
     * unclaimedQuantity is never computed as demand minus received.
     */
    private BigDecimal demandQuantity;

    private BigDecimal receivedQuantity;

    private BigDecimal unclaimedQuantity;

    private BigDecimal lossQuantity;

    private String barcode;

    /**
     * buildByPlanOrder copies this into the request line's stock field.
     */
    private BigDecimal workshopStock;

    /**
     * A primitive long, so it is 0 when never set, and that 0 is what buildByPlanOrder then copies
     * into productUserId.
     */
    private long userId;

    /**
     * Not copied by buildByPlanOrder, so the request line loses which plans the row came from.
     */
    private List<Long> productPlanIds;

    /**
     * Public and passed on by reference, so a request line built from this row shares the same
     * list object.
     */
    public List<ProductUnitExchangeDTO> productUnitList;

    /**
     * This is the value that ChainStoreMelveRelRequestItem.buildByPlanOrder copies into
     * unitQuantity.
     */
    private BigDecimal shouldQuantity;

    public String getAttribute6() {
        return attribute6;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getDemandQuantity() {
        return demandQuantity;
    }

    public BigDecimal getLossQuantity() {
        return lossQuantity;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductName() {
        return productName;
    }

    public List<Long> getProductPlanIds() {
        return productPlanIds;
    }

    public Long getProductUid() {
        return productUid;
    }

    public List<ProductUnitExchangeDTO> getProductUnitList() {
        return productUnitList;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getReceivedQuantity() {
        return receivedQuantity;
    }

    public BigDecimal getShouldQuantity() {
        return shouldQuantity;
    }

    public BigDecimal getUnclaimedQuantity() {
        return unclaimedQuantity;
    }

    public long getUserId() {
        return userId;
    }

    public Integer getWarehouseUserId() {
        return warehouseUserId;
    }

    public Integer getWorkshop() {
        return workshop;
    }

    public String getWorkshopName() {
        return workshopName;
    }

    public BigDecimal getWorkshopStock() {
        return workshopStock;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setDemandQuantity(BigDecimal demandQuantity) {
        this.demandQuantity = demandQuantity;
    }

    public void setLossQuantity(BigDecimal lossQuantity) {
        this.lossQuantity = lossQuantity;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPlanIds(List<Long> productPlanIds) {
        this.productPlanIds = productPlanIds;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitList(List<ProductUnitExchangeDTO> productUnitList) {
        this.productUnitList = productUnitList;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setReceivedQuantity(BigDecimal receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public void setShouldQuantity(BigDecimal shouldQuantity) {
        this.shouldQuantity = shouldQuantity;
    }

    public void setUnclaimedQuantity(BigDecimal unclaimedQuantity) {
        this.unclaimedQuantity = unclaimedQuantity;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWarehouseUserId(Integer warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public void setWorkshop(Integer workshop) {
        this.workshop = workshop;
    }

    public void setWorkshopName(String workshopName) {
        this.workshopName = workshopName;
    }

    public void setWorkshopStock(BigDecimal workshopStock) {
        this.workshopStock = workshopStock;
    }
}
