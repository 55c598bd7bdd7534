/*
 * Describes a product deposit for a customer: customer uid and user ids, the product uid and
 * optional SdkProduct, the deposited and taken quantities, the sell price, amount, manual discount
 * and discount details, plus store name, remark, ticket number and times. updateTime, createTime,
 * quantity, depositStoreName, ticketSn and productSellPrice have getters only, so they are filled
 * without setters, for instance by deserialization. The ids, takeQty, amount, manualDiscount,
 * discountDetails, sdkProduct and remark can be set by callers.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkCustomerProductDeposit implements Serializable {

    private static final long serialVersionUID = 1L;

    private long customerUid;
    /**
     * chargeUserId and customerUserId are int while customerUid is long, so values above
     * Integer.MAX_VALUE cannot be stored in the two int fields.
     */
    private int chargeUserId;
    private int customerUserId;
    /**
     * Boxed, so it may be null; unboxing a null from getProductUid into a long throws
     * NullPointerException.
     */
    private Long productUid;
    /**
     * Separate from quantity, and the only one of the two with a setter.
     */
    private BigDecimal takeQty;
    /**
     * Held by reference; when it is set, SdkProduct must be Serializable for this object to
     * serialize.
     */
    private SdkProduct sdkProduct;
    private String updateTime;
    private String createTime;
    private BigDecimal quantity;
    private String depositStoreName;
    private String remark;
    private String ticketSn;
    private BigDecimal productSellPrice;
    private BigDecimal amount;
    private BigDecimal manualDiscount;
    /**
     * Stored as given without copying, and null until setDiscountDetails is called.
     */
    private List<TicketDiscountDetailDto> discountDetails;

    public long getCustomerUid() {
        return customerUid;
    }

    public int getChargeUserId() {
        return chargeUserId;
    }

    public int getCustomerUserId() {
        return customerUserId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getTakeQty() {
        return takeQty;
    }

    public void setTakeQty(BigDecimal takeQty) {
        this.takeQty = takeQty;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getDepositStoreName() {
        return depositStoreName;
    }

    public String getRemark() {
        return remark;
    }

    public String getTicketSn() {
        return ticketSn;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setChargeUserId(int chargeUserId) {
        this.chargeUserId = chargeUserId;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
