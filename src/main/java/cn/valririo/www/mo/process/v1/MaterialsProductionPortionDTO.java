/*
 * Carries per-material production figures: feed, advice and material feeding quantities, a portion
 * count, a feeding number, an attachment and a tool name. Only the material feeding quantity has a
 * default, so arithmetic on it never meets null. Every other quantity may be null and needs a
 * check before use.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.ErpProcessAttachmentDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 描述    物料生产份数DTO
 */
public class MaterialsProductionPortionDTO implements Serializable {

    private BigDecimal feedQuantity;
    private BigDecimal productionPortion;//生产份数
    private BigDecimal adviceQuantity;
    private BigDecimal materialFeedingQuantity;
    /**
     * An Integer, unlike the BigDecimal quantities, and without a default.
     */
    private Integer feedingNumber;
    /**
     * The attachment object is held and returned by reference.
     */
    private ErpProcessAttachmentDTO attachment;
    private String toolName;

    /**
     * A null value becomes BigDecimal.ZERO and is stored back, so a caller can add to the result
     * directly; for example, an unset value plus 2.5 gives 2.5. Setting null again brings zero
     * back on the next read.
     */
    public BigDecimal getMaterialFeedingQuantity() {
        if (materialFeedingQuantity == null) {
            materialFeedingQuantity = BigDecimal.ZERO;
        }
        return materialFeedingQuantity;
    }

    public BigDecimal getAdviceQuantity() {
        return adviceQuantity;
    }

    public ErpProcessAttachmentDTO getAttachment() {
        return attachment;
    }

    public BigDecimal getFeedQuantity() {
        return feedQuantity;
    }

    public Integer getFeedingNumber() {
        return feedingNumber;
    }

    public BigDecimal getProductionPortion() {
        return productionPortion;
    }

    public String getToolName() {
        return toolName;
    }

    public void setAdviceQuantity(BigDecimal adviceQuantity) {
        this.adviceQuantity = adviceQuantity;
    }

    public void setAttachment(ErpProcessAttachmentDTO attachment) {
        this.attachment = attachment;
    }

    public void setFeedQuantity(BigDecimal feedQuantity) {
        this.feedQuantity = feedQuantity;
    }

    public void setFeedingNumber(Integer feedingNumber) {
        this.feedingNumber = feedingNumber;
    }

    public void setMaterialFeedingQuantity(BigDecimal materialFeedingQuantity) {
        this.materialFeedingQuantity = materialFeedingQuantity;
    }

    public void setProductionPortion(BigDecimal productionPortion) {
        this.productionPortion = productionPortion;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }
}
