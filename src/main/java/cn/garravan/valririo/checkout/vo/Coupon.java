/*
 * Describes one promotion coupon presented at checkout by its code and the uid of the promotion
 * coupon it belongs to, plus its expiry, purchase price and the linked PromotionCoupon.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PromotionCoupon;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A promotion coupon given at checkout: its code and the promotion coupon it belongs to.
 */
public class Coupon {

    private String code;
    private long promotionCouponUid;
    private Date expiredDate;
    /** What the customer paid for the coupon, when it was bought. */
    private BigDecimal buyPrice;
    /**
     * Starts as an empty PromotionCoupon rather than null, so callers can read it before the real
     * one is set; setPromotionCoupon can still put null here.
     */
    private PromotionCoupon promotionCoupon = new PromotionCoupon();

    public Coupon() {
    }

    /**
     * Sets only the uid and code; expiry and buy price stay null until their setters run.
     */
    public Coupon(long promotionCouponUid, String code) {
        this.promotionCouponUid = promotionCouponUid;
        this.code = code;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getCode() {
        return code;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public PromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setPromotionCoupon(PromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }
}
