/*
 * Holds one user's brand-number rule settings as a mutable bean that extends Entity: two user
 * keys, several integer codes, a start and an end brand number kept as strings, and a set of
 * prefix strings. There is no logic beyond plain accessors, so nothing checks that a code is in
 * range, that the start precedes the end, or that a prefix is present. Callers must handle null in
 * every field.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserBrandNoRule extends Entity {
    /**
     * This is an Integer while uid below is a Long; the two keys are set independently, and
     * nothing in the class keeps them consistent.
     */
    private Integer userId;
    private Long uid;
    private Integer ruleType;
    private Integer prefixStatus;
    private String prefix;
    /**
     * Each prefix string here and below is stored and returned exactly as given. An empty string
     * and null stay distinct, so code that chooses a prefix must test for both.
     */
    private String meituanPrefix;
    private String elemePrefix;
    private String douyinPrefix;
    /**
     * The range bounds are strings, so String.compareTo orders them by character, not by value:
     * "9" compares greater than "10". Parse them before any numeric range check.
     */
    private String startBrandNo;
    private String endBrandNo;
    /**
     * This is a boxed Integer like the other codes, so an unset value is null, and an expression
     * such as getStatus() == 1 unboxes it and throws NullPointerException.
     */
    private Integer status;
    private Integer prefixType;
    private String posPrefix;
    private String ziyingZitiPrefix;
    private String ziyingTangshiPrefix;
    private String ziyingWaimaiPrefix;
    private Integer brandNoRule;
    private String jddjPrefix;
    private String douyinHourPrefix;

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

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getPrefixStatus() {
        return prefixStatus;
    }

    public void setPrefixStatus(Integer prefixStatus) {
        this.prefixStatus = prefixStatus;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getMeituanPrefix() {
        return meituanPrefix;
    }

    public void setMeituanPrefix(String meituanPrefix) {
        this.meituanPrefix = meituanPrefix;
    }

    public String getElemePrefix() {
        return elemePrefix;
    }

    public void setElemePrefix(String elemePrefix) {
        this.elemePrefix = elemePrefix;
    }

    public String getDouyinPrefix() {
        return douyinPrefix;
    }

    public void setDouyinPrefix(String douyinPrefix) {
        this.douyinPrefix = douyinPrefix;
    }

    public String getStartBrandNo() {
        return startBrandNo;
    }

    public void setStartBrandNo(String startBrandNo) {
        this.startBrandNo = startBrandNo;
    }

    public String getEndBrandNo() {
        return endBrandNo;
    }

    public void setEndBrandNo(String endBrandNo) {
        this.endBrandNo = endBrandNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPrefixType() {
        return prefixType;
    }

    public void setPrefixType(Integer prefixType) {
        this.prefixType = prefixType;
    }

    public String getPosPrefix() {
        return posPrefix;
    }

    public void setPosPrefix(String posPrefix) {
        this.posPrefix = posPrefix;
    }

    public String getZiyingZitiPrefix() {
        return ziyingZitiPrefix;
    }

    public void setZiyingZitiPrefix(String ziyingZitiPrefix) {
        this.ziyingZitiPrefix = ziyingZitiPrefix;
    }

    public String getZiyingTangshiPrefix() {
        return ziyingTangshiPrefix;
    }

    public void setZiyingTangshiPrefix(String ziyingTangshiPrefix) {
        this.ziyingTangshiPrefix = ziyingTangshiPrefix;
    }

    public String getZiyingWaimaiPrefix() {
        return ziyingWaimaiPrefix;
    }

    public void setZiyingWaimaiPrefix(String ziyingWaimaiPrefix) {
        this.ziyingWaimaiPrefix = ziyingWaimaiPrefix;
    }

    public Integer getBrandNoRule() {
        return brandNoRule;
    }

    public void setBrandNoRule(Integer brandNoRule) {
        this.brandNoRule = brandNoRule;
    }

    public String getJddjPrefix() {
        return jddjPrefix;
    }

    public void setJddjPrefix(String jddjPrefix) {
        this.jddjPrefix = jddjPrefix;
    }

    public String getDouyinHourPrefix() {
        return douyinHourPrefix;
    }

    public void setDouyinHourPrefix(String douyinHourPrefix) {
        this.douyinHourPrefix = douyinHourPrefix;
    }
}
