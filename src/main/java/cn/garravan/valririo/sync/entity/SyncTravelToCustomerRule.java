package cn.garravan.valririo.sync.entity;

public class SyncTravelToCustomerRule extends Entity {
    private Integer userId;
    private Integer enabled;
    private Integer pointTransferRule;
    private String pointTransferRuleParam;
    private String ticketInviteInfo;
    private String createDatetime;
    private String sysUpdatedDatetime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public Integer getPointTransferRule() {
        return pointTransferRule;
    }

    public void setPointTransferRule(Integer pointTransferRule) {
        this.pointTransferRule = pointTransferRule;
    }

    public String getPointTransferRuleParam() {
        return pointTransferRuleParam;
    }

    public void setPointTransferRuleParam(String pointTransferRuleParam) {
        this.pointTransferRuleParam = pointTransferRuleParam;
    }

    public String getTicketInviteInfo() {
        return ticketInviteInfo;
    }

    public void setTicketInviteInfo(String ticketInviteInfo) {
        this.ticketInviteInfo = ticketInviteInfo;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdatedDatetime() {
        return sysUpdatedDatetime;
    }

    public void setSysUpdatedDatetime(String sysUpdatedDatetime) {
        this.sysUpdatedDatetime = sysUpdatedDatetime;
    }
}
