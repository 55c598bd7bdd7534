/*
 * Mutable serializable line of a discard record, with a plain getter and setter for each field and
 * no logic of its own. DiscardPriceDisplayCalculator reads buyPrice, quantity and product from it:
 * the item's buyPrice is used first, then the product's buy price, then zero, and the subtotal is
 * that price times quantity with a null quantity taken as zero.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of a discard record. name, barcode, category, unit and product are filled in on the
 * device from the local product; modified and diffQty track edits made before an update is sent.
 */
public class DiscardItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so it reads 0 until set.
     */
    private long id;
    private long productUid;
    /**
     * A boxed Long, so unlike productUid it may be null.
     */
    private Long productUnitUid;
    /**
     * The calculator multiplies this by the unit price; a null quantity counts as zero, giving a
     * zero subtotal.
     */
    private BigDecimal quantity;
    /**
     * Held separately from quantity and not derived from it here; nothing in this class keeps the
     * two consistent.
     */
    private BigDecimal baseUnitQuantity;
    /**
     * Set only by callers; this class does not compute it from changes to quantity.
     */
    private BigDecimal diffQty;
    /**
     * When null, the calculator falls back to the product's SdkProduct buy price, then to zero.
     * Example: buyPrice null, product price 2.50 and quantity 4 give a subtotal of 10.00.
     */
    private BigDecimal buyPrice;
    /**
     * reasonUid and reason are both held as given; setting one does not update the other.
     */
    private long reasonUid;
    private String reason;
    /**
     * The discardCase fields are boxed Longs or BigDecimals and may be null; none is derived from
     * another field here.
     */
    private Long discardCaseProductUid;
    private Long discardCaseProductUnitUid;
    private BigDecimal discardCaseProductQuantity;
    private Long discardCaseItemProductUnitUid;
    private BigDecimal discardCaseItemProductQuantity;
    private String name;
    private String barcode;
    private String category;
    private String unit;
    /**
     * A primitive boolean, so it starts false until a caller sets it.
     */
    private boolean modified;
    /**
     * The calculator reads this only when buyPrice is null; a null product, or one whose
     * getSdkProduct() returns null, yields a zero price.
     */
    private Product product;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getBaseUnitQuantity() {
        return baseUnitQuantity;
    }

    public void setBaseUnitQuantity(BigDecimal baseUnitQuantity) {
        this.baseUnitQuantity = baseUnitQuantity;
    }

    public BigDecimal getDiffQty() {
        return diffQty;
    }

    public void setDiffQty(BigDecimal diffQty) {
        this.diffQty = diffQty;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public long getReasonUid() {
        return reasonUid;
    }

    public void setReasonUid(long reasonUid) {
        this.reasonUid = reasonUid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getDiscardCaseProductUid() {
        return discardCaseProductUid;
    }

    public void setDiscardCaseProductUid(Long discardCaseProductUid) {
        this.discardCaseProductUid = discardCaseProductUid;
    }

    public Long getDiscardCaseProductUnitUid() {
        return discardCaseProductUnitUid;
    }

    public void setDiscardCaseProductUnitUid(Long discardCaseProductUnitUid) {
        this.discardCaseProductUnitUid = discardCaseProductUnitUid;
    }

    public BigDecimal getDiscardCaseProductQuantity() {
        return discardCaseProductQuantity;
    }

    public void setDiscardCaseProductQuantity(BigDecimal discardCaseProductQuantity) {
        this.discardCaseProductQuantity = discardCaseProductQuantity;
    }

    public Long getDiscardCaseItemProductUnitUid() {
        return discardCaseItemProductUnitUid;
    }

    public void setDiscardCaseItemProductUnitUid(Long discardCaseItemProductUnitUid) {
        this.discardCaseItemProductUnitUid = discardCaseItemProductUnitUid;
    }

    public BigDecimal getDiscardCaseItemProductQuantity() {
        return discardCaseItemProductQuantity;
    }

    public void setDiscardCaseItemProductQuantity(BigDecimal discardCaseItemProductQuantity) {
        this.discardCaseItemProductQuantity = discardCaseItemProductQuantity;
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

    /**
     * Named getModified, not isModified, so Kotlin callers see it as the property modified.
     */
    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
