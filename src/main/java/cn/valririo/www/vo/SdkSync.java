/*
 * Serializable, cloneable sync message between users. It holds ids, a type number, a JSON payload,
 * sender and receiver user objects and user ids, confirmed and sent flags, remarks, a time and a
 * key. The id-only constructor and the long constructor fill different sets of fields, and setters
 * fill the rest. clone() gives a field-by-field copy.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSync implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it is null after the id-only constructor, and unboxing it then throws
     * NullPointerException.
     */
    private Integer syncTypeNumber;
    private long uid;
    private long id;
    private String datetime;
    private String remarks;
    private int confirmed;
    /**
     * toUserId is an int while fromUserId is a long, so the sender and receiver ids have different
     * ranges.
     */
    private int toUserId;
    private String json;
    /**
     * The user objects and the separate numeric user ids are set independently; no method here
     * keeps them in step.
     */
    private SdkUser fromSdkUser;
    private SdkUser toSdkUser;
    private int hasSent;
    private String key;
    private long fromUserId;
    private long melveRelId;
    private int userId;
    /**
     * A third user reference, apart from the sender and receiver; it is only written here, through
     * setSdkUser.
     */
    private SdkUser sdkUser;

    /**
     * Fills only id; every other field keeps its default, e.g. json is null and confirmed is 0.
     */
    public SdkSync(long id) {
        this.id = id;
    }

    /**
     * Fills eleven fields but not toUserId, key, fromUserId, userId or sdkUser, which stay at 0 or
     * null until their setters run.
     */
    public SdkSync(long id, long uid, long melveRelId, SdkUser fromSdkUser, SdkUser toSdkUser, Integer syncTypeNumber, String json, String remarks, String datetime, int confirmed, int hasSent) {
        this.id = id;
        this.uid = uid;
        this.melveRelId = melveRelId;
        this.fromSdkUser = fromSdkUser;
        this.toSdkUser = toSdkUser;
        this.syncTypeNumber = syncTypeNumber;
        this.json = json;
        this.remarks = remarks;
        this.datetime = datetime;
        this.confirmed = confirmed;
        this.hasSent = hasSent;
    }

    public Integer getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public void setSyncTypeNumber(Integer syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public SdkUser getFromSdkUser() {
        return fromSdkUser;
    }

    public void setFromSdkUser(SdkUser fromSdkUser) {
        this.fromSdkUser = fromSdkUser;
    }

    public SdkUser getToSdkUser() {
        return toSdkUser;
    }

    public void setToSdkUser(SdkUser toSdkUser) {
        this.toSdkUser = toSdkUser;
    }

    public int getHasSent() {
        return hasSent;
    }

    public void setHasSent(int hasSent) {
        this.hasSent = hasSent;
    }

    public String getKey() {
        return key;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public long getMelveRelId() {
        return melveRelId;
    }

    public void setMelveRelId(long melveRelId) {
        this.melveRelId = melveRelId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSdkUser(SdkUser sdkUser) {
        this.sdkUser = sdkUser;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * A copy to change and send without touching this one; nested objects and lists are shared.
     */
    @Override
    public SdkSync clone() throws CloneNotSupportedException {
        // Object.clone returns the same runtime class, so the cast holds, and because the class
        // implements Cloneable the declared CloneNotSupportedException is not raised for it.
        return (SdkSync) super.clone();
    }
}
