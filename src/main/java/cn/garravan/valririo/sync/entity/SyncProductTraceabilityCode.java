/*
 * Holds a traceability code string for a product uid and a user, with a state value and create and
 * update time strings. Its fields match SyncProductSN one for one, except that code takes the
 * place of sn, and neither class does any checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductTraceabilityCode extends Entity {
    private Integer userId;
    private Long productUid;
    private String code;
    /**
     * state is an Integer with no values defined here, so null and any int are stored.
     */
    private Integer state;
    private String createDateTime;
    /**
     * sysUpdateTime is not refreshed by the other setters.
     */
    private String sysUpdateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
