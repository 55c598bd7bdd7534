/*
 * Serializable holder for the string values of one upload request: bucket, save key, policy,
 * authorization, date, expiration and the addresses used with them. Fields are read and written
 * only through plain getters and setters with no checks, so callers may fill them in any order and
 * must validate the values themselves.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class BucketDTO implements Serializable {

    private String authorization;

    private String bucket;

    private String date;

    /**
     * Preset on construction, so a new instance already has this base until setDomain replaces it;
     * passing null clears it rather than restoring the preset.
     */
    private String domain = "https://v0.api.upyun.com";

    private String expiration;

    /**
     * Preset the same way as domain, while the other seven fields start null.
     */
    private String fileUrl = "https://images.example";

    private String policy;

    private String saveKey;

    private String url;

    public String getAuthorization() {
        return authorization;
    }

    public String getBucket() {
        return bucket;
    }

    public String getDate() {
        return date;
    }

    public String getDomain() {
        return domain;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
