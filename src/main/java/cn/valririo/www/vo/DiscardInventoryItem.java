/*
 * Serializable record of one product line being discarded from inventory. It holds product and
 * unit identifiers, prices, quantity, reason, discard-case fields, RFID EPCs, tag weight log uids,
 * batches and images. Only the images list is created on demand; every other field, lists
 * included, is returned exactly as set and may be null. productUid and productUnitUid are
 * primitives defaulting to 0.
 */
package cn.valririo.www.vo;

import cn.valririo.www.util.ListUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscardInventoryItem implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 5049151784167075537L;
    private String barcode;
    private BigDecimal buyPrice;
    private String category;

    private BigDecimal sellPrice;
    /**
     * 数量
     */
    private BigDecimal quantity;


    /**
     * Primitive, so an unset uid reads as 0 rather than null.
     */
    private long productUid;
    private long productUnitUid;
    private String name;
    private String reason;
    /**
     * Reason uid and the discard-case fields are boxed, so null means no value. The class only
     * stores them and computes nothing from them.
     */
    private Long reasonUid;
    private Long discardCaseProductUid;
    private Long discardCaseProductUnitUid;
    private BigDecimal discardCaseProductQuantity;
    private Long discardCaseItemProductUnitUid;
    private BigDecimal discardCaseItemProductQuantity;
    /**
     * Not created on demand, unlike images, so this getter can return null.
     */
    private List<String> rfidCardEpcs;

    /**
     * 实物标签使用条目的uid
     */
    private List<Long> tagWeightLogUids;

    /**
     * The setter stores the given list itself and the getter returns that same reference.
     */
    private List<DiscardInventoryProductBatch> discardProductBatchs;

    private List<DiscardProductImage> images;

    /**
     * When ListUtil.isEmpty reports the list empty, a new ArrayList is stored in the field, so
     * items added to the result persist. An empty list given to setImages is swapped out here, and
     * later changes to the caller's list no longer show.
     */
    public List<DiscardProductImage> getImages() {
        if (ListUtil.isEmpty(images)) {
            images = new ArrayList<>();
        }
        return images;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public String getCategory() {
        return category;
    }

    public BigDecimal getDiscardCaseItemProductQuantity() {
        return discardCaseItemProductQuantity;
    }

    public Long getDiscardCaseItemProductUnitUid() {
        return discardCaseItemProductUnitUid;
    }

    public BigDecimal getDiscardCaseProductQuantity() {
        return discardCaseProductQuantity;
    }

    public Long getDiscardCaseProductUid() {
        return discardCaseProductUid;
    }

    public Long getDiscardCaseProductUnitUid() {
        return discardCaseProductUnitUid;
    }

    public List<DiscardInventoryProductBatch> getDiscardProductBatchs() {
        return discardProductBatchs;
    }

    public String getName() {
        return name;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getReason() {
        return reason;
    }

    public Long getReasonUid() {
        return reasonUid;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public List<Long> getTagWeightLogUids() {
        return tagWeightLogUids;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDiscardCaseItemProductQuantity(BigDecimal discardCaseItemProductQuantity) {
        this.discardCaseItemProductQuantity = discardCaseItemProductQuantity;
    }

    public void setDiscardCaseItemProductUnitUid(Long discardCaseItemProductUnitUid) {
        this.discardCaseItemProductUnitUid = discardCaseItemProductUnitUid;
    }

    public void setDiscardCaseProductQuantity(BigDecimal discardCaseProductQuantity) {
        this.discardCaseProductQuantity = discardCaseProductQuantity;
    }

    public void setDiscardCaseProductUid(Long discardCaseProductUid) {
        this.discardCaseProductUid = discardCaseProductUid;
    }

    public void setDiscardCaseProductUnitUid(Long discardCaseProductUnitUid) {
        this.discardCaseProductUnitUid = discardCaseProductUnitUid;
    }

    public void setDiscardProductBatchs(List<DiscardInventoryProductBatch> discardProductBatchs) {
        this.discardProductBatchs = discardProductBatchs;
    }

    /**
     * Stores the given list itself. If that list is empty, the next getImages call replaces it.
     */
    public void setImages(List<DiscardProductImage> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonUid(Long reasonUid) {
        this.reasonUid = reasonUid;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setTagWeightLogUids(List<Long> tagWeightLogUids) {
        this.tagWeightLogUids = tagWeightLogUids;
    }


}
