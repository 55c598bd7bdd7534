/*
 * Result item that reports a discarded quantity for one product. It holds the barcode, product and
 * unit ids and names, the quantity, reason, time and an attachment address, each behind a plain
 * getter and setter.
 */
package cn.valririo.www.mo.process;

import java.math.BigDecimal;

/**
 * It does not implement Serializable, unlike the other classes in this package, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
public class DiscardInventoryResponseDTO {

    private String barcode;

    /**
     * Held as a String, so no date or time format is checked, and any sorting on it is textual.
     */
    private String discardInventoryDateTime;

    /**
     * BigDecimal keeps the exact decimal quantity, and no sign or scale is imposed here.
     */
    private BigDecimal discardInventoryQuantity;

    private String discardReason;

    /**
     * itemUid, materialUid and productUid are three separate ids. None is derived from another, so
     * each must be set on its own.
     */
    private Long itemUid;

    private Long materialUid;

    private String productName;

    private Long productUid;

    private String productUnitName;

    private Long productUnitUid;

    private String url;

    public String getBarcode() {
        return barcode;
    }

    public String getDiscardInventoryDateTime() {
        return discardInventoryDateTime;
    }

    public BigDecimal getDiscardInventoryQuantity() {
        return discardInventoryQuantity;
    }

    public String getDiscardReason() {
        return discardReason;
    }

    public Long getItemUid() {
        return itemUid;
    }

    public Long getMaterialUid() {
        return materialUid;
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

    public String getUrl() {
        return url;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setDiscardInventoryDateTime(String discardInventoryDateTime) {
        this.discardInventoryDateTime = discardInventoryDateTime;
    }

    public void setDiscardInventoryQuantity(BigDecimal discardInventoryQuantity) {
        this.discardInventoryQuantity = discardInventoryQuantity;
    }

    public void setDiscardReason(String discardReason) {
        this.discardReason = discardReason;
    }

    public void setItemUid(Long itemUid) {
        this.itemUid = itemUid;
    }

    public void setMaterialUid(Long materialUid) {
        this.materialUid = materialUid;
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

    public void setUrl(String url) {
        this.url = url;
    }

}
