package cn.garravan.valririo.sync.entity;

public class SyncClientSystemSettingPlanItem extends Entity {
    private Integer planUserId;
    private Long planUid;
    private String optionValueJson;
    private String sysCreateTime;
    private String sysUpdateTime;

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
