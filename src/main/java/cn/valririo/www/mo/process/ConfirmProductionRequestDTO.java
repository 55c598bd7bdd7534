/*
 * Serializable request describing one completed production entry: the product and unit, complete
 * and auxiliary quantities as BigDecimal, the product batches and an attachment. It holds no
 * logic, so consumers read back exactly what the setters stored.
 */
package cn.valririo.www.mo.process;

import cn.valririo.www.mo.process.v1.ProductBatch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ConfirmProductionRequestDTO implements Serializable {

    /**
     * ErpProcessAttachmentDTO has no no-argument constructor, so code building this request must
     * first create the attachment from an order material or order product source.
     */
    private ErpProcessAttachmentDTO attachment;

    private BigDecimal auxiliaryQuantity;

    /**
     * No scale, sign or link to auxiliaryQuantity is enforced here, and both values arrive exactly
     * as set.
     */
    private BigDecimal completeQuantity;

    /**
     * The setter keeps the caller's list reference and the getter returns it, so changes made on
     * either side are visible to both.
     */
    private List<ProductBatch> productBatchList;

    private String productName;

    private Long productUid;

    private String productUnitName;

    private Long productUnitUid;

    /**
     * Primitive int, so an unset source reads 0.
     */
    private int productionSource;

    public ErpProcessAttachmentDTO getAttachment() {
        return attachment;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public BigDecimal getCompleteQuantity() {
        return completeQuantity;
    }

    public List<ProductBatch> getProductBatchList() {
        return productBatchList;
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

    public int getProductionSource() {
        return productionSource;
    }

    public void setAttachment(ErpProcessAttachmentDTO attachment) {
        this.attachment = attachment;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public void setCompleteQuantity(BigDecimal completeQuantity) {
        this.completeQuantity = completeQuantity;
    }

    public void setProductBatchList(List<ProductBatch> productBatchList) {
        this.productBatchList = productBatchList;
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

    public void setProductionSource(int productionSource) {
        this.productionSource = productionSource;
    }
}
