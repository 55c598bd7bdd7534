package cn.valririo.www.mo.wanyou;

import java.io.Serializable;

public class WanYouCustomerRequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shopNo;
    private String couponInfo;
    private String custInfo;
    private String trade;

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getCustInfo() {
        return custInfo;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }
}
