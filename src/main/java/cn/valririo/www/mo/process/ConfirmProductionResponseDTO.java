/*
 * Serializable result of a production confirmation. It carries the product uid, the completed
 * quantity, a percentage, a list of quantities and the product batches.
 */
package cn.valririo.www.mo.process;

import cn.valririo.www.mo.process.v1.ProductBatch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ConfirmProductionResponseDTO implements Serializable {

    private BigDecimal completeQuantity;

    /**
     * Boxed Integer, so it is null when the producer never sets it, and readers comparing it to a
     * number must allow for that.
     */
    private Integer isProduction;

    /**
     * No range is enforced, so values outside 0 to 100, or at any scale, pass through unchanged.
     */
    private BigDecimal percentage;

    private List<ProductBatch> productBatchList;

    private Long productUid;

    /**
     * Like productBatchList, this list is stored and returned by reference, not copied.
     */
    private List<BigDecimal> quantityList;

    public BigDecimal getCompleteQuantity() {
        return completeQuantity;
    }

    public Integer getIsProduction() {
        return isProduction;
    }

    public BigDecimal getPercentage() {
        return percentage;
    }

    public List<ProductBatch> getProductBatchList() {
        return productBatchList;
    }

    public Long getProductUid() {
        return productUid;
    }

    public List<BigDecimal> getQuantityList() {
        return quantityList;
    }

    public void setCompleteQuantity(BigDecimal completeQuantity) {
        this.completeQuantity = completeQuantity;
    }

    public void setIsProduction(Integer isProduction) {
        this.isProduction = isProduction;
    }

    public void setPercentage(BigDecimal percentage) {
        this.percentage = percentage;
    }

    public void setProductBatchList(List<ProductBatch> productBatchList) {
        this.productBatchList = productBatchList;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setQuantityList(List<BigDecimal> quantityList) {
        this.quantityList = quantityList;
    }

}
