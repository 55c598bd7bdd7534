/*
 * Holds one plan item record as a mutable bean extending Entity, with five fields behind
 * pass-through getters and setters.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncClientSystemSettingPlanItem extends Entity {
    private Integer planUserId;
    private Long planUid;
    /**
     * optionValueJson is an opaque String; nothing here parses or validates it.
     */
    private String optionValueJson;
    /**
     * As in SyncClientSystemSettingPlan, the Date fields are stored and returned by reference, not
     * copied.
     */
    private Date sysCreateTime;
    private Date sysUpdateTime;

    public Integer getPlanUserId() {
        return planUserId;
    }

    public void setPlanUserId(Integer planUserId) {
        this.planUserId = planUserId;
    }

    public Long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(Long planUid) {
        this.planUid = planUid;
    }

    public String getOptionValueJson() {
        return optionValueJson;
    }

    public void setOptionValueJson(String optionValueJson) {
        this.optionValueJson = optionValueJson;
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
