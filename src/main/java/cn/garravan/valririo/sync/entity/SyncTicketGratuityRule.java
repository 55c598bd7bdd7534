package cn.garravan.valririo.sync.entity;

public class SyncTicketGratuityRule extends Entity {
    private Integer userId;
    private Integer enable;
    private String sysCreateTime;
    private String sysUpdateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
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
