/*
 * Records one kitchen message as a log entry with an id, a timestamp, a handling result and
 * response text.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import cn.valririo.www.util.AmountUtils;

import java.io.Serializable;

public class SdkKitchenLog implements Serializable {
    private long uid;
    private String msg;
    private String dateTime;
    /**
     * 处理结果
     */
    private int handleResult;
    private String response;

    public SdkKitchenLog() {
    }

    /**
     * Fills in a freshly generated id and the current date string, leaving only handleResult and
     * response for later setters. The no-arg constructor instead leaves uid at 0, all strings null
     * and handleResult at 0.
     */
    public SdkKitchenLog(String msg) {
        this.uid = AmountUtils.generateLongId();
        this.dateTime = DateUtils.getCurrentDateStr();
        this.msg = msg;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public String getMsg() {
        return msg;
    }

    public String getResponse() {
        return response;
    }

    public long getUid() {
        return uid;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
