package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DiscardItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal quantity;
    private Long productUnitUid;
    private Long reasonUid;
    private String reason;
    private List<PendingOrderItem> items;
    private int id;
    private BigDecimal diffQty;
    private String modified;
    private BigDecimal baseUnitQuantity;
    private long discardCaseProductUid;
    private long discardCaseProductUnitUid;
    private BigDecimal discardCaseProductQuantity;
    private long discardCaseItemProductUnitUid;
    private BigDecimal discardCaseItemProductQuantity;
    private Long productUid;
    private String name;
    private String barcode;
    private String category;
    private String unit;
    private Product product;

    public BigDecimal getQuantity() {
        return quantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public Long getReasonUid() {
        return reasonUid;
    }

    public void setReasonUid(Long reasonUid) {
        this.reasonUid = reasonUid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<PendingOrderItem> getItems() {
        return items;
    }

    public int getId() {
        return id;
    }

    public BigDecimal getDiffQty() {
        return diffQty;
    }

    public void setDiffQty(BigDecimal diffQty) {
        this.diffQty = diffQty;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public BigDecimal getBaseUnitQuantity() {
        return baseUnitQuantity;
    }

    public long getDiscardCaseProductUid() {
        return discardCaseProductUid;
    }

    public long getDiscardCaseProductUnitUid() {
        return discardCaseProductUnitUid;
    }

    public BigDecimal getDiscardCaseProductQuantity() {
        return discardCaseProductQuantity;
    }

    public long getDiscardCaseItemProductUnitUid() {
        return discardCaseItemProductUnitUid;
    }

    public BigDecimal getDiscardCaseItemProductQuantity() {
        return discardCaseItemProductQuantity;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
