/*
 * Mutable settings holder, extending Entity, that groups an Integer user id with five string
 * values, including an app id and app secret; every accessor stores or returns the reference as
 * given, with no validation, trimming or null check.
 */
package cn.garravan.valririo.sync.entity;

public class SyncAlipayBPaasNfcMemberSetting extends Entity {
    /**
     * Integer rather than int, so an unset user id reads back as null, not 0.
     */
    private Integer userId;
    private String merId;
    private String templateId;
    private String spiAppId;
    private String appId;
    /**
     * Stored as given; this class applies no masking or encoding to it.
     */
    private String appSecret;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSpiAppId() {
        return spiAppId;
    }

    public void setSpiAppId(String spiAppId) {
        this.spiAppId = spiAppId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
