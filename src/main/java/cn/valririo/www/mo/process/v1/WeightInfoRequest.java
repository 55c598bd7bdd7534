/*
 * Carries one weighing or material-feed entry for a process step as a serializable object:
 * process, product and material uids, unit name, return and suggested quantities, feed count,
 * production portions, auxiliary quantity, the batches used, a list of portion entries and an
 * attachment. equals and hashCode use productUid alone, so a collection keeps at most one request
 * per product. Java serialization of an instance also serializes the lists and the attachment, so
 * their element types and the attachment type must be Serializable, otherwise
 * NotSerializableException is thrown.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.ErpProcessAttachmentDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WeightInfoRequest implements Serializable {
    /**
     * Ignored by equals and hashCode, so two requests with different uids but the same productUid
     * are equal.
     */
    private Long uid;
    /**
     * 工序Uid
     */
    private Long processUid;
    /**
     * 基准单位名称
     */
    private String productUnitName;

    /**
     * The only field used by equals and hashCode; changing it while the object sits in a HashSet
     * or is a map key breaks later lookups.
     */
    private Long productUid;

    /**
     * A separate field from productUid, and equality ignores it.
     */
    private Long materialUid;
    /**
     * 退料数量
     */
    private BigDecimal elemEndQty;
    /**
     * 用量
     */
    private BigDecimal adviceQuantity;

    /**
     * Boxed Long, while ProductBatch keeps its userId as a primitive long.
     */
    private Long workshopUserId;

    private List<MaterialsProductionPortionDTO> materialsProductionPortionDTOList;

    /**
     * Each batch in this list compares by its own uid, so contains and remove on the list match
     * batches by uid and not by content.
     */
    private List<ProductBatch> productBatchList;

    private ErpProcessAttachmentDTO attachment;
    /***
     * 进料数量
     */
    private Integer feedingNumber;
    /**
     * 生产份数
     */
    private BigDecimal productionPortion;
    /**
     * 辅助单位数量
     */
    private BigDecimal auxiliaryQuantity;

    /**
     * Two requests for the same product but for different processes or with different quantities
     * are equal, and two requests with a null productUid are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeightInfoRequest that = (WeightInfoRequest) o;
        return productUid != null ? productUid.equals(that.productUid) : that.productUid == null;
    }

    public BigDecimal getAdviceQuantity() {
        return adviceQuantity;
    }

    public ErpProcessAttachmentDTO getAttachment() {
        return attachment;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public BigDecimal getElemEndQty() {
        return elemEndQty;
    }

    /**
     * Boxed Integer that is null until set, while the other quantities are BigDecimal values.
     */
    public Integer getFeedingNumber() {
        return feedingNumber;
    }

    public Long getMaterialUid() {
        return materialUid;
    }

    public List<MaterialsProductionPortionDTO> getMaterialsProductionPortionDTOList() {
        return materialsProductionPortionDTOList;
    }

    public Long getProcessUid() {
        return processUid;
    }

    /**
     * Returns the stored list rather than a copy, so changes made by the caller show up in this
     * request.
     */
    public List<ProductBatch> getProductBatchList() {
        return productBatchList;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getProductionPortion() {
        return productionPortion;
    }

    public Long getUid() {
        return uid;
    }

    public Long getWorkshopUserId() {
        return workshopUserId;
    }

    /**
     * A null productUid hashes to 0, which matches equals treating two null productUids as equal.
     */
    @Override
    public int hashCode() {
        return productUid != null ? productUid.hashCode() : 0;
    }

    public void setAdviceQuantity(BigDecimal adviceQuantity) {
        this.adviceQuantity = adviceQuantity;
    }

    public void setAttachment(ErpProcessAttachmentDTO attachment) {
        this.attachment = attachment;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public void setElemEndQty(BigDecimal elemEndQty) {
        this.elemEndQty = elemEndQty;
    }

    public void setFeedingNumber(Integer feedingNumber) {
        this.feedingNumber = feedingNumber;
    }

    public void setMaterialUid(Long materialUid) {
        this.materialUid = materialUid;
    }

    public void setMaterialsProductionPortionDTOList(List<MaterialsProductionPortionDTO> materialsProductionPortionDTOList) {
        this.materialsProductionPortionDTOList = materialsProductionPortionDTOList;
    }

    public void setProcessUid(Long processUid) {
        this.processUid = processUid;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here.
     */
    public void setProductBatchList(List<ProductBatch> productBatchList) {
        this.productBatchList = productBatchList;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductionPortion(BigDecimal productionPortion) {
        this.productionPortion = productionPortion;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setWorkshopUserId(Long workshopUserId) {
        this.workshopUserId = workshopUserId;
    }
}
