package cn.garravan.valririo.sync.entity;

public class SyncClientSystemSettingPlan extends Entity {
    private Long uid;
    private Integer userId;
    private String planName;
    private Long settingTypeUid;
    private Integer enable;
    private Long createCashierUid;
    private String sysCreateTime;
    private String sysUpdateTime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Long getSettingTypeUid() {
        return settingTypeUid;
    }

    public void setSettingTypeUid(Long settingTypeUid) {
        this.settingTypeUid = settingTypeUid;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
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
