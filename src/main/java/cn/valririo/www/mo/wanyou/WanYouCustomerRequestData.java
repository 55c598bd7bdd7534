/*
 * Request with a shop number and two optional nested identifiers, all strings set through
 * accessors; nothing checks that either identifier is present.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;

/**
 * Member lookup: by coupon number (couponInfo) or by card or mobile number (custInfo).
 */
public class WanYouCustomerRequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shopNo;
    /**
     * Null unless set; nothing here rejects both identifiers being null or both being set.
     */
    private CouponInfo couponInfo;
    private CustInfo custInfo;

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public CustInfo getCustInfo() {
        return custInfo;
    }

    public void setCustInfo(CustInfo custInfo) {
        this.custInfo = custInfo;
    }

    /**
     * Identifies a coupon by its number.
     */
    public static class CouponInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * This nested type shares its name and shape with those in the coupon and ticket-sync
         * request classes but is a separate type, so a value built for one must be copied field by
         * field to use in another.
         */
        private String couponNo;

        public String getCouponNo() {
            return couponNo;
        }

        public void setCouponNo(String couponNo) {
            this.couponNo = couponNo;
        }
    }

    /**
     * Identifies the member by card number or mobile number.
     */
    public static class CustInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Card and mobile are independent; either or both may be null, and no format is checked.
         */
        private String custCardNo;
        private String custMobile;

        public String getCustCardNo() {
            return custCardNo;
        }

        public void setCustCardNo(String custCardNo) {
            this.custCardNo = custCardNo;
        }

        public String getCustMobile() {
            return custMobile;
        }

        public void setCustMobile(String custMobile) {
            this.custMobile = custMobile;
        }
    }
}
