/*
 * Carries a product request: its header fields (uid, request time, remarks, sent flag, requested
 * delivery and arrival times, user id and request id) and the list of requested item lines. The
 * constructor fills the core fields and setters fill the rest. clone gives a duplicate that can be
 * adjusted before sending.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductRequest implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private List<SdkProductRequestItem> sdkProductRequestItems;
    private String remarks;
    private String datetime;
    private int isSent;
    private String specifiedDeliveryTime;
    private String specifiedArriveTime;
    private long uid;
    private long userId;
    private long productRequestId;

    /**
     * Only five fields are set here; the delivery and arrival times stay null and userId and
     * productRequestId stay 0 until their setters run. The item list is stored by reference, so
     * later changes to the caller's list show up in the request.
     */
    public SdkProductRequest(long uid, String datetime, String remarks, List<SdkProductRequestItem> sdkProductRequestItems, int isSent) {
        this.uid = uid;
        this.datetime = datetime;
        this.remarks = remarks;
        this.sdkProductRequestItems = sdkProductRequestItems;
        this.isSent = isSent;
    }

    public List<SdkProductRequestItem> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }

    public void setSdkProductRequestItems(List<SdkProductRequestItem> sdkProductRequestItems) {
        this.sdkProductRequestItems = sdkProductRequestItems;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setProductRequestId(long productRequestId) {
        this.productRequestId = productRequestId;
    }

    /**
     * A copy to change and send without touching this one; nested objects and lists are shared.
     */
    @Override
    public SdkProductRequest clone() throws CloneNotSupportedException {
        // Object.clone copies each field value. Because the class implements Cloneable it does not
        // throw here, and the cast holds because the copy has this object's runtime class.
        return (SdkProductRequest) super.clone();
    }
}
