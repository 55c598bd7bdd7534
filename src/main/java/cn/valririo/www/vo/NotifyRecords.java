/*
 * Mutable bean for one stored notification record: its id, message type, sender and receiver user
 * ids, client type, device uid and content, plus insert and fetch times kept as strings. Every
 * field has a plain getter and setter with no checks, and flags such as hasSubTable, isNotify and
 * fetched are ints rather than booleans.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class NotifyRecords implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private int messageType;
    private long fromUserId;
    private long toUserId;
    private int clientType;
    private long deviceUid;
    private String messageContent;
    /**
     * hasSubTable, isNotify and fetched are ints, not booleans, so any value is accepted; this
     * class gives no meaning to particular numbers and each starts at 0.
     */
    private int hasSubTable;
    /**
     * Dates are plain strings; no format is checked or parsed here, so producers and readers must
     * agree on one.
     */
    private String insertDate;
    private int isNotify;
    private int fetched;
    /**
     * Stays null until set, unlike the int flags, which start at 0.
     */
    private String fetchDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public long getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(long deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getHasSubTable() {
        return hasSubTable;
    }

    public void setHasSubTable(int hasSubTable) {
        this.hasSubTable = hasSubTable;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public int getFetched() {
        return fetched;
    }

    public void setFetched(int fetched) {
        this.fetched = fetched;
    }

    public String getFetchDate() {
        return fetchDate;
    }

    public void setFetchDate(String fetchDate) {
        this.fetchDate = fetchDate;
    }
}
