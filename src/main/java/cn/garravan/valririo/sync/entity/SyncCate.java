/*
 * Mutable per-product record keyed by a user id and a product uid. It carries Integer flags,
 * printer uid strings, a printer setting text and a BigDecimal stock estimate. Values pass through
 * the setters and getters unchanged, and nothing is defaulted, so any field left unset reads back
 * as null.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCate extends Entity {
    private Integer userId;
    private Long productUid;
    private Integer canSelfHelp;
    /**
     * Printer uids are held as a single string, not a list. Any separator format is left to
     * whatever writes and reads it.
     */
    private String printerUids;
    /**
     * Flags such as this one are boxed Integers, so auto-unboxing a null flag in a comparison like
     * isWeighing == 1 throws NullPointerException.
     */
    private Integer isWeighing;
    private Integer sellState;
    private String labelPrinterUids;
    private Integer isAllowUpdateSaleQuantity;
    private Integer isCounting;
    private String printerSetting;
    /**
     * BigDecimal keeps the estimate exact. Compare values with compareTo rather than equals,
     * because equals also compares scale, so 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal estimateStock;
    private Integer cateringProductAttr;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getCanSelfHelp() {
        return canSelfHelp;
    }

    public void setCanSelfHelp(Integer canSelfHelp) {
        this.canSelfHelp = canSelfHelp;
    }

    public String getPrinterUids() {
        return printerUids;
    }

    public void setPrinterUids(String printerUids) {
        this.printerUids = printerUids;
    }

    public Integer getIsWeighing() {
        return isWeighing;
    }

    public void setIsWeighing(Integer isWeighing) {
        this.isWeighing = isWeighing;
    }

    public Integer getSellState() {
        return sellState;
    }

    public void setSellState(Integer sellState) {
        this.sellState = sellState;
    }

    public String getLabelPrinterUids() {
        return labelPrinterUids;
    }

    public void setLabelPrinterUids(String labelPrinterUids) {
        this.labelPrinterUids = labelPrinterUids;
    }

    public Integer getIsAllowUpdateSaleQuantity() {
        return isAllowUpdateSaleQuantity;
    }

    public void setIsAllowUpdateSaleQuantity(Integer isAllowUpdateSaleQuantity) {
        this.isAllowUpdateSaleQuantity = isAllowUpdateSaleQuantity;
    }

    public Integer getIsCounting() {
        return isCounting;
    }

    public void setIsCounting(Integer isCounting) {
        this.isCounting = isCounting;
    }

    public String getPrinterSetting() {
        return printerSetting;
    }

    public void setPrinterSetting(String printerSetting) {
        this.printerSetting = printerSetting;
    }

    public BigDecimal getEstimateStock() {
        return estimateStock;
    }

    public void setEstimateStock(BigDecimal estimateStock) {
        this.estimateStock = estimateStock;
    }

    public Integer getCateringProductAttr() {
        return cateringProductAttr;
    }

    public void setCateringProductAttr(Integer cateringProductAttr) {
        this.cateringProductAttr = cateringProductAttr;
    }
}
