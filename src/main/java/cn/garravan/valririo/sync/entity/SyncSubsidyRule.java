/*
 * Mutable bean for a subsidy rule owned by userId and uid. It holds a name, type code, amount, day
 * count, reset and whole flags, an enable flag, and creation and update timestamps kept as
 * strings. The amount uses BigDecimal for exact decimal values, while the flags and codes are
 * Integers that may be null or hold any value. No method here computes a subsidy or checks that
 * subsidyDay or subsidyAmount is positive.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncSubsidyRule extends Entity {
    private Integer userId;
    private Long uid;
    private String ruleName;
    private Integer ruleType;
    /**
     * BigDecimal keeps the amount's scale, so 10.50 and 10.5 stay distinct values under equals.
     */
    private BigDecimal subsidyAmount;
    private Integer subsidyDay;
    private Integer resetSubsidies;
    private Integer isWhole;
    private Integer enable;
    /**
     * Timestamps here are strings, unlike the Date fields of several sibling classes, so no
     * parsing happens on set.
     */
    private String createdDateTime;
    private String sysUpdateDatetime;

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

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    public Integer getSubsidyDay() {
        return subsidyDay;
    }

    public void setSubsidyDay(Integer subsidyDay) {
        this.subsidyDay = subsidyDay;
    }

    public Integer getResetSubsidies() {
        return resetSubsidies;
    }

    public void setResetSubsidies(Integer resetSubsidies) {
        this.resetSubsidies = resetSubsidies;
    }

    public Integer getIsWhole() {
        return isWhole;
    }

    public void setIsWhole(Integer isWhole) {
        this.isWhole = isWhole;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
