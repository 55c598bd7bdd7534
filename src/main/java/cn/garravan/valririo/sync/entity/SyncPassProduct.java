/*
 * Defines one pass product: the product it covers, how many times it may be used, its price, usage
 * and time limits, commission settings and where it is shown. It is a mutable bean whose fields
 * start null, and each setter stores its argument unchanged. No method cross-checks related
 * fields, so callers must keep limit types, limit counts and date ranges consistent themselves.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPassProduct extends Entity {
    private Long uid;
    private Integer userId;
    private String description;
    private Long productUid;
    private Integer times;
    /**
     * price and commissionValue are BigDecimal, so compare them with compareTo, because equals
     * also compares scale; for example, 10.0 and 10.00 are not equal under equals.
     */
    private BigDecimal price;
    private Integer enable;
    private Integer createUserId;
    /**
     * promotionRuleUid holds a key only, and nothing is loaded or resolved from it here.
     */
    private Long promotionRuleUid;
    /**
     * usageLimitType and usageLimitTimes are separate Integer fields, and neither is read when the
     * other is set, so the pair carries whatever values callers store.
     */
    private Integer usageLimitType;
    private Integer usageLimitTimes;
    /**
     * The time limit is spread over timeLimitType, the begin and end date-time Strings,
     * durationInDays and timeLimitable. This class keeps no rule among them and does not parse the
     * dates.
     */
    private Integer timeLimitType;
    private String limitBeginDateTime;
    private String limitEndDateTime;
    private Integer durationInDays;
    /**
     * commissionType is a raw Integer code, and this class does not decide how commissionValue is
     * read under it.
     */
    private Integer commissionType;
    private BigDecimal commissionValue;
    /**
     * showInEshop and showInRshop are independent Integer codes, so a pass can carry any
     * combination of the two.
     */
    private Integer showInEshop;
    private Integer showInRshop;
    private Integer timeLimitable;
    /**
     * passProductType is a raw Integer code with no range check.
     */
    private Integer passProductType;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public Integer getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(Integer usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    public Integer getUsageLimitTimes() {
        return usageLimitTimes;
    }

    public void setUsageLimitTimes(Integer usageLimitTimes) {
        this.usageLimitTimes = usageLimitTimes;
    }

    public Integer getTimeLimitType() {
        return timeLimitType;
    }

    public void setTimeLimitType(Integer timeLimitType) {
        this.timeLimitType = timeLimitType;
    }

    public String getLimitBeginDateTime() {
        return limitBeginDateTime;
    }

    public void setLimitBeginDateTime(String limitBeginDateTime) {
        this.limitBeginDateTime = limitBeginDateTime;
    }

    public String getLimitEndDateTime() {
        return limitEndDateTime;
    }

    public void setLimitEndDateTime(String limitEndDateTime) {
        this.limitEndDateTime = limitEndDateTime;
    }

    public Integer getDurationInDays() {
        return durationInDays;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public BigDecimal getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(BigDecimal commissionValue) {
        this.commissionValue = commissionValue;
    }

    public Integer getShowInEshop() {
        return showInEshop;
    }

    public void setShowInEshop(Integer showInEshop) {
        this.showInEshop = showInEshop;
    }

    public Integer getShowInRshop() {
        return showInRshop;
    }

    public void setShowInRshop(Integer showInRshop) {
        this.showInRshop = showInRshop;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public void setTimeLimitable(Integer timeLimitable) {
        this.timeLimitable = timeLimitable;
    }

    public Integer getPassProductType() {
        return passProductType;
    }

    public void setPassProductType(Integer passProductType) {
        this.passProductType = passProductType;
    }
}
