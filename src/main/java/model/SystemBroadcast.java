/*
 * Plain serializable record of one broadcast message: every field is private with a getter and a
 * setter and no checks, so any value, including null strings, is stored as given.
 */
package model;

import java.io.Serializable;

/** A system broadcast kept in the local table; hasPlay is 1 once it has been shown. */
public class SystemBroadcast implements Serializable {

    /**
     * Set explicitly, so the serialization id does not change with the computed default when
     * members are edited.
     */
    private static final long serialVersionUID = 1L;

    private int userId;
    private long uid;
    private int typeNumber;
    private String title;
    private String content;
    /**
     * Times are held as text; this class neither parses nor checks their format.
     */
    private String createTime;
    private String updateTime;
    private int broadcastingTtimes;
    private long broadcastDuration;
    /**
     * This class defines no values for status.
     */
    private int status;
    /**
     * A new object holds 0, the int default, until setHasPlay changes it.
     */
    private int hasPlay;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getBroadcastingTtimes() {
        return broadcastingTtimes;
    }

    public void setBroadcastingTtimes(int broadcastingTtimes) {
        this.broadcastingTtimes = broadcastingTtimes;
    }

    public long getBroadcastDuration() {
        return broadcastDuration;
    }

    public void setBroadcastDuration(long broadcastDuration) {
        this.broadcastDuration = broadcastDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHasPlay() {
        return hasPlay;
    }

    public void setHasPlay(int hasPlay) {
        this.hasPlay = hasPlay;
    }
}
