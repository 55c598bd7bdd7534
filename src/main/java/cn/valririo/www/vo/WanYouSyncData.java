package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WanYouSyncData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sentState;
    private long ticketUid;
    private String json;
    private int containWanYouPay;
    private String wanYouPayType;
    private String wanYouCustCardNo;
    private String reverseJson;
    private String createdDatetime;
    private String updatedDatetime;
    private String remark;
    private String responseJson1;
    private String responseJson2;
    private long uid;
    private int type;
    private long orderId;
    private String shopNo;
    private BigDecimal tradeAmount;
    private String payType;
    private BigDecimal payAmount;
    private String tradeTime;
    private String custInfo;
    private List<ProductStockOccupationDetail> details;

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getContainWanYouPay() {
        return containWanYouPay;
    }

    public void setContainWanYouPay(int containWanYouPay) {
        this.containWanYouPay = containWanYouPay;
    }

    public String getWanYouPayType() {
        return wanYouPayType;
    }

    public void setWanYouPayType(String wanYouPayType) {
        this.wanYouPayType = wanYouPayType;
    }

    public String getWanYouCustCardNo() {
        return wanYouCustCardNo;
    }

    public void setWanYouCustCardNo(String wanYouCustCardNo) {
        this.wanYouCustCardNo = wanYouCustCardNo;
    }

    public String getReverseJson() {
        return reverseJson;
    }

    public void setReverseJson(String reverseJson) {
        this.reverseJson = reverseJson;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResponseJson1() {
        return responseJson1;
    }

    public void setResponseJson1(String responseJson1) {
        this.responseJson1 = responseJson1;
    }

    public String getResponseJson2() {
        return responseJson2;
    }

    public void setResponseJson2(String responseJson2) {
        this.responseJson2 = responseJson2;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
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
}
