/*
 * Holds one device entry for a userId, identified by an sn string, with four times kept as plain
 * strings. The setters accept any value, including null or empty text.
 */
package cn.garravan.valririo.sync.entity;

public class SyncEvdeMexDeviceWhiteList extends Entity {
    private Integer userId;
    /**
     * No format or uniqueness check, so duplicate sn values are possible across instances.
     */
    private String sn;
    private String createTime;
    private String bindTime;
    /**
     * A String here, while SyncEmployee keeps sysCreateTime as a Long, so values from the two
     * classes are not directly comparable.
     */
    private String sysCreateTime;
    private String sysUpdateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(String sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
