/*
 * Nested request tree: the top level holds a shop number and three optional parts, the trade part
 * holds a list of per-product entries, and every leaf value is a String. Nothing here fills in,
 * formats or checks values, so the caller decides which parts to set and writes amounts as the
 * receiving side expects. The nested types share names and shapes with those in
 * WanYouCustomerRequestData and WanYouTicketSyncData but are distinct types, so values must be
 * copied field by field between them.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;
import java.util.List;

/**
 * Coupon lookup for the current sale: by coupon number or by member card, with the sale in trade
 * so that only usable coupons come back.
 */
public class WanYouCouponRequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Top-level shop number; Trade carries its own shopNo, and nothing here keeps the two equal.
     */
    private String shopNo;
    /**
     * Null unless set; whether couponInfo, custInfo or both are sent is the caller's choice, and
     * no check enforces either.
     */
    private CouponInfo couponInfo;
    private CustInfo custInfo;
    /**
     * Left null, no sale data is sent with the lookup.
     */
    private Trade trade;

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

    public Trade getTrade() {
        return trade;
    }

    public void setTrade(Trade trade) {
        this.trade = trade;
    }

    /**
     * Identifies a coupon by its number.
     */
    public static class CouponInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Plain string; no format or emptiness check here.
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
         * Card and mobile are independent, and either or both may be null.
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

    /**
     * The sale the coupons would be used on; amounts are formatted strings.
     */
    public static class Trade implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * May differ from the outer shopNo; nothing syncs them.
         */
        private String shopNo;
        /**
         * Nothing here checks this total against the sum of the detail totals.
         */
        private String tradeAmount;
        /**
         * Plain string whose format is not fixed here.
         */
        private String tradeTime;
        /**
         * Stored and returned by reference, not copied, so later edits to the caller's list change
         * this trade.
         */
        private List<TradeDetail> details;

        public String getShopNo() {
            return shopNo;
        }

        public void setShopNo(String shopNo) {
            this.shopNo = shopNo;
        }

        public String getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(String tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }

        public List<TradeDetail> getDetails() {
            return details;
        }

        public void setDetails(List<TradeDetail> details) {
            this.details = details;
        }
    }

    /**
     * A sold product; all amounts are formatted strings.
     */
    public static class TradeDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Identifies the product line; no check that ids are unique across details.
         */
        private String skuId;
        private String skuName;
        private String category;
        /**
         * Quantity, unit price and line total are separate strings with no arithmetic between
         * them; num "2" and price "3.00" yield total "6.00" only if the caller writes it.
         */
        private String num;
        private String unit;
        private String price;
        private String total;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
