/*
 * Mutable cashier record, extending Entity, holding a job number, name, password, phone, an enable
 * value, front-end and back-end auth values, a product-auth limit value, a login type, a uid, and
 * created and updated timestamps as strings. Unlike most records here it has no userId field, so
 * no user id travels with it.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCashier extends Entity {
    private String jobNumber;
    private String name;
    /**
     * Stored and returned exactly as given; this class does no hashing, masking or comparison of
     * the value.
     */
    private String password;
    /**
     * Kept as a String, so leading zeros and symbols such as + survive; no format is checked.
     */
    private String tel;
    private Integer enable;
    /**
     * authFrontend and authBackend are separate Integers, so each can be set or left null on its
     * own.
     */
    private Integer authFrontend;
    private Integer authBackend;
    private String createdDatetime;
    private String updatedDatetime;
    private Long uid;
    private Integer limitProductAuth;
    private Integer clientLoginType;

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getAuthFrontend() {
        return authFrontend;
    }

    public void setAuthFrontend(Integer authFrontend) {
        this.authFrontend = authFrontend;
    }

    public Integer getAuthBackend() {
        return authBackend;
    }

    public void setAuthBackend(Integer authBackend) {
        this.authBackend = authBackend;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getLimitProductAuth() {
        return limitProductAuth;
    }

    public void setLimitProductAuth(Integer limitProductAuth) {
        this.limitProductAuth = limitProductAuth;
    }

    public Integer getClientLoginType() {
        return clientLoginType;
    }

    public void setClientLoginType(Integer clientLoginType) {
        this.clientLoginType = clientLoginType;
    }
}
