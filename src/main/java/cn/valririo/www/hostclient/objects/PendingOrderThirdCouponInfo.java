/*
 * Holds one coupon record tied to a pending order: its caption and code, integer consume bounds, a
 * payment-method code, a promotion group uid, a coupon item string, the consume date, the cashier,
 * a scan mode and timestamps. It is a serializable set of fields with unchecked getters and
 * setters. Nothing here relates the bounds to each other or to an order amount.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class PendingOrderThirdCouponInfo implements Serializable {
    private static final long serialVersionUID = 912240897315407210L;
    private long Uid;
    private int UserId;
    private String Caption;
    private String Code;
    /**
     * Both bounds are ints and default to 0; this class does not require MinConsume to be at most
     * MaxConsume.
     */
    private int MaxConsume;
    private int MinConsume;
    /**
     * A raw int code; this class holds no mapping from it to a payment method.
     */
    private int PaymethodCode;
    private long PromotionGroupUid;
    /**
     * Kept as a single string, not a parsed object; any structure inside it is left to the code
     * that reads it.
     */
    private String CommonCouponItem;
    /**
     * Like the created and updated times, a string left unparsed here.
     */
    private String ConsumeDate;
    private long CashierUid;
    /**
     * An int rather than a boolean or enum, so any value can be stored; it starts at 0.
     */
    private int UseScanAndConsumeMode;
    /**
     * Links the coupon to its pending order by uid; 0 until set.
     */
    private long PendingOrderUid;
    private String CreatedDateTime;
    private String UpdatedDateTime;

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

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String caption) {
        this.Caption = caption;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public int getMaxConsume() {
        return MaxConsume;
    }

    public void setMaxConsume(int maxConsume) {
        this.MaxConsume = maxConsume;
    }

    public int getMinConsume() {
        return MinConsume;
    }

    public void setMinConsume(int minConsume) {
        this.MinConsume = minConsume;
    }

    public int getPaymethodCode() {
        return PaymethodCode;
    }

    public void setPaymethodCode(int paymethodCode) {
        this.PaymethodCode = paymethodCode;
    }

    public long getPromotionGroupUid() {
        return PromotionGroupUid;
    }

    public void setPromotionGroupUid(long promotionGroupUid) {
        this.PromotionGroupUid = promotionGroupUid;
    }

    public String getCommonCouponItem() {
        return CommonCouponItem;
    }

    public void setCommonCouponItem(String commonCouponItem) {
        this.CommonCouponItem = commonCouponItem;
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

    public int getUseScanAndConsumeMode() {
        return UseScanAndConsumeMode;
    }

    public void setUseScanAndConsumeMode(int useScanAndConsumeMode) {
        this.UseScanAndConsumeMode = useScanAndConsumeMode;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.PendingOrderUid = pendingOrderUid;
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
}
