/*
 * Mutable bean for a per-user gratuity rule header. It holds only userId, an Integer enable code,
 * and creation and update Dates, and its setters store values unchecked.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncTicketGratuityRule extends Entity {
    private Integer userId;
    private Integer enable;
    /**
     * Dates are kept by reference, so a caller mutating a passed Date alters this bean too.
     */
    private Date sysCreateTime;
    private Date sysUpdateTime;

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
