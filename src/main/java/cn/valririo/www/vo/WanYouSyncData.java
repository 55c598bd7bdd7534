/*
 * Mutable record of one WanYou sync entry tied to a ticket: the request json, a reverse json, two
 * response json slots, status flags, remarks and timestamps. Every field is a plain getter and
 * setter pair with no validation, so callers alone decide when the state and the response fields
 * change.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class WanYouSyncData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, 0 until set; the class gives no meaning to any value and accepts any int.
     */
    private int sentState;
    /**
     * ticketUid and uid are two separate long ids; setting one never touches the other.
     */
    private long ticketUid;
    private String json;
    /**
     * An int used as a flag rather than a boolean, so values other than 0 and 1 are stored as
     * given.
     */
    private int containWanYouPay;
    private String wanYouPayType;
    private String wanYouCustCardNo;
    /**
     * The reverse body sits beside json and is null until set; neither field is derived from the
     * other.
     */
    private String reverseJson;
    /**
     * Both timestamps are plain strings with no format enforced here.
     */
    private String createdDatetime;
    private String updatedDatetime;
    private String remark;
    /**
     * Two response bodies kept side by side; the class sets no rule on which goes in which.
     */
    private String responseJson1;
    private String responseJson2;
    private long uid;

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
}
