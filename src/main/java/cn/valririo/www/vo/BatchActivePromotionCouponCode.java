/*
 * Builds a three-level request: this object carries the order, customer, guider, payment and
 * total, and each group holds the codes of one coupon at one price. The setters store list
 * references as given, so later changes to a caller's list show through the getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Sale of printed coupon codes: activates the codes of activeCodeGroups once paid with
 * payMethodCode; buyOrderNo identifies the purchase.
 */
public class BatchActivePromotionCouponCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String buyOrderNo;
    /**
     * Primitive uids read 0 until set, so an unset customer cannot be told apart from uid 0.
     */
    private long customerUid;
    /**
     * Boxed, so a missing pay method stays null rather than 0.
     */
    private Integer payMethodCode;
    /**
     * Stored as given; nothing here checks it against the group prices.
     */
    private BigDecimal totalAmount;
    private long guiderUid;
    /**
     * Null until set; the getter returns that null rather than an empty list.
     */
    private List<ActiveCodeGroups> activeCodeGroups;

    public String getBuyOrderNo() {
        return buyOrderNo;
    }

    public void setBuyOrderNo(String buyOrderNo) {
        this.buyOrderNo = buyOrderNo;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public List<ActiveCodeGroups> getActiveCodeGroups() {
        return activeCodeGroups;
    }

    public void setActiveCodeGroups(List<ActiveCodeGroups> activeCodeGroups) {
        this.activeCodeGroups = activeCodeGroups;
    }

    /**
     * Codes of one promotion coupon sold at one price: sellPrice is the list price, realSellPrice
     * what was charged.
     */
    public static class ActiveCodeGroups implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Uid of the coupon whose codes this group activates; it reads 0 until set.
         */
        private long promotionCouponUid;
        /**
         * Both prices are exact BigDecimals, and nothing here keeps realSellPrice at or below
         * sellPrice.
         */
        private BigDecimal realSellPrice;
        private BigDecimal sellPrice;
        /**
         * Holds this group's codes; null until set.
         */
        private List<ActiveCouponCodes> activeCouponCodes;

        public long getPromotionCouponUid() {
            return promotionCouponUid;
        }

        public void setPromotionCouponUid(long promotionCouponUid) {
            this.promotionCouponUid = promotionCouponUid;
        }

        public BigDecimal getRealSellPrice() {
            return realSellPrice;
        }

        public void setRealSellPrice(BigDecimal realSellPrice) {
            this.realSellPrice = realSellPrice;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }

        public List<ActiveCouponCodes> getActiveCouponCodes() {
            return activeCouponCodes;
        }

        public void setActiveCouponCodes(List<ActiveCouponCodes> activeCouponCodes) {
            this.activeCouponCodes = activeCouponCodes;
        }
    }

    /**
     * One code to activate.
     */
    public static class ActiveCouponCodes implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The numeric id and the code string are set independently; nothing here checks that they
         * match.
         */
        private long couponCodeId;
        private String couponCode;

        public long getCouponCodeId() {
            return couponCodeId;
        }

        public void setCouponCodeId(long couponCodeId) {
            this.couponCodeId = couponCodeId;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }
    }
}
