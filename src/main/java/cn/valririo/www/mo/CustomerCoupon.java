/*
 * One coupon held by a customer: its code, promotion coupon uid, type, source type, and start,
 * expiry and creation dates, plus a validity flag and the original coupon number and code. Each
 * field has a plain getter and setter. Dates are kept as text, so ordering or comparing them is
 * left to callers.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Protected fields can be read and written directly by subclasses and by classes in this
     * package. valid, originalCouponNo, from and originalCode are private and reachable only
     * through their accessors.
     */
    protected String code;
    protected long promotionCouponUid;
    protected String expiredDate;
    protected int type;
    protected int sourceType;
    protected String startDate;
    /**
     * Defaults to false, so the coupon reads as not valid until it is set to true.
     */
    private boolean valid;
    protected String createdDateTime;
    private String originalCouponNo;
    /**
     * An int, so it reads 0 when never set.
     */
    private int from;
    private String originalCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getOriginalCouponNo() {
        return originalCouponNo;
    }

    public void setOriginalCouponNo(String originalCouponNo) {
        this.originalCouponNo = originalCouponNo;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOriginalCode(String originalCode) {
        this.originalCode = originalCode;
    }

    public String getOriginalCode() {
        return originalCode;
    }
}
