/*
 * Holds a VIP record for a user: an int VIP type number, start and end times and a system update
 * time as strings, and the user's int id.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkVipUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private int vipTypeNumber;
    /**
     * The times are plain strings, so ordering them as dates depends on their text format; nothing
     * here parses them.
     */
    private String startDatetime;
    private String endDatetime;
    /**
     * An int, where SdkUser keeps a long id; SdkUser.getUserId yields the same width by narrowing
     * that long.
     */
    private int userId;
    private String sysUpdateTime;

    public int getVipTypeNumber() {
        return vipTypeNumber;
    }

    public void setVipTypeNumber(int vipTypeNumber) {
        this.vipTypeNumber = vipTypeNumber;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
