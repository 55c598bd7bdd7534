/*
 * Describes one line item of a production plan request, naming the product, its optional BOM uid,
 * the planned quantity, and the issuing and base quantities with unit ids only. Unlike the quote
 * detail bean, it carries a list of source component ids rather than a single id. No field has a
 * default, so every BigDecimal and id is null until set. The class is not Serializable.
 */
package cn.valririo.www.mo.process;

import java.math.BigDecimal;
import java.util.List;

public class ErpProductionPlanRequestItemDTO {


    //生产计划组件数据id
    private List<Long> erpProductionPlanSourceItemIdList;

    //商品主键
    private Long productUid;

    private Long productErpBomUid;

    //条码
    private String barcode;

    //生产计划数量
    private BigDecimal planQuantity;

    //期望时间
    private String expectTime;

    //发出单位id
    private Long productUnitUid;

    // 发出数量
    private BigDecimal quantity;

    // 发出基准数量
    private BigDecimal proposeQuantity;

    //基准单位
    private Long productBaseQuantityUnitUid;

    // 基准数量
    private BigDecimal productBaseQuantity;

    public String getBarcode() {
        return barcode;
    }

    /**
     * Returns the list reference as stored; it may be null or empty, and this class checks
     * neither.
     */
    public List<Long> getErpProductionPlanSourceItemIdList() {
        return erpProductionPlanSourceItemIdList;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public BigDecimal getProductBaseQuantity() {
        return productBaseQuantity;
    }

    public Long getProductBaseQuantityUnitUid() {
        return productBaseQuantityUnitUid;
    }

    /**
     * Returns whatever was set, or null; nothing here requires a BOM uid for the line.
     */
    public Long getProductErpBomUid() {
        return productErpBomUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    /**
     * proposeQuantity and quantity are independent fields; this class does not derive one from the
     * other or from productBaseQuantity.
     */
    public BigDecimal getProposeQuantity() {
        return proposeQuantity;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setErpProductionPlanSourceItemIdList(List<Long> erpProductionPlanSourceItemIdList) {
        this.erpProductionPlanSourceItemIdList = erpProductionPlanSourceItemIdList;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public void setPlanQuantity(BigDecimal planQuantity) {
        this.planQuantity = planQuantity;
    }

    public void setProductBaseQuantity(BigDecimal productBaseQuantity) {
        this.productBaseQuantity = productBaseQuantity;
    }

    public void setProductBaseQuantityUnitUid(Long productBaseQuantityUnitUid) {
        this.productBaseQuantityUnitUid = productBaseQuantityUnitUid;
    }

    public void setProductErpBomUid(Long productErpBomUid) {
        this.productErpBomUid = productErpBomUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProposeQuantity(BigDecimal proposeQuantity) {
        this.proposeQuantity = proposeQuantity;
    }

    /**
     * Stores the value with no check for null, sign or scale.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
