/*
 * Holds one guider record: job number, name and phone as text, created and updated times as
 * strings, an Integer enable field and a Long uid.
 */
package cn.garravan.valririo.sync.entity;

public class SyncGuider extends Entity {
    private String jobNumber;
    private String name;
    private String tel;
    /**
     * A String here, while SyncEmployee uses Date for its createdDatetime, so values must be
     * converted when moved between the two.
     */
    private String createdDatetime;
    private String updatedDatetime;
    private Integer enable;
    /**
     * This class has no userId field, unlike SyncGuiderTag and SyncGuiderTagMapping.
     */
    private Long uid;

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
