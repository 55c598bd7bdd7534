/*
 * Mutable bean for one operation log entry: its uid, time, content, type string and key content,
 * the cashier uid, an optional guider uid, a list of ClientOperateDetailLog entries and an upload
 * count. Getters and setters pass values through unchanged.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class OperateLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String operateDateTime;
    private String operateContent;
    private String operateType;
    private long cashierUid;
    /**
     * A boxed Long, unlike cashierUid, so it can be null, while cashierUid always holds a number,
     * 0 if never set.
     */
    private Long guiderUid;
    private String keyContent;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances; the
     * getter hands out the stored list itself, so changes made through it show in this log.
     */
    private ArrayList<ClientOperateDetailLog> clientOperateDetailLogs;
    private int uploadCount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getKeyContent() {
        return keyContent;
    }

    public void setKeyContent(String keyContent) {
        this.keyContent = keyContent;
    }

    public ArrayList<ClientOperateDetailLog> getClientOperateDetailLogs() {
        return clientOperateDetailLogs;
    }

    public void setClientOperateDetailLogs(ArrayList<ClientOperateDetailLog> clientOperateDetailLogs) {
        this.clientOperateDetailLogs = clientOperateDetailLogs;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }
}
