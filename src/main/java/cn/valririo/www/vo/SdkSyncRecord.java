/*
 * Serializable record of one sync entry: a key, a state, creation date and time strings, and ids
 * for the record, its uid, a user and a target user, each with a plain getter and setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkSyncRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    /**
     * Int whose values are given no meaning in this class; it starts at 0.
     */
    private int state;
    /**
     * createDate and datetime are separate strings; nothing here keeps them equal or checks their
     * format.
     */
    private String createDate;
    private long id;
    private long uid;
    /**
     * Both user ids are longs here, while SdkSync keeps toUserId as an int, so copying a value
     * from here into SdkSync needs a narrowing cast.
     */
    private long toUserId;
    private long userId;
    private String datetime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
