/*
 * Mutable bean for a per-user rule: an enabled code, a pointTransferRule code with a string
 * parameter, ticketInviteInfo text, creation and update Dates, and a Long id. The parameter and
 * invite info stay raw strings, so any structure inside them is left to callers. Setters do no
 * validation, and both Dates are held by reference.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncTravelToCustomerRule extends Entity {
    private Integer userId;
    /**
     * This field is named enabled, whereas sibling classes use enable, so mapping code must use
     * getEnabled.
     */
    private Integer enabled;
    private Integer pointTransferRule;
    private String pointTransferRuleParam;
    private String ticketInviteInfo;
    private Date createDatetime;
    private Date sysUpdatedDatetime;
    /**
     * id is an ordinary nullable field with no generation logic.
     */
    private Long id;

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

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getSysUpdatedDatetime() {
        return sysUpdatedDatetime;
    }

    public void setSysUpdatedDatetime(Date sysUpdatedDatetime) {
        this.sysUpdatedDatetime = sysUpdatedDatetime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
