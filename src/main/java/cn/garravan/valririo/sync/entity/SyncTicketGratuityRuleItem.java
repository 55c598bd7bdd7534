/*
 * Mutable bean for one gratuity rate entry, linked to its rule header by ruleUserId. It has its
 * own uid, a BigDecimal rate, and creation and update Dates.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

import java.math.BigDecimal;

public class SyncTicketGratuityRuleItem extends Entity {
    private Integer ruleUserId;
    private Long uid;
    /**
     * rate is stored as given. Nothing here bounds it or fixes whether it is a fraction or a
     * percentage.
     */
    private BigDecimal rate;
    private Date sysCreateTime;
    private Date sysUpdateTime;

    public Integer getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(Integer ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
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
