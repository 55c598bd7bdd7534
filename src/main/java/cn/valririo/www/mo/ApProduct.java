/*
 * Serializable product line with mixed access: some fields have getter and setter, some a getter
 * only, and uid and appointmentUid a setter only. Amounts and quantity are BigDecimal, uids are
 * primitive longs that read as 0 when unset, and attributes is a list of ProductAttribute.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ApProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productUid;
    /**
     * appointDiscount, quantity and appointAmount are independent BigDecimals that may be null;
     * this class derives none of them from the others.
     */
    private BigDecimal appointDiscount;
    private BigDecimal quantity;
    private int productType;
    private BigDecimal appointAmount;
    private List<ProductAttribute> attributes;
    /**
     * produtDiscountPrice, remarks, groupBatchUId, discountType and customerPassProductUid have
     * getters but no setters here, so code outside the class cannot change them.
     */
    private BigDecimal produtDiscountPrice;
    private String remarks;
    private long groupBatchUId;
    private int discountType;
    private String discountDetails;
    private long customerPassProductUid;
    /**
     * appointmentUid and uid have setters but no getters, so callers can set them but not read
     * them back through this class.
     */
    private long appointmentUid;
    private long uid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public void setAppointDiscount(BigDecimal appointDiscount) {
        this.appointDiscount = appointDiscount;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public List<ProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public BigDecimal getProdutDiscountPrice() {
        return produtDiscountPrice;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getDiscountDetails() {
        return discountDetails;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * The only setter among the getter-only group above; discountDetails is kept as a plain
     * string.
     */
    public void setDiscountDetails(String discountDetails) {
        this.discountDetails = discountDetails;
    }
}
