/*
 * Serializable record of one coupon consumption tied to an order and a table. It holds user and
 * cashier ids, the coupon as a string, a consume date and batch id, paid and unpaid amounts, and
 * create and update times. All accessors are plain reads and writes, and neither amount is derived
 * from the other.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

public class PendingOrderCouponCost implements Serializable {
    private static final long serialVersionUID = 3935796028864183826L;
    private long Uid;
    private int UserId;
    /**
     * The coupon stays a raw string; nothing here parses it.
     */
    private String PromotionCouponStr;
    /**
     * PendingOrderUid and TableUid are plain longs that default to 0, so a 0 cannot be told apart
     * from an unset link.
     */
    private long PendingOrderUid;
    private long TableUid;
    private String ConsumeDate;
    private long CashierUid;
    private String CreatedDateTime;
    private String UpdatedDateTime;
    /**
     * ConsumeBatchId is a long that defaults to 0 when unset.
     */
    private long ConsumeBatchId;
    /**
     * Both amounts start at ZERO, so sums over fresh records work; setting either to null replaces
     * that default.
     */
    private BigDecimal UnpaidAmount = BigDecimal.ZERO;
    private BigDecimal PaidAmount = BigDecimal.ZERO;
    /**
     * SourceType is a boxed Integer, unlike the enum source type on PendingOrder, so it can be
     * null, and unboxing it to int while it holds no value throws NullPointerException.
     */
    private Integer SourceType;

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

    public String getPromotionCouponStr() {
        return PromotionCouponStr;
    }

    public void setPromotionCouponStr(String promotionCouponStr) {
        this.PromotionCouponStr = promotionCouponStr;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.PendingOrderUid = pendingOrderUid;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        this.TableUid = tableUid;
    }

    public String getConsumeDate() {
        return ConsumeDate;
    }

    public void setConsumeDate(String consumeDate) {
        this.ConsumeDate = consumeDate;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.CashierUid = cashierUid;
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

    public long getConsumeBatchId() {
        return ConsumeBatchId;
    }

    public void setConsumeBatchId(long consumeBatchId) {
        this.ConsumeBatchId = consumeBatchId;
    }

    public BigDecimal getUnpaidAmount() {
        return UnpaidAmount;
    }

    public void setUnpaidAmount(BigDecimal unpaidAmount) {
        this.UnpaidAmount = unpaidAmount;
    }

    public BigDecimal getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.PaidAmount = paidAmount;
    }

    /**
     * Returns the boxed value, which is null when never set; a caller comparing it with == against
     * an int unboxes it and fails on null.
     */
    public Integer getSourceType() {
        return SourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.SourceType = sourceType;
    }
}
