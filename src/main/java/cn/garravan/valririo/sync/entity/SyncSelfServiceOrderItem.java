/*
 * Holds one line of an order as mutable properties: the product, quantity, unit, package fields,
 * discount fields and free-form extra data, linked to its order only through the orderNo string.
 * All accessors store and return references unchanged, so nulls pass through, and quantities and
 * prices use BigDecimal, whose equals is sensitive to scale.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSelfServiceOrderItem extends Entity {
    /**
     * Integer, while SyncSelfServiceOrder.id is a Long;
     * SyncSelfServiceOrderItemAttribute.productOrderItemId uses this same Integer type.
     */
    private Integer id;
    /**
     * Matches the String type of SyncSelfServiceOrder.orderNo; nothing here checks that such an
     * order exists.
     */
    private String orderNo;
    private Long productUid;
    private String productName;
    /**
     * BigDecimal allows fractional quantities such as 0.5; no sign or range check is applied.
     */
    private BigDecimal productQuantity;
    private String comment;
    private String unit;
    /**
     * packageNo, packageUid and packageGroupUid are Longs and packageCount a BigDecimal; all four
     * are independent and may be null, since nothing requires them to be set together.
     */
    private Long packageNo;
    private Long packageUid;
    private BigDecimal packageCount;
    private Long packageGroupUid;
    /**
     * A single String despite the plural name; any list format inside it is left to whoever writes
     * and reads it.
     */
    private String discountTypes;
    private BigDecimal discountPrice;
    private String extData;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(Long packageNo) {
        this.packageNo = packageNo;
    }

    public Long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(Long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(BigDecimal packageCount) {
        this.packageCount = packageCount;
    }

    public Long getPackageGroupUid() {
        return packageGroupUid;
    }

    public void setPackageGroupUid(Long packageGroupUid) {
        this.packageGroupUid = packageGroupUid;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
