/*
 * Holds one setting plan record as a mutable bean extending Entity, with eight fields. Each field
 * is read and written through a pass-through getter and setter with no validation.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncClientSystemSettingPlan extends Entity {
    /**
     * SyncClientSystemSettingPlanItem carries planUid and planUserId with the same types as uid
     * and userId here, Long and Integer, so values copy across without conversion.
     */
    private Long uid;
    private Integer userId;
    private String planName;
    private Long settingTypeUid;
    /**
     * enable is a Short, so an int literal needs a cast when set, as in setEnable((short) 1).
     */
    private Short enable;
    private Long createCashierUid;
    /**
     * The Date getters return the stored object itself, so changes made through either reference
     * are shared.
     */
    private Date sysCreateTime;
    private Date sysUpdateTime;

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

    public Short getEnable() {
        return enable;
    }

    public void setEnable(Short enable) {
        this.enable = enable;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public Date getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(Date sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
