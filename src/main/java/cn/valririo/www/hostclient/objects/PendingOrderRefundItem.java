/*
 * Records one refund against a pending order item. It points at the order and the item by uid,
 * holds the product's name, barcode, attributes and four prices, and carries the refunded
 * quantity, string timestamps and the promotion combo group and discount values. Every field has a
 * plain getter and setter with no checks, so only callers keep quantities, prices and links
 * consistent.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PendingOrderRefundItem implements Serializable {
    private static final long serialVersionUID = 4136721614018280579L;
    private long Uid;
    /**
     * An int here, while every other id field in this class is a long.
     */
    private int UserId;
    /**
     * These two uids link the refund back to its pending order and to the refunded line; both
     * start at 0 until set.
     */
    private long PendingOrderUid;
    private long PendingOrderItemUid;
    private long ProductUid;
    private String ProductName;
    /**
     * The only BigDecimal field given a start value, so a new refund has quantity zero. All the
     * price, promotion and discount fields below start null and need a null check before
     * arithmetic.
     */
    private BigDecimal RefundQuantity = BigDecimal.ZERO;
    /**
     * Times are kept as strings in whatever format the producer wrote; nothing here parses or
     * compares them.
     */
    private String RefundTime;
    private String CreatedDateTime;
    private String UpdatedDateTime;
    /**
     * The cashier is held as a uid while UpdatedBy is a free string; neither is checked against
     * the other.
     */
    private long CashierUid;
    private String UpdatedBy;
    /**
     * Four independent prices with no default and no relation enforced between them; any of them
     * may be null.
     */
    private BigDecimal BuyPrice;
    private BigDecimal SystemPrice;
    private BigDecimal SellPrice;
    private BigDecimal CustomerPrice;
    private String Barcode;
    private String Remark;
    /**
     * Holds the list passed to the setter as is, so later changes to that list show here too; null
     * until set.
     */
    private List<SdkProductAttribute> ProductAttributes;
    /**
     * The fields from here to the group quantity describe a promotion combo group; the uids start
     * at 0 and the strings and amounts at null until set.
     */
    private String PromotionComboGroupBatchNo;
    private long PromotionComboGroupUid;
    private long PromotionComboGroupRuleUid;
    private String PromotionComboGroupName;
    private BigDecimal PromotionComboGroupSystemPrice;
    private BigDecimal PromotionComboGroupSellPrice;
    private BigDecimal PromotionComboGroupQuantity;
    /**
     * Promotion and manual discounts are kept as separate amounts; this class never combines them.
     */
    private BigDecimal PromotionDiscount;
    private BigDecimal ManualDiscount;
    /**
     * Defaults to false; the accessors are named isWeighing and setWeighing, without the Is prefix
     * of the field.
     */
    private boolean IsWeighing;

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        this.Uid = uid;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.PendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderItemUid() {
        return PendingOrderItemUid;
    }

    public void setPendingOrderItemUid(long pendingOrderItemUid) {
        this.PendingOrderItemUid = pendingOrderItemUid;
    }

    public long getProductUid() {
        return ProductUid;
    }

    public void setProductUid(long productUid) {
        this.ProductUid = productUid;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public BigDecimal getRefundQuantity() {
        return RefundQuantity;
    }

    /**
     * Accepts null, which replaces the zero default, so getRefundQuantity can return null
     * afterwards.
     */
    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.RefundQuantity = refundQuantity;
    }

    public String getRefundTime() {
        return RefundTime;
    }

    public void setRefundTime(String refundTime) {
        this.RefundTime = refundTime;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.CreatedDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.UpdatedDateTime = updatedDateTime;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.CashierUid = cashierUid;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.UpdatedBy = updatedBy;
    }

    public BigDecimal getBuyPrice() {
        return BuyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.BuyPrice = buyPrice;
    }

    public BigDecimal getSystemPrice() {
        return SystemPrice;
    }

    public void setSystemPrice(BigDecimal systemPrice) {
        this.SystemPrice = systemPrice;
    }

    public BigDecimal getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.SellPrice = sellPrice;
    }

    public BigDecimal getCustomerPrice() {
        return CustomerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.CustomerPrice = customerPrice;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        this.Barcode = barcode;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public List<SdkProductAttribute> getProductAttributes() {
        return ProductAttributes;
    }

    public void setProductAttributes(List<SdkProductAttribute> productAttributes) {
        this.ProductAttributes = productAttributes;
    }

    public String getPromotionComboGroupBatchNo() {
        return PromotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        this.PromotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    public long getPromotionComboGroupUid() {
        return PromotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.PromotionComboGroupUid = promotionComboGroupUid;
    }

    public long getPromotionComboGroupRuleUid() {
        return PromotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.PromotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    public String getPromotionComboGroupName() {
        return PromotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.PromotionComboGroupName = promotionComboGroupName;
    }

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return PromotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.PromotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    public BigDecimal getPromotionComboGroupSellPrice() {
        return PromotionComboGroupSellPrice;
    }

    public void setPromotionComboGroupSellPrice(BigDecimal promotionComboGroupSellPrice) {
        this.PromotionComboGroupSellPrice = promotionComboGroupSellPrice;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return PromotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.PromotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public BigDecimal getPromotionDiscount() {
        return PromotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.PromotionDiscount = promotionDiscount;
    }

    public BigDecimal getManualDiscount() {
        return ManualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.ManualDiscount = manualDiscount;
    }

    public boolean isWeighing() {
        return IsWeighing;
    }

    public void setWeighing(boolean isWeighing) {
        this.IsWeighing = isWeighing;
    }
}
