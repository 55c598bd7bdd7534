package cn.valririo.www.mo.wanyou;

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WanYouTicketSyncData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String orderId;
    private String shopNo;
    private BigDecimal tradeAmount;
    private String payType;
    private BigDecimal payAmount;
    private String tradeTime;
    private String custInfo;
    private List<ProductStockOccupationDetail> details;
    private String couponNo;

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

    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getCustInfo() {
        return custInfo;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public List<ProductStockOccupationDetail> getDetails() {
        return details;
    }

    public void setDetails(List<ProductStockOccupationDetail> details) {
        this.details = details;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public static class CustInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private String custCardNo;

        public void setCustCardNo(String custCardNo) {
            this.custCardNo = custCardNo;
        }
    }

    public static class TradeDetail implements Serializable {

        private static final long serialVersionUID = 1L;
        private String skuId;
        private String skuName;
        private String category;
        private String unit;

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
