/*
 * Holds one product line of a request, filled from a plan-order summary row through
 * buildByPlanOrder or from a work-sheet material line through buildByWorkSheet, then read and
 * changed through plain accessors. Neither builder touches requestUid, requestUserId, id,
 * unitPrice, originUnitPrice, sysCreateTime or the auxiliary unit fields, so those keep whatever
 * they held before. Some fields are public and some private, and the public ones can be assigned
 * directly without going through a setter.
 */
package cn.valririo.www.mo.process.v1;

import java.math.BigDecimal;
import java.util.List;

/**
 * 口袋仓移动仓库 商品
 */
public class ChainStoreMelveRelRequestItem {

    /**
     * 申领单ID
     */
    public Long requestUid;

    /**
     * 创建人 ID
     */
    public Long requestUserId;

    public Long productUid;

    private String productName;

    public Long productUnitUid;

    private String productUnitName;

    private String barcode;

    private String categoryName;

    /**
     * Requested quantity in the unit given by productUnitUid. buildByPlanOrder takes it from
     * shouldQuantity, not demandQuantity, and buildByWorkSheet takes it from materialQty.
     */
    public BigDecimal unitQuantity;

    private String sysCreateTime;

    /**
     * Comes from workshopStock under buildByPlanOrder and from materialStoreQty under
     * buildByWorkSheet, so its meaning depends on which builder ran.
     */
    private BigDecimal stock;

    public Long id;

    public BigDecimal unitPrice;

    public BigDecimal originUnitPrice;

    /**
     * Only buildByPlanOrder writes this, so after buildByWorkSheet alone it stays null on a fresh
     * object.
     */
    private String attribute6;

    private Long auxiliaryUnitUid;

    private String auxiliaryUnitName;

    private BigDecimal auxiliaryQuantity;

    /**
     * Only buildByPlanOrder sets this field, just as it alone sets productUserId.
     */
    private Integer workshop;
    /**
     * 商品多规格
     */
    public List<ProductUnitExchangeDTO> productUnitList;

    /**
     * Under buildByPlanOrder this is copied from the summary's primitive long userId, so it is
     * autoboxed and never null; an unset summary gives 0.
     */
    public Long productUserId;


    /**
     * Copies each field one to one through the setters. The unit list is shared by reference,
     * because both the source getter and setProductUnitList pass the same list object along.
     * Calling buildByWorkSheet afterwards overwrites the shared fields, but attribute6, workshop
     * and productUserId from this call remain.
     */
    public void buildByPlanOrder(ErpProductIngredientSummaryPage item) {
        this.setProductUid(item.getProductUid());
        this.setProductName(item.getProductName());
        this.setProductUnitUid(item.getProductUnitUid());
        this.setProductUnitName(item.getProductUnitName());
        this.setUnitQuantity(item.getShouldQuantity());
        this.setBarcode(item.getBarcode());
        this.setAttribute6(item.getAttribute6());
        this.setCategoryName(item.getProductCategoryName());
        this.setStock(item.getWorkshopStock());
        this.setProductUnitList(item.getProductUnitList());
        this.setProductUserId(item.getUserId());
        this.setWorkshop(item.getWorkshop());
    }

    /**
     * Maps the work sheet's material fields onto this line: the material item code becomes barcode
     * and the item type name becomes categoryName. The material unit list is stored as given, and
     * the plan-only fields are left untouched.
     */
    public void buildByWorkSheet(WorkSheetItem workSheetItem) {
        this.setProductUid(workSheetItem.getMaterialItemId());
        this.setProductName(workSheetItem.getMaterialItemName());
        this.setProductUnitUid(workSheetItem.getMaterialUnitId());
        this.setProductUnitName(workSheetItem.getMaterialUnitName());
        this.setUnitQuantity(workSheetItem.getMaterialQty());
        this.setBarcode(workSheetItem.getMaterialItemCode());
        this.setCategoryName(workSheetItem.getItemTypeName());
        this.setStock(workSheetItem.getMaterialStoreQty());
        this.setProductUnitList(workSheetItem.getMaterialUnitList());
    }

    public String getAttribute6() {
        return attribute6;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public String getAuxiliaryUnitName() {
        return auxiliaryUnitName;
    }

    public Long getAuxiliaryUnitUid() {
        return auxiliaryUnitUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getId() {
        return id;
    }

    public BigDecimal getOriginUnitPrice() {
        return originUnitPrice;
    }

    public String getProductName() {
        return productName;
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

    public Long getProductUserId() {
        return productUserId;
    }

    public Long getRequestUid() {
        return requestUid;
    }

    public Long getRequestUserId() {
        return requestUserId;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public BigDecimal getUnitQuantity() {
        return unitQuantity;
    }

    public Integer getWorkshop() {
        return workshop;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public void setAuxiliaryUnitName(String auxiliaryUnitName) {
        this.auxiliaryUnitName = auxiliaryUnitName;
    }

    public void setAuxiliaryUnitUid(Long auxiliaryUnitUid) {
        this.auxiliaryUnitUid = auxiliaryUnitUid;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOriginUnitPrice(BigDecimal originUnitPrice) {
        this.originUnitPrice = originUnitPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public void setProductUserId(Long productUserId) {
        this.productUserId = productUserId;
    }

    public void setRequestUid(Long requestUid) {
        this.requestUid = requestUid;
    }

    public void setRequestUserId(Long requestUserId) {
        this.requestUserId = requestUserId;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public void setSysCreateTime(String sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnitQuantity(BigDecimal unitQuantity) {
        this.unitQuantity = unitQuantity;
    }

    public void setWorkshop(Integer workshop) {
        this.workshop = workshop;
    }
}
