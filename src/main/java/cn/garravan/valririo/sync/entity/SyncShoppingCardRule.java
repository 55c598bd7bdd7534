/*
 * Holds one shopping card rule: name, duration in days, enable code, payment limit and a store
 * flag, as mutable properties with plain accessors and no validation.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncShoppingCardRule extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    /**
     * Integer days; no check stops zero or negative values.
     */
    private Integer durationInDays;
    private Integer enable;
    /**
     * A BigDecimal with no scale or sign rule applied.
     */
    private BigDecimal payLimit;
    /**
     * A boxed Boolean, so it can be null, and using the getter directly in an if or with ! throws
     * NullPointerException when it is unset.
     */
    private Boolean allowDiffStoreUse;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDurationInDays() {
        return durationInDays;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public BigDecimal getPayLimit() {
        return payLimit;
    }

    public void setPayLimit(BigDecimal payLimit) {
        this.payLimit = payLimit;
    }

    public Boolean getAllowDiffStoreUse() {
        return allowDiffStoreUse;
    }

    public void setAllowDiffStoreUse(Boolean allowDiffStoreUse) {
        this.allowDiffStoreUse = allowDiffStoreUse;
    }
}
