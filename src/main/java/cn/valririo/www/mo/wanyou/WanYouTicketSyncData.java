/*
 * Flat request with order, shop, amount, payment and coupon strings, plus an optional member
 * identifier and a list of product lines. Every value is a String set through accessors, and
 * nothing computes or checks them, so the caller keeps tradeAmount, payAmount and the detail
 * totals consistent. The nested types match those of the coupon request in shape but are separate
 * types.
 */
package cn.valririo.www.mo.wanyou;

import java.io.Serializable;
import java.util.List;

/**
 * A sale (type "1"), full reverse ("2") or partial refund ("3") reported to the member system.
 * Amounts are formatted strings, payType the member system's payment type code.
 */
public class WanYouTicketSyncData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compared as a string, so "1" and "01" differ; nothing here checks that it holds a known
     * code.
     */
    private String type;
    private String orderId;
    private String shopNo;
    /**
     * tradeAmount and payAmount are separate strings; nothing here derives one from the other or
     * checks that payAmount does not exceed tradeAmount.
     */
    private String tradeAmount;
    /**
     * Passed through unchanged; its values are defined by the receiving side, not here.
     */
    private String payType;
    private String payAmount;
    private String tradeTime;
    /**
     * One coupon slot per ticket; null when none is set.
     */
    private String couponNo;
    /**
     * Null when no member is set; the ticket can still be built without one.
     */
    private CustInfo custInfo;
    /**
     * Stored by reference, so edits to the list after setDetails show up here.
     */
    private List<TradeDetail> details;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public CustInfo getCustInfo() {
        return custInfo;
    }

    public void setCustInfo(CustInfo custInfo) {
        this.custInfo = custInfo;
    }

    public List<TradeDetail> getDetails() {
        return details;
    }

    public void setDetails(List<TradeDetail> details) {
        this.details = details;
    }

    /**
     * Identifies the member by card number or mobile number.
     */
    public static class CustInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Either card or mobile may identify the member; both may be null.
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
     * A sold product; all amounts are formatted strings.
     */
    public static class TradeDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A list of these cannot be set on WanYouCouponRequestData.Trade, whose TradeDetail is a
         * different type of the same shape.
         */
        private String skuId;
        private String skuName;
        private String category;
        /**
         * num, price and total are independent strings; num "2" and price "3.00" make total "6.00"
         * only if the caller writes it so.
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
